// Stand-in for Minecraft's CompoundTag; a missing or mistyped key reads as 0, "", false or empty.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public byte getId() { return TAG_COMPOUND; }
    public void put(String key, Tag value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }

    // As in the game, a boolean is a byte.
    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public boolean contains(String key) { return values.containsKey(key); }
    private Number number(String key) { return values.get(key) instanceof Number n ? n : 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    /**
     * A StringTag stored with put reads as "" here, while the game returns its text.
     */
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
    }

    public boolean equals(Object o) { return o instanceof CompoundTag tag && values.equals(tag.values); }
    public int hashCode() { return values.hashCode(); }
}
