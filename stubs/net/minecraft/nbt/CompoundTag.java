// Stand-in for Minecraft's CompoundTag: named NBT values, the members velneno calls, no more.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Insertion order is kept here, so writing and printing follow it; the game's compound uses a
     * HashMap, with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); } // put
    public Tag get(String key) { return tags.get(key); }

    public void m_128344_(String key, byte v) { tags.put(key, new NumericTag((byte) 1, v)); }    // putByte
    public void m_128376_(String key, short v) { tags.put(key, new NumericTag((byte) 2, v)); }   // putShort
    public void m_128405_(String key, int v) { tags.put(key, new NumericTag((byte) 3, v)); }     // putInt
    public void m_128356_(String key, long v) { tags.put(key, new NumericTag((byte) 4, v)); }    // putLong
    public void m_128347_(String key, double v) { tags.put(key, new NumericTag((byte) 6, v)); }  // putDouble
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }         // putBoolean
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }       // putString
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }            // putIntArray
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }          // putLongArray
    public void m_128362_(String key, UUID id) { tags.put(key, NbtUtils.m_129226_(id)); }        // putUUID

    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains
    public boolean m_128425_(String key, int type) { // contains(key, type); 99 = any number
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == 99 && t instanceof NumericTag);
    }
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4; } // hasUUID
    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys
    public boolean m_128456_() { return tags.isEmpty(); }    // isEmpty
    public void m_128473_(String key) { tags.remove(key); }  // remove

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : 0; }
    private byte getByte(String key) { return number(key).byteValue(); }
    public int m_128451_(String key) { return number(key).intValue(); }       // getInt
    public long m_128454_(String key) { return number(key).longValue(); }     // getLong
    public double m_128459_(String key) { return number(key).doubleValue(); } // getDouble
    public boolean m_128471_(String key) { return getByte(key) != 0; }        // getBoolean
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; } // getString
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0]; }       // getIntArray
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0]; } // getLongArray
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); } // getUUID
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound

    public ListTag m_128437_(String key, int type) { // getList
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    @Override public byte getId() { return 10; }

    @Override public CompoundTag m_6426_() { // copy
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * There is no depth or size accounting here, unlike the game's reader, which throws when a tag
     * nests too deep or grows too large.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id; (id = in.readByte()) != 0; ) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Keys are printed as they stand; the game's SNBT output quotes any key holding characters
     * other than letters, digits and ._+-.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
