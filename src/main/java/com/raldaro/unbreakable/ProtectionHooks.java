/*
 * Answers whether a block position is protected by asking the active ProtectionStore's book with
 * the dimension id string and the packed long position.
 */
package com.raldaro.unbreakable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class ProtectionHooks {
    private ProtectionHooks() {
    }

    /**
     * False for any non-server level and while no store is loaded, before start or after stop.
     */
    public static boolean protects(LevelAccessor level, BlockPos pos) {
        ProtectionStore store = Unbreakable.activeStore();
        return level instanceof ServerLevel server
                && store != null
                && store.book().protects(server.dimension().location().toString(), pos.asLong());
    }

    /**
     * Only replacing the block with a different one is blocked; a new state of the same block
     * passes.
     */
    public static boolean blocksChange(Level level, BlockPos pos, BlockState next) {
        return protects(level, pos) && !level.getBlockState(pos).is(next.getBlock());
    }
}
