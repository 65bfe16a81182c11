// Stand-in for Minecraft's RegistryFriendlyByteBuf, over a netty buffer.
package net.minecraft.network;

import java.nio.charset.*;

import io.netty.buffer.*;
import net.minecraft.core.*;

public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    /**
     * The game's constructor also takes a RegistryAccess, and the game's class is itself a
     * ByteBuf.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) { this.source = source; }

    // Seven bits a byte, lowest first; the high bit says that another byte follows.
    private long readVar() {
        long value = 0;
        // No length cap here, while the game rejects a VarInt longer than five bytes and a VarLong
        // longer than ten.
        for (int shift = 0; ; shift += 7) {
            byte next = source.readByte();
            value |= (long) (next & 0x7F) << shift;
            if (next >= 0) {
                return value;
            }
        }
    }

    private void writeVar(long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) {
            source.writeByte((int) value & 0x7F | 0x80);
        }
        source.writeByte((int) value);
    }

    public int readVarInt() { return (int) readVar(); }
    public void writeVarInt(int value) { writeVar(value & 0xFFFFFFFFL); }
    public long readVarLong() { return readVar(); }
    public void writeVarLong(long value) { writeVar(value); }

    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        String value = bytes < 0 || bytes > maxLength * 3 ? null : source.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (value == null || value.length() > maxLength) {
            // Where the game throws netty's DecoderException, this throws IllegalStateException.
            throw new IllegalStateException("String longer than " + maxLength);
        }
        return value;
    }

    public void writeUtf(String value, int maxLength) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            // The game throws EncoderException here instead.
            throw new IllegalArgumentException("String longer than " + maxLength);
        }
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    public boolean readBoolean() { return source.readBoolean(); }
    public void writeBoolean(boolean value) { source.writeBoolean(value); }
    public float readFloat() { return source.readFloat(); }
    public void writeFloat(float value) { source.writeFloat(value); }
    public BlockPos readBlockPos() { return BlockPos.of(source.readLong()); }
    public void writeBlockPos(BlockPos pos) { source.writeLong(pos.asLong()); }
}
