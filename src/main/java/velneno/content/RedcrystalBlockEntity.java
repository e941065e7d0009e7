/*
 * Holds the state of one redcrystal block: a six-bit mask of connected directions, a setting, a
 * power level and an optional mirror link, and registers itself with MirrorSignalLinks in onLoad
 * and unregisters in m_7651_. When the level's f_46443_ flag is set, tick only animates rotation
 * and floating offsets from power. Otherwise it calls RedcrystalNetwork.update unless solvedAt
 * already equals the current m_46467_ value. changed() clears solvedAt, so the next such tick
 * solves again. The state is written to named tag keys, and loaded values are clamped into range.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class RedcrystalBlockEntity extends BlockEntity {
    public GlobalPos mirror;
    public boolean mirrorValid, mirrorInput;
    public float rotation, previousRotation;
    public float floating = -0.2f, previousFloating = -0.2f;
    private boolean floatingUp;
    /**
     * Bit i of connections stands for the Direction whose ordinal is i, so 0b111111 marks all six
     * directions connected.
     */
    public int connections = 0b111111, setting = 1, power;
    /**
     * Long.MIN_VALUE never matches a level's m_46467_ value in practice, so the first server tick
     * always runs an update.
     */
    public long solvedAt = Long.MIN_VALUE;

    @Override
    public void onLoad() {
        super.onLoad();
        MirrorSignalLinks.loaded(this);
    }

    @Override
    public void m_7651_() {
        MirrorSignalLinks.removed(this);
        super.m_7651_();
    }

    public RedcrystalBlockEntity(BlockPos pos, BlockState state) {
        super(Content.REDCRYSTAL_TILE.get(), pos, state);
        // An amp keeps a single bit: UP when the face lies on the Z axis, otherwise NORTH. For
        // example, face NORTH gives 1 << 1 = 2.
        if (kind().equals("amp")) {
            this.connections = 1 << (face().m_122434_() == Direction.Axis.Z ? Direction.UP :
                    Direction.NORTH).ordinal();
        }
        if (kind().equals("dense")) {
            this.setting = 2;
        }
    }

    public String kind() {
        return ((RedcrystalBlock) m_58900_().m_60734_()).kind;
    }

    public Direction face() {
        return m_58900_().m_61143_(RedcrystalBlock.FACE);
    }

    public boolean connected(Direction direction) {
        return (connections & 1 << direction.ordinal()) != 0;
    }

    /**
     * An amp outputs only on connected sides off its face axis; other kinds always output along
     * the face axis and also on any connected side.
     */
    public boolean output(Direction direction) {
        return kind().equals("amp")
                ? direction.m_122434_() != face().m_122434_() && connected(direction)
                : direction.m_122434_() == face().m_122434_() || connected(direction);
    }

    /**
     * The side opposite the face is always an input and the face itself never is; an amp tests the
     * opposite direction's bit instead of the side's own.
     */
    public boolean input(Direction direction) {
        if (direction == face().m_122424_()) {
            return true;
        } else if (direction == face()) {
            return false;
        }
        return connected(kind().equals("amp") ? direction.m_122424_() : direction);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RedcrystalBlockEntity tile) {
        if (level.f_46443_) {
            tile.previousRotation = tile.rotation;
            tile.rotation += tile.power > 0 ? 10 : 3;
            // Subtracting 3240 from both values keeps their difference, so the step between frames
            // stays the same across the wrap.
            if (tile.rotation >= 3240) {
                tile.rotation -= 3240;
                tile.previousRotation -= 3240;
            }
            tile.previousFloating = tile.floating;
            var floatMin = tile.power > 0 ? -0.1f : -0.3f;
            var floatMax = tile.power > 0 ? 0.1f : -0.2f;
            if (tile.floating < floatMin) {
                tile.floatingUp = true;
            } else if (tile.floating > floatMax) {
                tile.floatingUp = false;
            }
            // Steps are multiples of 0.0005: a powered tile below floatMin moves 0.006 per tick,
            // and an unpowered tile above floatMax moves 0.0035.
            var floatAdd = 0.0005f * (tile.power > 0
                    ? tile.floating < floatMin ? 12 : 3
                    : tile.floating > floatMax ? 7 : 1);
            tile.floating += tile.floatingUp ? floatAdd : -floatAdd;
        } else {
            if (tile.solvedAt != level.m_46467_()) {
                RedcrystalNetwork.update((ServerLevel) level, pos);
            }
        }
    }

    public void changed() {
        m_6596_();
        // Clearing solvedAt makes the next server tick re-run RedcrystalNetwork.update even within
        // the same m_46467_ value.
        solvedAt = Long.MIN_VALUE;
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (mirror != null) {
            tag.m_128365_("Mirror", MirrorSignalLinks.write(mirror));
        }
        tag.m_128379_("MirrorValid", mirrorValid);
        tag.m_128379_("MirrorInput", mirrorInput);
        tag.m_128405_("Connections", connections);
        tag.m_128405_("Setting", setting);
        tag.m_128405_("Signal", power);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        mirror = tag.m_128441_("Mirror") ? MirrorSignalLinks.read(tag.m_128469_("Mirror")) : null;
        mirrorValid = tag.m_128471_("MirrorValid");
        mirrorInput = tag.m_128471_("MirrorInput");
        if (tag.m_128441_("Connections")) {
            // Only the low six bits are kept; when the key is absent, the constructor's mask
            // stays.
            connections = tag.m_128451_("Connections") & 0b111111;
        }
        // Dense tiles clamp to 2..15 and other kinds to 1..14, so a stored 20 on a plain tile
        // becomes 14.
        setting = Math.max(kind().equals("dense") ? 2 : 1,
                Math.min(kind().equals("dense") ? 15 : 14, tag.m_128451_("Setting")));
        power = Math.max(0, Math.min(Short.MAX_VALUE, tag.m_128451_("Signal")));
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
