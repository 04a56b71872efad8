// Stand-in for Minecraft's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.protocol.Packet;

public abstract class BlockEntity {
    public abstract Packet getUpdatePacket();
}
