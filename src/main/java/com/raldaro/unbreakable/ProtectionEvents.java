/*
 * Guards protected blocks by intercepting NeoForge game events: clicks, breaks, drops, explosions
 * and entity spawns each ask ProtectionHooks.protects whether a position is protected, and cancel
 * or trim the event when it is. When a player is refused, deny shows a throttled action-bar
 * message and resends the real block and block-entity state, so the client drops any change it
 * predicted. LAST_MESSAGE, keyed by player UUID, is the only state; WandService calls forget on
 * logout and clear on server stop. An operator (permission level 2) holding the wand has left and
 * right clicks on blocks canceled, so those clicks neither break nor use the block.
 */
package com.raldaro.unbreakable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public final class ProtectionEvents {
    /**
     * Server tick of the last refusal message per player; deny uses it to show at most one message
     * every 10 ticks.
     */
    private static final Map<UUID, Integer> LAST_MESSAGE = new HashMap<>();

    private ProtectionEvents() {
    }

    /**
     * With no entry the default -100 gives -90 <= tick, so the first refusal always shows; after a
     * message at tick 200 the next can appear at tick 210.
     */
    public static void deny(ServerPlayer p, BlockPos pos) {
        int tick = p.server.getTickCount();
        if (LAST_MESSAGE.getOrDefault(p.getUUID(), -100) + 10 <= tick) {
            p.displayClientMessage(Component.literal("You can't break this block!").withStyle(ChatFormatting.RED), true);
            LAST_MESSAGE.put(p.getUUID(), tick);
        }
        // The corrective packets go out on every refusal, throttled or not, since the client may
        // already show the block broken or changed; fake players are skipped as they stand for no
        // real client.
        if (!(p instanceof FakePlayer)) {
            p.connection.send(new ClientboundBlockUpdatePacket(p.level(), pos));
            BlockEntity be = p.level().getBlockEntity(pos);
            if (be != null && be.getUpdatePacket() != null) p.connection.send(be.getUpdatePacket());
        }
    }

    /**
     * Highest priority so protection decides before other listeners act on the click.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void left(PlayerInteractEvent.LeftClickBlock e) {
        // Only the server-side event matters; the client-side copy is left alone.
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (WandService.isWand(p.getMainHandItem()) && p.hasPermissions(2)) {
            e.setCanceled(true);
            return;
        }
        if (ProtectionHooks.protects(e.getLevel(), e.getPos())) {
            e.setCanceled(true);
            deny(p, e.getPos());
        }
    }

    /**
     * Highest priority, like left. An operator holding the wand gets the click canceled with FAIL;
     * on an unprotected block nothing else happens.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void right(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (WandService.isWand(p.getMainHandItem()) && p.hasPermissions(2)) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        if (!ProtectionHooks.protects(e.getLevel(), e.getPos())) return;
        // The spot a held block would land on is computed as placement would; if that spot is
        // unprotected, or placement is impossible and gives null, the item may still be placed but
        // the clicked protected block is not activated.
        if (e.getItemStack().getItem() instanceof BlockItem item) {
            BlockPlaceContext placement = item.updatePlacementContext(new BlockPlaceContext(p, e.getHand(), e.getItemStack(), e.getHitVec()));
            if (placement == null || !ProtectionHooks.protects(e.getLevel(), placement.getClickedPos())) {
                e.setUseBlock(TriState.FALSE);
                return;
            }
        }
        // Any held item, including a block aimed into protection, cancels the interaction; with
        // both hands empty the event continues, so protected blocks can still be used bare-handed.
        if (!p.getMainHandItem().isEmpty() || !p.getOffhandItem().isEmpty()) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
            deny(p, e.getPos());
        }
    }

    /**
     * Cancels breaking a protected block; only a ServerPlayer breaker gets the refusal message and
     * resync.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void breaking(BlockEvent.BreakEvent e) {
        if (ProtectionHooks.protects(e.getLevel(), e.getPos())) {
            e.setCanceled(true);
            if (e.getPlayer() instanceof ServerPlayer p) deny(p, e.getPos());
        }
    }

    /**
     * Lowest priority with receiveCanceled, so it runs last and even after another listener
     * canceled the event, leaving a protected block with no items or experience.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void drops(BlockDropsEvent e) {
        if (ProtectionHooks.protects(e.getLevel(), e.getPos())) {
            e.getDrops().clear();
            e.setDroppedExperience(0);
            e.setCanceled(true);
        }
    }

    /**
     * The explosion still happens but protected positions leave its block list; running last also
     * filters positions added by earlier listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void explode(ExplosionEvent.Detonate e) {
        e.getAffectedBlocks().removeIf(pos -> ProtectionHooks.protects(e.getLevel(), pos));
    }

    /**
     * Falling blocks starting at a protected position and primed TNT appearing inside one are
     * refused, so protected blocks are not lifted out or lit.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void spawn(EntityJoinLevelEvent e) {
        if (e.getEntity() instanceof FallingBlockEntity falling && ProtectionHooks.protects(e.getLevel(), falling.getStartPos())) e.setCanceled(true);
        if (e.getEntity() instanceof PrimedTnt tnt && ProtectionHooks.protects(e.getLevel(), tnt.blockPosition())) e.setCanceled(true);
    }

    /**
     * Sends the player's current selection, empty when none, so the client view matches the
     * server.
     */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) WandService.sync(p);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) WandService.logout(p);
    }

    /**
     * Called from WandService.logout to drop the player's throttle entry.
     */
    static void forget(ServerPlayer p) {
        LAST_MESSAGE.remove(p.getUUID());
    }

    /**
     * Called from WandService.clearAll when the server stops.
     */
    static void clear() {
        LAST_MESSAGE.clear();
    }
}
