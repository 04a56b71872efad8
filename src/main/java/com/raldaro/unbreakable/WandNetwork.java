/*
 * Defines the two wand packets under version "1": the client sends a ClickPayload naming which
 * corner was clicked, and the server sends a SelectionPayload whenever a player's selection
 * changes. Incoming clicks go to WandService.select on the server; incoming selections go to the
 * replaceable receiver consumer on the client, which discards them until something assigns it.
 * selection turns a WandService selection, or null, into the outgoing packet.
 */
package com.raldaro.unbreakable;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class WandNetwork {
    /**
     * Client-side hook for received selections; the default discards them.
     */
    public static Consumer<SelectionPayload> receiver = p -> {};

    public static void register(RegisterPayloadHandlersEvent e) {
        // Both sides must register under the same version string to exchange these payloads.
        PayloadRegistrar r = e.registrar("1");
        r.playToServer(ClickPayload.TYPE, ClickPayload.CODEC, (p, c) -> {
            // Clicks from anything that is not a ServerPlayer are ignored; select itself checks
            // permission, spectator mode, the held wand and click rate.
            if (c.player() instanceof ServerPlayer player) WandService.select(player, p.first);
        });
        r.playToClient(SelectionPayload.TYPE, SelectionPayload.CODEC, (p, c) -> receiver.accept(p));
    }

    public static void selection(ServerPlayer p, WandService.Selection s) {
        // A null selection goes out as an empty dimension with two null corners; fake players get
        // no packet.
        if (!(p instanceof FakePlayer))
            PacketDistributor.sendToPlayer(p, s == null ? new SelectionPayload("", null, null)
                    : new SelectionPayload(s.dimension(), s.first(), s.second()));
    }

    /**
     * first is true for corner 1 and false for corner 2, sent as a single boolean.
     */
    public record ClickPayload(boolean first) implements CustomPacketPayload {
        public static final Type<ClickPayload> TYPE = new Type<ClickPayload>(ResourceLocation.fromNamespaceAndPath(Unbreakable.ID, "click"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ClickPayload> CODEC = StreamCodec.of(
                (b, p) -> b.writeBoolean(p.first), b -> new ClickPayload(b.readBoolean()));

        @Override
        public Type<ClickPayload> type() {
            return TYPE;
        }
    }

    public record SelectionPayload(String dimension, BlockPos first, BlockPos second) implements CustomPacketPayload {
        public static final Type<SelectionPayload> TYPE = new Type<SelectionPayload>(ResourceLocation.fromNamespaceAndPath(Unbreakable.ID, "selection"));
        /**
         * The dimension is written as a string of at most 256 characters, then each corner behind
         * a presence flag so either may be null; decode reads in the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SelectionPayload> CODEC = new StreamCodec<>() {
            @Override
            public SelectionPayload decode(RegistryFriendlyByteBuf b) {
                return new SelectionPayload(b.readUtf(256), b.readNullable(FriendlyByteBuf::readBlockPos), b.readNullable(FriendlyByteBuf::readBlockPos));
            }

            @Override
            public void encode(RegistryFriendlyByteBuf b, SelectionPayload p) {
                b.writeUtf(p.dimension, 256);
                b.writeNullable(p.first, FriendlyByteBuf::writeBlockPos);
                b.writeNullable(p.second, FriendlyByteBuf::writeBlockPos);
            }
        };

        @Override
        public Type<SelectionPayload> type() {
            return TYPE;
        }
    }
}
