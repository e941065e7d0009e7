// Stand-in for tc4revival's golem placer: puts a golem, configured from the item's tag, next to the clicked block.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class GolemPlacerItem extends Item {
    public GolemPlacerItem() { super(new Properties().m_41487_(1)); }

    @Override public InteractionResult m_6225_(UseOnContext context) {
        var level = context.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        var stack = context.m_43722_();
        var spot = context.m_8083_().m_121945_(context.m_43719_());
        GolemEntity golem = new GolemEntity(GolemEntity.TYPE, level);
        golem.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        golem.state().configure(GolemConfiguration.load(stack.m_41782_() ? stack.m_41783_() : new CompoundTag()));
        golem.place(context.m_8083_(), context.m_43719_(), context.m_43723_() == null ? "" : context.m_43723_().m_36316_().getName());
        golem.refreshConfiguration();
        level.m_7967_(golem);
        stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
