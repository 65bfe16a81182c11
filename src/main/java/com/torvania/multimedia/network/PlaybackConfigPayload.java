/*
 * Carries a block position and a complete PlaybackState as a client-to-server payload. The stream
 * codec writes the position and then delegates to writeState. Decoding goes through the private
 * buffer constructor, which reads the position and then calls readState. readState and writeState
 * are public and static, so other code can reuse the same field layout. The two methods must list
 * fields in the same order and with the same types, because the buffer holds no field names.
 */
package com.torvania.multimedia.network;

import com.torvania.multimedia.world.PlaybackState;
import com.torvania.multimedia.world.VideoQuality;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlaybackConfigPayload(BlockPos pos, PlaybackState state) implements CustomPacketPayload {
    public static final Type<PlaybackConfigPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("torvania_multimedia", "playback_config"));

    /**
     * StreamCodec.of takes the encoder first and the decoder second: here the static write method
     * and the buffer constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlaybackConfigPayload> STREAM_CODEC =
            StreamCodec.of(PlaybackConfigPayload::write, PlaybackConfigPayload::new);

    private PlaybackConfigPayload(RegistryFriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the position is read before the state,
        // matching the order in write.
        this(buffer.readBlockPos(), readState(buffer));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void write(RegistryFriendlyByteBuf buffer, PlaybackConfigPayload payload) {
        buffer.writeBlockPos(payload.pos);
        writeState(buffer, payload.state);
    }

    public static PlaybackState readState(RegistryFriendlyByteBuf buffer) {
        // This 4096 limit must equal the one in writeState; a longer string fails on encode or
        // decode.
        String url = buffer.readUtf(4096);
        // The playlist arrives as a VarInt count followed by that many strings; a count of 0 gives
        // an empty list.
        int size = buffer.readVarInt();
        List<String> playlist = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            playlist.add(buffer.readUtf(4096));
        }
        int index = buffer.readVarInt();
        boolean playing = buffer.readBoolean();
        long timestamp = buffer.readVarLong();
        boolean loop = buffer.readBoolean();
        boolean shuffle = buffer.readBoolean();
        float volume = buffer.readFloat();
        float brightness = buffer.readFloat();
        // Quality travels as the enum constant name from writeState, limited to 16 characters, and
        // VideoQuality.parse turns it back into a value.
        VideoQuality quality = VideoQuality.parse(buffer.readUtf(16));
        BlockPos master = buffer.readBlockPos();
        int width = buffer.readVarInt();
        int height = buffer.readVarInt();
        // Each soundbox is one interleaved triple of position, volume and enabled flag, so the
        // three lists come out the same length.
        int soundboxCount = buffer.readVarInt();
        List<BlockPos> soundboxes = new ArrayList<>();
        List<Float> soundboxVolumes = new ArrayList<>();
        List<Boolean> soundboxEnabled = new ArrayList<>();
        for (int i = 0; i < soundboxCount; i++) {
            soundboxes.add(buffer.readBlockPos());
            soundboxVolumes.add(buffer.readFloat());
            soundboxEnabled.add(buffer.readBoolean());
        }
        return new PlaybackState(url, playlist, index, playing, timestamp, loop, shuffle, volume, brightness,
                quality, master, width, height, soundboxes, soundboxVolumes, soundboxEnabled);
    }

    public static void writeState(RegistryFriendlyByteBuf buffer, PlaybackState state) {
        buffer.writeUtf(state.url(), 4096);
        buffer.writeVarInt(state.playlist().size());
        for (String entry : state.playlist()) {
            buffer.writeUtf(entry, 4096);
        }
        buffer.writeVarInt(state.playlistIndex());
        buffer.writeBoolean(state.playing());
        buffer.writeVarLong(state.timestampMillis());
        buffer.writeBoolean(state.loop());
        buffer.writeBoolean(state.shuffle());
        buffer.writeFloat(state.volume());
        buffer.writeFloat(state.brightness());
        buffer.writeUtf(state.quality().name(), 16);
        buffer.writeBlockPos(state.masterPos());
        buffer.writeVarInt(state.displayWidth());
        buffer.writeVarInt(state.displayHeight());
        // Only the size of the soundboxes list is written, so the volume and enabled lists must
        // hold at least that many entries or get(i) throws. For two soundboxes the stream holds 2,
        // then pos, float, boolean, pos, float, boolean.
        buffer.writeVarInt(state.soundboxes().size());
        for (int i = 0; i < state.soundboxes().size(); i++) {
            buffer.writeBlockPos(state.soundboxes().get(i));
            buffer.writeFloat(state.soundboxVolumes().get(i));
            buffer.writeBoolean(state.soundboxEnabled().get(i));
        }
    }
}
