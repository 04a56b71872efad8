// Stand-in for Minecraft's FallingBlockEntity.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Carries no block state, unlike Minecraft's.
 */
public class FallingBlockEntity extends Entity {
    private final BlockPos start;

    public FallingBlockEntity(Level level, BlockPos start) { super(level); this.start = start; setPos(start.getX() + .5, start.getY(), start.getZ() + .5); }
    public BlockPos getStartPos() { return start; }
}
