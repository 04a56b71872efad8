// Stand-in for NeoForge's PlayerInteractEvent: a main-hand click on a block.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, BlockPos pos) { super(player); this.pos = pos; }
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().level(); }
    /**
     * Always the main hand here; NeoForge reports the hand used and posts right clicks once per
     * hand.
     */
    public InteractionHand getHand() { return InteractionHand.MAIN_HAND; }
    /**
     * So this is always the main-hand item.
     */
    public ItemStack getItemStack() { return getEntity().getMainHandItem(); }

    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public LeftClickBlock(Player player, BlockPos pos) { super(player, pos); }
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final BlockHitResult hit;
        private TriState useBlock = TriState.DEFAULT;
        private InteractionResult result = InteractionResult.PASS;

        public RightClickBlock(Player player, BlockHitResult hit) { super(player, hit.getBlockPos()); this.hit = hit; }
        public BlockHitResult getHitVec() { return hit; }
        public TriState getUseBlock() { return useBlock; }
        public void setUseBlock(TriState useBlock) { this.useBlock = useBlock; }
        public InteractionResult getCancellationResult() { return result; }
        public void setCancellationResult(InteractionResult result) { this.result = result; }
    }
}
