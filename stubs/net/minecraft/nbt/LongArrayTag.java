// Stand-in for Minecraft's LongArrayTag (stored by putLongArray).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] value;

    public LongArrayTag(long[] value) { this.value = value; }

    public long[] getAsLongArray() { return value; }

    static LongArrayTag read(DataInput in) throws IOException {
        long[] v = new long[in.readInt()];
        for (int i = 0; i < v.length; i++) v[i] = in.readLong();
        return new LongArrayTag(v);
    }

    @Override public byte getId() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(value.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value.length); for (long v : value) out.writeLong(v); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.value, value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    /**
     * Values print without a suffix here, as [L;1,2], while Minecraft's SNBT text writes an L
     * after each one, as [L;1L,2L].
     */
    @Override public String toString() { return "[L;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "") + "]"; }
}
