/*
 * Carries a block position and a whole PlaybackState, so the server can send a display's state to
 * clients. The position goes first in both directions. The state is written and read by static
 * helpers kept on PlaybackConfigPayload, so this payload uses the same state layout those helpers
 * define, and a change there changes both payloads.
 */
package com.torvania.multimedia.network;

import com.torvania.multimedia.world.PlaybackState;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlaybackSyncPayload(BlockPos pos, PlaybackState state) implements CustomPacketPayload {
    public static final Type<PlaybackSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("torvania_multimedia", "playback_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlaybackSyncPayload> STREAM_CODEC =
            StreamCodec.of(PlaybackSyncPayload::write, PlaybackSyncPayload::new);

    private PlaybackSyncPayload(RegistryFriendlyByteBuf buffer) {
        // Java evaluates the arguments left to right, which fixes the read order: position first,
        // then the state, matching write.
        this(buffer.readBlockPos(), PlaybackConfigPayload.readState(buffer));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void write(RegistryFriendlyByteBuf buffer, PlaybackSyncPayload payload) {
        buffer.writeBlockPos(payload.pos);
        PlaybackConfigPayload.writeState(buffer, payload.state);
    }
}
