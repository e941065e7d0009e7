// Stand-in for tc4revival's golem: its configuration, working state, cargo, home and owner.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import thaumcraft.api.golems.GolemApi;

public class GolemEntity extends PathfinderMob {
    public static final EntityType<GolemEntity> TYPE = TCArcane.entity("golem",
            EntityType.Builder.<GolemEntity>m_20704_(GolemEntity::new, MobCategory.MISC).m_20699_(0.4F, 0.95F).m_20712_("thaumcraft:golem"));

    public final class State {
        public void configure(GolemConfiguration next) { configuration = next; }
        public boolean inactive() { return inactive; }
        public void inactive(boolean value) { inactive = value; }
        public boolean workEnabled() { return !inactive && m_6084_(); }
    }

    private final State state = new State();
    private GolemConfiguration configuration = GolemConfiguration.load(new CompoundTag());
    private boolean inactive;
    private ItemStack carried = ItemStack.f_41583_;
    private BlockPos home = BlockPos.f_121853_;
    private Direction homeFacing = Direction.UP;
    private String owner = "";

    public GolemEntity(EntityType<? extends GolemEntity> type, Level level) { super(type, level); }

    public GolemConfiguration configuration() { return configuration; }
    public State state() { return state; }
    public ItemStack carried() { return carried; }
    public void carried(ItemStack stack) { carried = stack; }
    public BlockPos homeInventory() { return home; }
    public Direction homeFacing() { return homeFacing; }
    public double navigationSpeed() { return 1.0; }
    public String ownerName() { return owner; }

    public void place(BlockPos home, Direction facing, String owner) { this.home = home; homeFacing = facing; this.owner = owner; }

    // Rebuilds the golem's goals from its configuration: the registered task of its custom task, if any.
    public void refreshConfiguration() {
        f_21345_.m_148105_().clear();
        f_21346_.m_148105_().clear();
        GolemApi.Task task = GolemApi.task(configuration.customTask());
        if (task != null) task.install(this, f_21345_, f_21346_);
    }

    public void dropCargo() {
        if (!carried.m_41619_()) m_19983_(carried);
        carried = ItemStack.f_41583_;
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag config = new CompoundTag();
        configuration.save(config);
        tag.m_128365_("Configuration", config);
        tag.m_128365_("Carried", carried.m_41739_(new CompoundTag()));
        tag.m_128365_("Home", NbtUtils.m_129224_(home));
        tag.m_128405_("HomeFacing", homeFacing.m_122411_());
        tag.m_128359_("Owner", owner);
        tag.m_128379_("Inactive", inactive);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        configuration = GolemConfiguration.load(tag.m_128469_("Configuration"));
        carried = ItemStack.m_41712_(tag.m_128469_("Carried"));
        home = NbtUtils.m_129239_(tag.m_128469_("Home"));
        homeFacing = Direction.m_122376_(tag.m_128451_("HomeFacing"));
        owner = tag.m_128461_("Owner");
        inactive = tag.m_128471_("Inactive");
        refreshConfiguration();
    }
}
