// Stand-in for Minecraft's ClientboundBlockUpdatePacket: a block as the level holds it now.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundBlockUpdatePacket(BlockPos pos, BlockState blockState) implements Packet {
    public ClientboundBlockUpdatePacket(Level level, BlockPos pos) {
        this(pos, level.getBlockState(pos));
    }
}
