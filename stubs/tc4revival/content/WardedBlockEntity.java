// Stand-in for tc4revival's warded block: the block it replaced and the player who warded it.
package tc4revival.content;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class WardedBlockEntity extends BlockEntity {
    private BlockState original;
    private UUID owner;

    public WardedBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public void ward(BlockState original, UUID owner) { this.original = original; this.owner = owner; m_6596_(); }
    public boolean ownedBy(Player player) { return owner != null && owner.equals(player.m_20148_()); }
    public BlockState original() { return original != null ? original : m_58900_(); }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (original != null) tag.m_128365_("Original", write(original));
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        original = tag.m_128441_("Original") ? read(tag.m_128469_("Original")) : null;
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    static CompoundTag write(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
        return tag;
    }

    static BlockState read(CompoundTag tag) { return NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag); }
}
