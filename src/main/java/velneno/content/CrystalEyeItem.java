/*
 * Records a clicked block and its dimension in the stack's tag and reads that pair back as a
 * GlobalPos. linkedPosition is the only reader: the glint check and the tooltip both derive from
 * it, so an unlinked stack shows neither. onItemUseFirst decides per block whether to forward the
 * click, pass it on, or record the position through m_6225_.
 */
package velneno.content;

import velneno.api.LocationLink;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class CrystalEyeItem extends Item implements LocationLink {
    public CrystalEyeItem() { super(new Item.Properties()); }

    @Override
    public Optional<GlobalPos> linkedPosition(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing key or one stored with another tag type leaves the stack unlinked instead of
        // throwing.
        if (tag == null || !tag.m_128425_("Target", 4) || !tag.m_128425_("Dimension", 8)) return Optional.empty();
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
        // A null id from the stored dimension string also counts as unlinked.
        return id == null ? Optional.empty() : Optional.of(GlobalPos.m_122643_(ResourceKey.m_135785_(Registries.f_256858_, id), BlockPos.m_122022_(tag.m_128454_("Target"))));
    }

    @Override public boolean m_5812_(ItemStack stack) { return linkedPosition(stack).isPresent(); }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        BlockState state = context.m_43725_().m_8055_(context.m_8083_());
        // On a non-multi mirror with m_6144_ true, the mirror's own position is recorded instead
        // of the click reaching the block.
        if (state.m_60734_() instanceof DeliveryMirrorBlock mirror && (!mirror.multi && context.m_43723_() != null && context.m_43723_().m_6144_())) return m_6225_(context);
        // Single mirrors and requisition tomes otherwise get the click directly, which lets
        // DeliveryMirrorBlock.m_6227_ install the eye; multi mirrors fall through.
        if (state.m_60734_() instanceof DeliveryMirrorBlock mirror && !mirror.multi || state.m_60734_() instanceof RequisitionTomeBlock) return state.m_60664_(context.m_43725_(), context.m_43723_(), context.m_43724_(), new BlockHitResult(context.m_43720_(), context.m_43719_(), context.m_8083_(), context.m_43721_()));
        // These three blocks get PASS so their own handling runs, and any other block is recorded.
        return state.m_60713_(Content.REMOTE_COMPARATOR.get()) || state.m_60713_(Content.SCRIBE_POINTER.get()) || state.m_60713_(Content.ESSENTIA_LOCUS.get()) ? InteractionResult.PASS : m_6225_(context);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // FAIL with nothing written when there is no player or the m_36204_ check fails for this
        // face and stack.
        if (context.m_43723_() == null || !context.m_43723_().m_36204_(context.m_8083_(), context.m_43719_(), context.m_43722_())) return InteractionResult.FAIL;
        if (!context.m_43725_().f_46443_) {
            CompoundTag tag = context.m_43722_().m_41784_();
            // Stored as one long from m_121878_, which linkedPosition turns back into a BlockPos
            // with m_122022_.
            tag.m_128356_("Target", context.m_8083_().m_121878_());
            tag.m_128359_("Dimension", context.m_43725_().m_46472_().m_135782_().toString());
            context.m_43725_().m_5594_(null, context.m_8083_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.5F, 1);
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    /**
     * Adds a line only for linked stacks, with x, y, z and the dimension id as its four arguments.
     */
    @Override public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) { linkedPosition(stack).ifPresent(target -> lines.add(Component.m_237110_("tooltip.velneno.link", target.m_122646_().m_123341_(), target.m_122646_().m_123342_(), target.m_122646_().m_123343_(), target.m_122640_().m_135782_().toString()))); }
}
