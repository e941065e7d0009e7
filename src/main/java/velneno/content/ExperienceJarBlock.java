/*
 * Provides an experience jar whose stored amount lives in the block entity this block creates. The
 * block reads that entity for comparator output and pick-block items, and asks it for exact
 * inserts and extracts when a player uses the jar. On the server, placement swaps a jar holding
 * nothing for a plain essentia jar. The held item changes and a sound plays only after a
 * successful transfer.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

public final class ExperienceJarBlock extends BaseEntityBlock {
    public ExperienceJarBlock() { super(BlockBehaviour.Properties.m_284310_().m_60978_(0.3f).m_60918_(SoundType.f_56744_).m_60955_()); }
    /**
     * Needed because BaseEntityBlock otherwise renders nothing.
     */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public BlockEntity m_142194_(BlockPos position, BlockState state) { return new ExperienceJarBlockEntity(position, state); }
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        // Coordinates are in sixteenths of a block: a body 10 wide and 12 tall spanning 3 to 13,
        // plus a 6-wide neck from 12 to 14, both centred.
        return Shapes.m_83110_(m_49796_(3, 0, 3, 13, 12, 13), m_49796_(5, 12, 5, 11, 14, 11));
    }
    @Override public void m_6402_(Level level, BlockPos position, BlockState state, LivingEntity actor, ItemStack item) {
        super.m_6402_(level, position, state, actor, item);
        // An empty experience jar reverts to a plain essentia jar.
        if (!level.f_46443_ && level.m_7702_(position) instanceof ExperienceJarBlockEntity jar && jar.experience() == 0)
            level.m_46597_(position, TCArcane.ESSENTIA_JAR.get().m_49966_());
    }
    public boolean m_7278_(BlockState state) { return true; }
    public int m_6782_(BlockState state, Level level, BlockPos position) {
        // A missing or different block entity reads as comparator level 0.
        return level.m_7702_(position) instanceof ExperienceJarBlockEntity jar ? jar.comparator() : 0;
    }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos position, Player player, InteractionHand hand, BlockHitResult hit) {
        // Players failing this check get PASS, and nothing is touched.
        if (!player.m_36326_()) return InteractionResult.PASS;
        // Only the server moves experience; the client skips this block and still reports success.
        if (!level.f_46443_ && level.m_7702_(position) instanceof ExperienceJarBlockEntity jar) {
            ItemStack held = player.m_21120_(hand);
            ItemStack output = ItemStack.f_41583_;
            boolean success = false;
            // Each branch sets its output before the result is known, but the output reaches the
            // player only if the exact transfer returned true.
            if (held.m_150930_(Content.EXPERIENCE_PHIAL.get())) { success = jar.insertExact(ExperiencePhialItem.value()); output = ExperiencePhialItem.empty(); }
            else if (held.m_150930_(TCItems.EMPTY_PHIAL.get())) { success = jar.extractExact(ExperiencePhialItem.value()); output = new ItemStack(Content.EXPERIENCE_PHIAL.get()); }
            else if (held.m_150930_(Items.f_42590_)) { success = jar.extractExact(8); output = new ItemStack(Items.f_42612_); }
            // ItemUtils uses up one held item and hands back the output in its place.
            if (success) { player.m_21008_(hand, ItemUtils.m_41813_(held, player, output)); level.m_5594_(null, position, SoundEvents.f_11918_, SoundSource.BLOCKS, 0.25f, 1); }
        }
        // Gives SUCCESS on the client and CONSUME on the server, whether or not a transfer
        // happened.
        return InteractionResult.m_19078_(level.f_46443_);
    }
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos position, Player player) {
        // Pick-block takes the jar's own item form, or a plain block item when the entity is
        // missing.
        return level.m_7702_(position) instanceof ExperienceJarBlockEntity jar ? jar.asItem() : new ItemStack(this);
    }
}
