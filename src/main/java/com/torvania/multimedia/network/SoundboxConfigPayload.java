/*
 * Carries a soundbox's enabled flag and volume for the block at a position. The writer and the
 * reader handle the same three fields in the same order: position, boolean, float. A change on one
 * side must be matched on the other, or each later field is read from the wrong bytes.
 */
package com.torvania.multimedia.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SoundboxConfigPayload(BlockPos pos, boolean enabled, float volume) implements CustomPacketPayload {
    public static final Type<SoundboxConfigPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("torvania_multimedia", "soundbox_config"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SoundboxConfigPayload> STREAM_CODEC =
            StreamCodec.of(SoundboxConfigPayload::write, SoundboxConfigPayload::new);

    private SoundboxConfigPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos(), buffer.readBoolean(), buffer.readFloat());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void write(RegistryFriendlyByteBuf buffer, SoundboxConfigPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeBoolean(payload.enabled);
        buffer.writeFloat(payload.volume);
    }
}
