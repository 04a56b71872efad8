/*
 * Holds each player's two-corner wand selection on the server and keeps the client copy in step. A
 * wand is any stack whose custom data carries the MARKER boolean, which bind sets or removes. A
 * click arrives through select, which checks permission and rate, finds the targeted block and
 * stores it as corner 1 or 2; setCorner, show and clear each cancel a pending area command and
 * then sync the selection to the client. SELECTIONS and LAST_CLICK are keyed by player UUID,
 * emptied on logout and by clearAll on server stop, which also resets AreaCommands and
 * ProtectionEvents state.
 */
package com.raldaro.unbreakable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class WandService {
    private static final String MARKER = "adcustom_unbreakable_wand";
    /**
     * Corners may be null until both are set; dimension records where they were picked.
     */
    public record Selection(String dimension, BlockPos first, BlockPos second) {
        /**
         * A half-set selection is refused; both corners become AreaBook points before bounds are
         * built.
         */
        public AreaBook.Bounds bounds() {
            if (first == null || second == null) throw new IllegalArgumentException("Set both corners with your wand first.");
            return AreaBook.Bounds.between(point(first), point(second));
        }
    }
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();
    /**
     * Server tick of each player's last accepted wand click.
     */
    private static final Map<UUID, Long> LAST_CLICK = new HashMap<>();
    private WandService() {
    }

    public static boolean isWand(ItemStack stack) {
        // Reads a copy of the custom data tag; a missing component or key reads as false.
        return !stack.isEmpty() && stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean(MARKER);
    }

    public static void bind(ItemStack stack, boolean enabled) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Hold an item in your main hand first.");
        // Only the MARKER key is touched, so other custom data on the stack stays.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (enabled) tag.putBoolean(MARKER, true);
            else tag.remove(MARKER);
        });
    }

    public static Selection selection(ServerPlayer p) {
        return SELECTIONS.get(p.getUUID());
    }

    public static void select(ServerPlayer p, boolean first) {
        if (!p.hasPermissions(2) || p.isSpectator() || !isWand(p.getMainHandItem())) return;
        long now = p.server.getTickCount();
        // Clicks under 3 ticks apart are dropped: after a click at tick 50 the next accepted one
        // is at tick 53; the -100 default lets the first click through.
        if (LAST_CLICK.getOrDefault(p.getUUID(), -100L) + 3 > now) return;
        LAST_CLICK.put(p.getUUID(), now);
        setCorner(p, first, target(p));
    }

    /**
     * Ray-traces from the eyes along the look direction up to the player's block reach, ignoring
     * fluids; with no block hit it falls back to the block under the feet, where the .01 offset
     * turns Y 64.0 into 63.99 and so picks block 63.
     */
    public static BlockPos target(ServerPlayer p) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(p.blockInteractionRange()));
        var hit = p.serverLevel().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        return hit.getType() == HitResult.Type.BLOCK
                ? hit.getBlockPos().immutable()
                : BlockPos.containing(p.getX(), p.getY() - .01, p.getZ());
    }

    public static void setCorner(ServerPlayer p, boolean first, BlockPos pos) {
        String dim = p.level().dimension().location().toString();
        Selection old = SELECTIONS.get(p.getUUID());
        // A selection from another dimension is dropped, so both corners always share one
        // dimension.
        if (old == null || !dim.equals(old.dimension)) old = new Selection(dim, null, null);
        // Only the clicked corner is replaced; the other is carried over.
        SELECTIONS.put(p.getUUID(), new Selection(dim, first ? pos.immutable() : old.first,
                first ? old.second : pos.immutable()));
        AreaCommands.cancelPending(p);
        sync(p);
        p.sendSystemMessage(Component.literal("Corner " + (first ? 1 : 2) + ": " + pos.toShortString()).withStyle(ChatFormatting.GREEN));
    }

    public static void show(ServerPlayer p, AreaBook.Area area) {
        // Loads a stored area's min and max corners as the current selection and syncs it.
        SELECTIONS.put(p.getUUID(), new Selection(area.dimension(), pos(area.bounds().min()), pos(area.bounds().max())));
        AreaCommands.cancelPending(p);
        sync(p);
    }

    public static void sync(ServerPlayer p) {
        WandNetwork.selection(p, selection(p));
    }

    public static void clear(ServerPlayer p) {
        SELECTIONS.remove(p.getUUID());
        AreaCommands.cancelPending(p);
        sync(p);
    }

    /**
     * Unlike clear, no sync is sent because the player is leaving.
     */
    public static void logout(ServerPlayer p) {
        SELECTIONS.remove(p.getUUID());
        LAST_CLICK.remove(p.getUUID());
        AreaCommands.cancelPending(p);
        ProtectionEvents.forget(p);
    }

    public static void clearAll() {
        SELECTIONS.clear();
        LAST_CLICK.clear();
        AreaCommands.clearAll();
        ProtectionEvents.clear();
    }

    public static AreaBook.Point point(BlockPos p) {
        return new AreaBook.Point(p.getX(), p.getY(), p.getZ());
    }

    public static BlockPos pos(AreaBook.Point p) {
        return new BlockPos(p.x(), p.y(), p.z());
    }
}
