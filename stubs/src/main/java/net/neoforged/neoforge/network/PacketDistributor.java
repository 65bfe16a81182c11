// Stand-in for NeoForge's PacketDistributor: each payload goes through its codec, then its handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.*;
import net.minecraft.network.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.network.registration.*;

public final class PacketDistributor {
    private PacketDistributor() { }

    // Players strictly inside the radius get it; the level's first player is the one client that runs the handler.
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
            double radius, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) {
                deliver(player, payload, false);
            }
        }
    }

    // Stand-in: one process plays every client, so the sender is named.
    public static void sendToServer(ServerPlayer sender, CustomPacketPayload payload) { deliver(sender, payload, true); }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(ServerPlayer player, CustomPacketPayload payload, boolean toServer) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("No handler for " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        if (!toServer) {
            player.received.add((CustomPacketPayload) received);
        }
        if (toServer || player == player.serverLevel().players().get(0)) {
            registration.handler().handle(received, () -> player);
        }
    }
}
