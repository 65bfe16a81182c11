// Stand-in for Minecraft's ListTag; an element of another type reads as empty.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getId() { return TAG_LIST; }
    public String getString(int i) { return get(i) instanceof StringTag s ? s.getAsString() : ""; }
    public CompoundTag getCompound(int i) { return get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
}
