// Stand-in for Minecraft's BlockPlaceContext: a block goes into the cell on the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final BlockHitResult hit;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) { this.hit = hit; }
    public BlockPos getClickedPos() { return hit.getBlockPos().relative(hit.getDirection()); }
}
