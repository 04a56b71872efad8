/*
 * Makes Create's block movement check report false for any position that ProtectionHooks protects.
 * The check runs at the start of isMovementAllowed, and @Pseudo lets the game load even when
 * Create is absent.
 */
package com.raldaro.unbreakable.mixin;

import com.raldaro.unbreakable.ProtectionHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.simibubi.create.api.contraption.BlockMovementChecks", remap = false)
public abstract class CreateMovementMixin {
    @Inject(method = "isMovementAllowed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void guardMovement(BlockState state, Level level, BlockPos pos, CallbackInfoReturnable<Boolean> ci) {
        if (ProtectionHooks.protects(level, pos)) {
            // Setting a return value on this cancellable callback ends the method at once, so
            // Create's own checks never run for protected positions.
            ci.setReturnValue(false);
        }
    }
}
