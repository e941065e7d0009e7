// Stand-in for Minecraft's BlockState: a block with property values, asking its block for behaviour.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { super(block, values); }

    public Block m_60734_() { return f_61112_; } // getBlock
    public boolean m_60713_(Block block) { return f_61112_ == block; } // is
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(BuiltInRegistries.f_256975_.m_7981_(f_61112_)); } // is(tag)
    public boolean m_60795_() { return f_61112_.properties().isAir; } // isAir
    public boolean m_247087_() { return f_61112_.properties().replaceable; } // canBeReplaced
    public FluidState m_60819_() { return f_61112_.m_5888_(this); } // getFluidState
    public boolean m_60710_(LevelReader level, BlockPos pos) { return f_61112_.m_7898_(this, level, pos); } // canSurvive
    public int m_60746_(BlockGetter level, BlockPos pos, Direction side) { return f_61112_.m_6378_(this, level, pos, side); } // getSignal
    public int m_60775_(BlockGetter level, BlockPos pos, Direction side) { return f_61112_.m_6376_(this, level, pos, side); } // getDirectSignal
    public boolean m_60807_() { return f_61112_.m_7278_(this); } // hasAnalogOutputSignal
    public int m_60674_(Level level, BlockPos pos) { return f_61112_.m_6782_(this, level, pos); } // getAnalogOutputSignal
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return f_61112_.m_5939_(this, level, pos, CollisionContext.empty()); } // getCollisionShape
    public VoxelShape shape(BlockGetter level, BlockPos pos) { return f_61112_.m_5940_(this, level, pos, CollisionContext.empty()); }
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) { // use
        return f_61112_.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }
    public void entityInside(Level level, BlockPos pos, Entity entity) { f_61112_.m_7892_(this, level, pos, entity); }
    public boolean m_280555_() { return !m_60812_(BlockGetter.EMPTY, BlockPos.f_121853_).m_83281_() && m_60819_().m_76178_(); } // blocksMotion

    public boolean m_60796_(BlockGetter level, BlockPos pos) { // isRedstoneConductor
        return f_61112_.properties().canOcclude && !f_61112_.m_7899_(this) && full(m_60812_(level, pos));
    }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { // isFaceSturdy
        VoxelShape shape = shape(level, pos);
        if (shape.m_83281_()) return false;
        AABB box = bounds(shape);
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_}, max = {box.f_82291_, box.f_82292_, box.f_82293_};
        int axis = face.m_122429_() != 0 ? 0 : face.m_122430_() != 0 ? 1 : 2;
        int step = face.m_122429_() + face.m_122430_() + face.m_122431_();
        // Only the bounding box of all boxes is tested, so boxes that together reach a face's
        // edges but leave holes in it count as sturdy here; Minecraft requires the face of the
        // support shape to be fully covered.
        if (step > 0 ? max[axis] < 1 : min[axis] > 0) return false;
        for (int i = 0; i < 3; i++) if (i != axis && (min[i] > 0 || max[i] < 1)) return false;
        return true;
    }

    public static AABB bounds(VoxelShape shape) {
        double[] b = {1, 1, 1, 0, 0, 0};
        for (AABB box : shape.boxes()) {
            b[0] = Math.min(b[0], box.f_82288_); b[1] = Math.min(b[1], box.f_82289_); b[2] = Math.min(b[2], box.f_82290_);
            b[3] = Math.max(b[3], box.f_82291_); b[4] = Math.max(b[4], box.f_82292_); b[5] = Math.max(b[5], box.f_82293_);
        }
        return new AABB(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    public static boolean full(VoxelShape shape) {
        if (shape.m_83281_()) return false;
        AABB b = bounds(shape);
        // Only the bounds are checked, so two small boxes at opposite corners pass here, while
        // Minecraft requires the shape to fill the whole cube.
        return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
    }
}
