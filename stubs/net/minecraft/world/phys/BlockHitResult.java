// Stand-in for Minecraft's BlockHitResult: the block a ray hit and its face, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final Direction direction;
    private final BlockPos pos;

    public BlockHitResult(Type type, Direction direction, BlockPos pos) { this.type = type; this.direction = direction; this.pos = pos; }
    @Override public Type getType() { return type; }
    public Direction getDirection() { return direction; }
    public BlockPos getBlockPos() { return pos; }
}
