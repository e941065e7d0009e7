// Stand-in for tc4revival's aura node: vis of several aspects that is drained and recharges towards its capacity.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.AspectAmounts;

public class AuraNodeBlockEntity extends BlockEntity {
    private NodeJarData node = new NodeJarData(new AspectAmounts(), new AspectAmounts(), AuraNodeType.NORMAL, null);

    public AuraNodeBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public NodeJarData node() { return node; }
    public void node(NodeJarData node) { this.node = node; m_6596_(); }
    public AspectAmounts charge() { return node.charge(); }
    public AspectAmounts capacity() { return node.capacity(); }

    public static void tick(Level level, BlockPos pos, BlockState state, AuraNodeBlockEntity tile) {
        int every = tile.node.modifier() == null ? 600 : tile.node.modifier().rechargeTicks;
        if (level.f_46443_ || every == 0 || level.m_46467_() % every != 0) return;
        var charge = tile.node.charge();
        tile.node.capacity().view().forEach((aspect, max) -> { if (charge.amount(aspect) < max) charge.add(aspect, 1); });
        tile.m_6596_();
    }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128365_("Node", node.save()); }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        var loaded = NodeJarData.load(tag.m_128469_("Node"));
        if (loaded != null) node = loaded;
    }
}
