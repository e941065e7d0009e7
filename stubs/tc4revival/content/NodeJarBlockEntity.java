// Stand-in for tc4revival's node in a jar: an aura node captured with its data.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class NodeJarBlockEntity extends BlockEntity {
    private NodeJarData node;

    public NodeJarBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public NodeJarData node() { return node; }
    public void node(NodeJarData node) { this.node = node; m_6596_(); }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); if (node != null) tag.m_128365_("Node", node.save()); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); node = NodeJarData.load(tag.m_128469_("Node")); }
}
