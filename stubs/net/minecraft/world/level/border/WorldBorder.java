// Stand-in for Minecraft's WorldBorder at its default size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public boolean isWithinBounds(BlockPos pos) { return Math.abs(pos.getX() + .5) < 29_999_984 && Math.abs(pos.getZ() + .5) < 29_999_984; }
}
