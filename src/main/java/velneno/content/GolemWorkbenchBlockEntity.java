/*
 * Each server tick, the workbench looks for a nearby golem that may work and carries nothing, and
 * advances a WorkbenchCycle with it. When the cycle completes, it crafts the first template page
 * the nine material slots satisfy and hands the output to the golem. Up to three template pages
 * and four upgrade sockets live here, and the installed upgrades decide how many pages are tried
 * and whether placeholders count. Templates, upgrades and cycle state are saved and loaded
 * together.
 */
package velneno.content;

import velneno.api.GolemWorkbenchSpeeds;
import velneno.logic.WorkbenchCycle;
import velneno.logic.WorkbenchUpgrades;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.IItemHandlerModifiable;

import tc4revival.content.GolemEntity;

/** A golem standing at the workbench crafts its templates from the nine material slots. */
public final class GolemWorkbenchBlockEntity extends InventoryBlockEntity {
    /**
     * Three pages of nine template stacks, each a one-item copy; empty slots hold the empty stack,
     * never null.
     */
    private final ItemStack[][] templates = new ItemStack[3][9];
    /**
     * One entry per socket: -1 when empty, otherwise the key of the installed upgrade in
     * Content.WORKBENCH_UPGRADES.
     */
    private final int[] upgrades = {-1, -1, -1, -1};
    private final WorkbenchCycle cycle = new WorkbenchCycle();

    public GolemWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        super(Content.GOLEM_WORKBENCH_TILE.get(), pos, state, 9);
        for (ItemStack[] page : templates) Arrays.fill(page, ItemStack.f_41583_);
    }

    public IItemHandlerModifiable materials() { return inventory; }
    public WorkbenchUpgrades upgrades() { return WorkbenchUpgrades.from(upgrades); }
    public int recipes() { return upgrades().recipes(); }
    public boolean usingPlaceholders() { return upgrades().fuzzy(); }
    public WorkbenchCycle.State process() { return cycle.state(); }
    public int upgrade(int socket) { return upgrades[socket]; }
    public ItemStack template(int page, int slot) { return templates[page][slot].m_41777_(); }

    public void template(int page, int slot, ItemStack stack) {
        // Stores a copy of one item, so a stack of 5 is kept as 1, and an empty stack clears the
        // slot.
        templates[page][slot] = stack.m_255036_(1);
        sync();
    }

    public void templateRecipe(int page, List<ItemStack> stacks) {
        // The list must hold at least nine stacks; entries past the ninth are ignored.
        for (int slot = 0; slot < 9; slot++) templates[page][slot] = stacks.get(slot).m_255036_(1);
        sync();
    }

    // Takes the socket's upgrade from the held upgrade item
    public void install(int socket, ItemStack held) {
        Content.WORKBENCH_UPGRADES.forEach((type, item) -> {
            // If several upgrade items match, the last one visited wins; if none match, the socket
            // keeps its value.
            if (held.m_150930_(item.get())) upgrades[socket] = type;
        });
        sync();
    }

    @Override
    public void dropContents() {
        super.dropContents();
        for (int socket = 0; socket < 4; socket++) {
            if (upgrades[socket] < 0) continue;
            Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5,
                    new ItemStack(Content.WORKBENCH_UPGRADES.get(upgrades[socket]).get()));
            // Clearing the socket means a second call drops no extra upgrade.
            upgrades[socket] = -1;
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, GolemWorkbenchBlockEntity tile) {
        // The search box is the block's cube grown by one in every direction (3×3×3 blocks), and
        // the first matching golem returned is used.
        GolemEntity golem = level.m_6443_(GolemEntity.class, new AABB(pos).m_82400_(1),
                g -> g.state().workEnabled() && g.carried().m_41619_()).stream().findFirst().orElse(null);
        tile.cycle.passive(golem != null);
        if (golem == null) {
            // With no golem, progress resets and the entity is not marked changed this tick.
            tile.cycle.resetProgress();
            return;
        }
        WorkbenchUpgrades upgrades = tile.upgrades();
        if (tile.cycle.slowsGolem(upgrades)) golem.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20));
        int speed = GolemWorkbenchSpeeds.base(golem.configuration().customMaterial(), golem.configuration().material());
        // Stationary means a squared horizontal speed of at most 0.0001, that is, under 0.01
        // blocks per tick.
        boolean stationary = golem.m_20184_().m_165925_() <= 0.0001;
        // The cast holds because the block gives a ticker only on the server; quench is passed in
        // so the cycle decides when to call it.
        if (tile.cycle.work(upgrades, speed, golem.configuration().strength(), stationary, tile::quench)) tile.craft((ServerLevel) level, golem);
        tile.m_6596_();
    }

    // An adjacent water source cools an overheated bench and is used up
    private boolean quench() {
        // At most one water source is removed per call, the first found in the plane's side order;
        // flowing water does not count.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos next = f_58858_.m_121945_(side);
            if (f_58857_.m_8055_(next).m_60713_(Blocks.f_49990_) && f_58857_.m_6425_(next).m_76170_()) {
                f_58857_.m_46597_(next, Blocks.f_50016_.m_49966_());
                return true;
            }
        }
        return false;
    }

    // Crafts the first template the materials allow; wide recipes of several kinds need an advanced golem
    private void craft(ServerLevel level, GolemEntity golem) {
        // Pages are tried from 0 up to recipes() minus one, and at most one page crafts per call.
        for (int page = 0; page < recipes(); page++) {
            var plan = WorkbenchCraftPlan.prepare(level, Arrays.asList(templates[page]), inventory, usingPlaceholders());
            if (plan.isEmpty() || plan.get().advanced() && !golem.configuration().advanced()) continue;
            var result = plan.get().commit(level, inventory, true, f_58858_);
            if (result.isEmpty()) continue;
            // The golem now carries the output, which keeps it out of the tick's search until its
            // carried stack is empty again.
            golem.carried(result.get().output());
            List<ItemStack> spills = new ArrayList<>(result.get().spills());
            spills.addAll(plan.get().notifyCrafted(level, f_58858_, inventory));
            // Leftovers from the commit and from notifyCrafted drop at the center of the block's
            // top face.
            spills.forEach(stack -> Containers.m_18992_(level, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1, f_58858_.m_123343_() + 0.5, stack));
            sync();
            return;
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag pages = new ListTag();
        for (ItemStack[] page : templates) {
            ListTag stacks = new ListTag();
            for (ItemStack stack : page) stacks.add(stack.m_41739_(new CompoundTag()));
            pages.add(stacks);
        }
        tag.m_128365_("Templates", pages);
        tag.m_128385_("Upgrades", upgrades);
        WorkbenchCycle.State state = cycle.state();
        // The three values are stored in this order, and loading reads them back by position.
        tag.m_128385_("Process", new int[] {state.progress(), state.heat(), state.idleCoolingTicks()});
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // 9 is the list tag type, 10 the compound tag type
        ListTag pages = tag.m_128437_("Templates", 9);
        for (int page = 0; page < 3; page++) {
            // A missing or short page list yields empty lists here, so absent pages and slots load
            // as empty templates.
            ListTag stacks = pages.m_128744_(page);
            for (int slot = 0; slot < 9; slot++) templates[page][slot] = slot < stacks.size() ? ItemStack.m_41712_(stacks.m_128728_(slot)) : ItemStack.f_41583_;
        }
        int[] saved = tag.m_128465_("Upgrades");
        // Sockets missing from the saved array, or a save without it, load as empty.
        for (int socket = 0; socket < 4; socket++) upgrades[socket] = socket < saved.length ? saved[socket] : -1;
        int[] process = tag.m_128465_("Process");
        // Any other length leaves the cycle in its current state.
        if (process.length == 3) cycle.restore(new WorkbenchCycle.State(process[0], process[1], process[2]));
    }
}
