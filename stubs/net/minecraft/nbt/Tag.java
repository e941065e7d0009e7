// Stand-in for Minecraft's Tag: an NBT value, the members velneno calls plus the host's binary form, no more.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();
    Tag m_6426_(); // copy
    void write(DataOutput out) throws IOException;

    default String m_7916_() { return toString(); } // getAsString

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> new NumericTag(id, in.readByte());
            case 2 -> new NumericTag(id, in.readShort());
            case 3 -> new NumericTag(id, in.readInt());
            case 4 -> new NumericTag(id, in.readLong());
            case 5 -> new NumericTag(id, in.readFloat());
            case 6 -> new NumericTag(id, in.readDouble());
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            case 11 -> IntArrayTag.read(in);
            case 12 -> LongArrayTag.read(in);
            // Types 0 and 7 (end and byte array) throw here, while Minecraft reads both.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
