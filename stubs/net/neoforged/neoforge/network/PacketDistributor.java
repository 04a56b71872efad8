// Stand-in for NeoForge's PacketDistributor: both sides share this process, so payloads go straight across.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /**
     * The local client handles it at once, whatever player is given, with no connection involved.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.out.println("payload " + PayloadRegistrar.deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.deliver(PayloadRegistrar.TO_SERVER, payload, Minecraft.getInstance().player.server);
    }
}
