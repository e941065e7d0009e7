// Stand-in for tc4revival's owned device (warded glass and the like): the name of the player it belongs to.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class OwnedDeviceBlockEntity extends BlockEntity {
    public record Access(String owner) {
        public boolean ownedBy(String name) { return owner.equals(name); }
    }

    private Access access = new Access("");

    public OwnedDeviceBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public Access access() { return access; }
    public void claim(String owner) { access = new Access(owner); m_6596_(); }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128359_("Owner", access.owner()); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); access = new Access(tag.m_128461_("Owner")); }
}
