/*
 * Carries one playback command for the block at a position, as a custom network payload. The codec
 * writes the position and then the command's enum ordinal as a var-int, and the private
 * constructor reads them back in the same order. Reordering or inserting PlaybackCommand constants
 * therefore changes which command a sent number means.
 */
package com.torvania.multimedia.network;

import com.torvania.multimedia.world.PlaybackCommand;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlaybackCommandPayload(BlockPos pos, PlaybackCommand command) implements CustomPacketPayload {
    public static final Type<PlaybackCommandPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("torvania_multimedia", "playback_command"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlaybackCommandPayload> STREAM_CODEC =
            StreamCodec.of(PlaybackCommandPayload::write, PlaybackCommandPayload::new);

    private PlaybackCommandPayload(RegistryFriendlyByteBuf buffer) {
        // The ordinal indexes the constants directly, so any number outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException while decoding.
        this(buffer.readBlockPos(), PlaybackCommand.values()[buffer.readVarInt()]);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void write(RegistryFriendlyByteBuf buffer, PlaybackCommandPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeVarInt(payload.command.ordinal());
    }
}
