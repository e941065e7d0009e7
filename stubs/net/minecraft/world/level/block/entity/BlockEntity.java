// Stand-in for Minecraft's BlockEntity (with Forge's additions): the members velneno calls or overrides, and NBT save/load.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_; // level
    protected final BlockPos f_58858_; // worldPosition
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public Level m_58904_() { return f_58857_; } // getLevel
    public boolean m_58898_() { return f_58857_ != null; } // hasLevel
    public void setLevel(Level level) { this.f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; } // getBlockPos
    public BlockState m_58900_() { return blockState; } // getBlockState
    public void setBlockState(BlockState state) { this.blockState = state; }
    public boolean m_58901_() { return removed; } // isRemoved
    public void m_7651_() { removed = true; invalidateCaps(); } // setRemoved
    public void clearRemoved() { if (removed) { removed = false; reviveCaps(); } }

    public void m_142466_(CompoundTag tag) {} // load
    protected void m_183515_(CompoundTag tag) {} // saveAdditional
    public final CompoundTag m_187482_() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; } // saveWithoutMetadata

    public CompoundTag saveWithFullMetadata() {
        CompoundTag tag = m_187482_();
        tag.m_128359_("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(type).toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    // A fresh block entity of the state's block, loaded from the tag: how a saved block entity comes back.
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag) {
        // Ignores the tag's id and builds from the state's block, which must be an EntityBlock or
        // the cast throws; the game looks the type up by that id and gives null when it is
        // unknown.
        BlockEntity blockEntity = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
        if (blockEntity != null) blockEntity.m_142466_(tag);
        return blockEntity;
    }

    public void m_6596_() { // setChanged
        // Unlike the game, nothing here marks the chunk as changed.
        if (f_58857_ != null && !blockState.m_60795_()) f_58857_.m_46717_(f_58858_, blockState.m_60734_());
    }

    public CompoundTag m_5995_() { return new CompoundTag(); } // getUpdateTag
    public Packet<ClientGamePacketListener> m_58483_() { return null; } // getUpdatePacket
    public boolean m_7531_(int id, int param) { return false; } // triggerEvent

    public void onLoad() {}
    public void invalidateCaps() {}
    public void reviveCaps() {}
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) { return LazyOptional.empty(); }
    public <T> LazyOptional<T> getCapability(Capability<T> capability) { return getCapability(capability, null); }
}
