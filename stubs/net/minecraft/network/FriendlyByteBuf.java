// Stand-in for Minecraft's FriendlyByteBuf over a netty ByteBuf: the members velneno calls, no more.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public int readInt() { return buf.readInt(); }
    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }
    public FriendlyByteBuf writeBoolean(boolean v) { buf.writeBoolean(v); return this; }
    public double readDouble() { return buf.readDouble(); }
    public FriendlyByteBuf writeDouble(double v) { buf.writeDouble(v); return this; }
    public boolean release() { return buf.release(); }

    public FriendlyByteBuf m_130130_(int v) { // writeVarInt
        while ((v & ~0x7F) != 0) { buf.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        buf.writeByte(v);
        return this;
    }

    public int m_130242_() { // readVarInt
        int v = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((shift += 7) > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return v;
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); } // writeUtf

    public FriendlyByteBuf m_130072_(String s, int max) { // writeUtf
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String m_130277_() { return m_130136_(32767); } // readUtf

    public String m_130136_(int max) { // readUtf
        int len = m_130242_();
        if (len > max * 4) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + max * 4 + ")");
        String s = buf.readCharSequence(len, StandardCharsets.UTF_8).toString();
        if (s.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) { buf.writeLong(pos.m_121878_()); return this; } // writeBlockPos
    public BlockPos m_130135_() { return BlockPos.m_122022_(buf.readLong()); }                      // readBlockPos
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }      // writeResourceLocation
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); }          // readResourceLocation

    private FriendlyByteBuf writeNbt(CompoundTag tag) {
        // Writes a presence boolean and then the compound's payload with no type byte or name,
        // unlike Minecraft, which writes a type byte (0 for null) and an unnamed root tag.
        buf.writeBoolean(tag != null);
        if (tag != null) try { tag.write(new ByteBufOutputStream(buf)); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    private CompoundTag readNbt() {
        if (!buf.readBoolean()) return null;
        try { return (CompoundTag) Tag.read((byte) 10, new ByteBufInputStream(buf)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) { // writeItem
        // The whole save compound goes on the wire here, while Minecraft writes a presence flag,
        // the item's numeric id, a count byte and only the share tag.
        return writeNbt(stack.m_41619_() ? null : stack.m_41739_(new CompoundTag()));
    }

    public ItemStack m_130267_() { // readItem
        CompoundTag tag = readNbt();
        return tag == null ? ItemStack.f_41583_ : ItemStack.m_41712_(tag);
    }
}
