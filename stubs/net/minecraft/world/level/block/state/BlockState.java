// Stand-in for Minecraft's BlockState: one shared instance per block, as Minecraft shares one per distinct state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }
    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return tag.members().contains(block); }
    /**
     * Ignores level, pos and face; Minecraft checks the block's shape on that face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return block.solid; }
    public FluidState getFluidState() { return new FluidState(!block.fluid); }
    @Override public String toString() { return block.toString(); }
}
