/*
 * Keeps protected blocks out of Sable sub-level assembly. After connected blocks are gathered, any
 * result holding a protected position is swapped for an empty result flagged NO_BLOCKS. Both
 * block-moving methods are cancelled at entry if any target is protected. Each refusal also
 * notifies nearby players through ProtectionEvents.deny.
 */
package com.raldaro.unbreakable.mixin;

import com.raldaro.unbreakable.ProtectionEvents;
import com.raldaro.unbreakable.ProtectionHooks;

import java.lang.reflect.Constructor;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.api.SubLevelAssemblyHelper", remap = false)
public abstract class SableAssemblyMixin {
    @Inject(method = "gatherConnectedBlocks", at = @At("RETURN"), cancellable = true, remap = false)
    private static void rejectGather(BlockPos origin, ServerLevel level, int maxBlocks, @Coerce Object connectivity,
            CallbackInfoReturnable<Object> ci) {
        Object result = ci.getReturnValue();
        try {
            // The result is read through reflection by its blocks accessor. A null set, or one
            // with no protected position, leaves the original result untouched.
            Set<BlockPos> blocks = (Set<BlockPos>) result.getClass().getMethod("blocks").invoke(result);
            if (blocks == null || !containsProtected(level, blocks)) return;
            // Replace the gathered result with an empty one marked as NO_BLOCKS
            Constructor<?> constructor = result.getClass().getDeclaredConstructors()[0];
            // The first declared constructor is assumed to take blocks, checked count, bounds and
            // failure, in the order used by newInstance below. Its fourth parameter type supplies
            // the static NO_BLOCKS field.
            Class<?> failure = constructor.getParameterTypes()[3];
            Object noBlocks = failure.getField("NO_BLOCKS").get(null);
            Object bounds = result.getClass().getMethod("boundingBox").invoke(result);
            int checked = (int) result.getClass().getMethod("checkedBlocks").invoke(result);
            ci.setReturnValue(constructor.newInstance(Set.of(), checked, bounds, noBlocks));
        } catch (ReflectiveOperationException exception) {
            // Any reflection failure throws instead of returning the original result, so assembly
            // cannot go ahead with protected blocks.
            throw new IllegalStateException("Unsupported Sable assembly API. Refusing assembly to preserve protected blocks.", exception);
        }
    }

    @Inject(method = "moveBlocks", at = @At("HEAD"), cancellable = true, remap = false)
    private static void rejectMove(ServerLevel level, @Coerce Object result, Iterable<BlockPos> blocks, CallbackInfo ci) {
        // Cancelling at HEAD moves none of the blocks, not just the protected ones.
        if (containsProtected(level, blocks)) ci.cancel();
    }
    @Inject(method = "moveOtherStuff", at = @At("HEAD"), cancellable = true, remap = false)
    private static void rejectOtherMove(ServerLevel level, @Coerce Object result, Iterable<BlockPos> blocks, @Coerce Object entityBounds, CallbackInfo ci) {
        if (containsProtected(level, blocks)) ci.cancel();
    }

    private static boolean containsProtected(ServerLevel level, Iterable<BlockPos> blocks) {
        // The loop stops at the first protected position, so only that position is reported.
        for (BlockPos pos : blocks) {
            if (ProtectionHooks.protects(level, pos)) {
                level.players().forEach(p -> {
                    // A squared distance under 64 means within 8 blocks of the block's center.
                    if (p.distanceToSqr(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5) < 64) ProtectionEvents.deny(p, pos);
                });
                return true;
            }
        }
        return false;
    }
}
