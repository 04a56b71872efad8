// Stand-in for NeoForge's PayloadRegistrar: keeps codecs and handlers by direction, and delivers through them.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Handler<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}
    public static final Map<CustomPacketPayload.Type<?>, Handler<?>> TO_SERVER = new HashMap<>(), TO_CLIENT = new HashMap<>();

    /**
     * A repeated type replaces the earlier handler, where NeoForge rejects duplicate
     * registrations.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { TO_SERVER.put(type, new Handler<>(codec, handler)); return this; }
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { TO_CLIENT.put(type, new Handler<>(codec, handler)); return this; }

    /** Encodes the payload, decodes it as the other side would, and hands that copy to the other side's handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T deliver(Map<CustomPacketPayload.Type<?>, Handler<?>> handlers, T payload, Player receiver) {
        Handler<T> h = (Handler<T>) handlers.get(payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        h.codec().encode(buf, payload);
        T copy = h.codec().decode(buf);
        // The context here gives only the receiving player.
        h.handler().handle(copy, () -> receiver);
        return copy;
    }
}
