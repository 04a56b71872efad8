// Stand-in for Minecraft's BlockItem.
package net.minecraft.world.item;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) { super(block.toString()); this.block = block; }
    public Block getBlock() { return block; }
    /** A plain block goes where the context says. */
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) { return context; }
}
