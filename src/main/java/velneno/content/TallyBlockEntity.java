/*
 * Drives a redstone signal from whether a filter item matches the items at a target position,
 * checked every 11 ticks on the server and whenever the filter slot changes. The target is the
 * block behind the tally, or the target of a remote comparator directly above; a shelf target is
 * swapped for a nearby inventarium core, and a target that is itself a tally is followed along the
 * chain. The block kind picks the source: item entities for "world", block drops for "drops",
 * otherwise a container or item-handler's slots, or a core's contents snapshot. `refresh` updates
 * `validTarget` and the lit state, which the menu reads.
 */
package velneno.content;

import velneno.api.GreedyExtractionPermission;
import velneno.api.InventariumShelf;
import velneno.api.RemoteComparatorHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public final class TallyBlockEntity extends InventoryBlockEntity implements MenuProvider, RemoteComparatorHost, GreedyExtractionPermission {
	/**
	 * Whether the filter must match all of its entries rather than any; saved as "RequireAll" and
	 * toggled from the menu.
	 */
	public boolean requireAll = true;
	/**
	 * Recomputed on each refresh; false until a target is found and read successfully.
	 */
	private boolean validTarget;

	public TallyBlockEntity(BlockPos position, BlockState state) {
		super(Content.TALLY_TILE.get(), position, state, 1);
	}

	/**
	 * The single filter slot holds at most one item.
	 */
	@Override
	protected int slotLimit(int slot) {
		return 1;
	}

	/**
	 * Only filter items whose loaded filter is populated can go in the slot.
	 */
	@Override
	protected boolean accepts(int slot, ItemStack stack) {
		return stack.m_41720_() instanceof FilterItem && ItemFilter.load(stack).populated();
	}

	public IItemHandler filterInventory() {
		return inventory;
	}

	@Override
	public boolean allowGreedyExtraction(BlockPos destination, Direction insertionSide) {
		return false;
	}

	public boolean validTarget() {
		return validTarget;
	}

	@Override
	public boolean hasComparatorSignal() {
		return m_58900_().m_61143_(TallyBlock.LIT);
	}

	public static void tick(Level level, BlockPos position, BlockState state, TallyBlockEntity tile) {
		// Refreshes every 11 ticks, staggered by position
		if (level.m_46467_() % 11L == Math.floorMod(position.m_121878_(), 11)) tile.refresh();
	}

	private Optional<BlockPos> directTarget() {
		if (f_58857_ == null) return Optional.empty();
		// A remote comparator directly above takes priority; the tally is turned to face down so
		// its state shows it is reading through the remote.
		if (f_58857_.m_46805_(f_58858_.m_7494_()) && f_58857_.m_7702_(f_58858_.m_7494_()) instanceof RemoteComparatorBlockEntity remote) {
			if (m_58900_().m_61143_(TallyBlock.FACING) != Direction.DOWN) {
				f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(TallyBlock.FACING, Direction.DOWN), 3);
			}
			return remote.target().map(this::inventoryTarget);
		}
		// Without a remote, the target is the block opposite the facing direction, i.e. behind the
		// face.
		BlockPos target = f_58858_.m_121945_(m_58900_().m_61143_(TallyBlock.FACING).m_122424_());
		return f_58857_.m_46805_(target) ? Optional.of(inventoryTarget(target)) : Optional.empty();
	}

	// A shelf redirects to an inventarium core found one block above it, within two blocks sideways
	private BlockPos inventoryTarget(BlockPos target) {
		String kind = ((TallyBlock) m_58900_().m_60734_()).kind;
		if (kind.equals("world") || kind.equals("drops") || !f_58857_.m_46805_(target)) return target;
		BlockState targetState = f_58857_.m_8055_(target);
		if (!(targetState.m_60734_() instanceof InventariumShelf) && !targetState.m_204336_(InventariumEnvironment.SHELVES))
			return target;
		// Scans x before z from -2 to 2, so when several cores are in range the one with the
		// lowest x, then lowest z, wins.
		for (int x = -2; x <= 2; x++) {
			for (int z = -2; z <= 2; z++) {
				BlockPos candidate = target.m_7918_(x, 1, z);
				if (f_58857_.m_46805_(candidate)
						&& f_58857_.m_7702_(candidate) instanceof InventariumBlockEntity) {
					return candidate;
				}
			}
		}
		return target;
	}

	// Follows chained tallies to the final target, giving up on loops
	private Optional<BlockPos> ultimateTarget() {
		Set<BlockPos> visited = new HashSet<>();
		TallyBlockEntity tile = this;
		// Allows at most 64 hops; a position seen twice, as in A to B to A, or a longer chain,
		// yields no target.
		for (int i = 0; i < 64; i++) {
			if (!visited.add(tile.f_58858_)) return Optional.empty();
			Optional<BlockPos> target = tile.directTarget();
			if (target.isEmpty()) return target;
			// Each hop's position is looked up in this tally's level, so a chain is followed only
			// within one level.
			if (!(f_58857_.m_7702_(target.get()) instanceof TallyBlockEntity next)) return target;
			tile = next;
		}
		return Optional.empty();
	}

	private List<ItemStack> detected(BlockPos target) {
		String kind = ((TallyBlock) m_58900_().m_60734_()).kind;
		List<ItemStack> items = new ArrayList<>();
		// Set true up front; only the branches below that find nothing usable clear it.
		validTarget = true;

		if (kind.equals("world")) {
			// World tallies read the area at their own direct target rather than the end of a
			// chain.
			target = directTarget().orElse(target);
			// The block-sized box is grown by 0.1 so items resting on its faces are counted;
			// stacks are copied so filtering cannot change the entities.
			for (ItemEntity entity : f_58857_.m_45976_(ItemEntity.class, new AABB(target).m_82400_(0.1))) {
				if (entity.m_6084_()) items.add(entity.m_32055_().m_41777_());
			}
			return items;
		}

		if (kind.equals("drops")) {
			BlockState state = f_58857_.m_8055_(target);
			validTarget = !state.m_60795_();
			// Drops are only computed on a server level; elsewhere the list stays empty while the
			// target still counts as valid.
			if (validTarget && f_58857_ instanceof ServerLevel serverLevel) {
				items.addAll(Block.m_49869_(state, serverLevel, target, f_58857_.m_7702_(target)));
				ItemStack block = new ItemStack(state.m_60734_());
				// The block's own item is added unless it is already among the drops, or the block
				// has no item form.
				if (!block.m_41619_() && items.stream().noneMatch(stack -> ItemStack.m_150942_(stack, block))) {
					items.add(block);
				}
			}
			return items;
		}

		BlockEntity tile = f_58857_.m_7702_(target);
		if (tile instanceof Container container) {
			// Reads at most 65536 slots, so a huge inventory cannot make one refresh unbounded.
			for (int i = 0; i < Math.min(65536, container.m_6643_()); i++) {
				items.add(container.m_8020_(i).m_41777_());
			}
		} else if (tile != null) {
			Optional<IItemHandler> handler = tile.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve();
			validTarget = handler.isPresent();
			if (validTarget) {
				for (int i = 0; i < Math.min(65536, handler.get().getSlots());
						i++) items.add(handler.get().getStackInSlot(i).m_41777_());
			}
		} else {
			validTarget = false;
		}
		return items;
	}

	public void refresh() {
		if (f_58857_ == null || f_58857_.f_46443_) return;
		// Cleared first so that a missing target leaves the tally invalid and unpowered.
		validTarget = false;

		Optional<BlockPos> target = ultimateTarget();
		ItemStack stack = stored(0);
		boolean powered = false;
		String kind = ((TallyBlock) m_58900_().m_60734_()).kind;

		// An inventarium core is read through its contents snapshot instead of slot by slot, and
		// only once its capacity reports it loaded.
		if (target.isPresent() && !kind.equals("world") && !kind.equals("drops")
				&& f_58857_.m_7702_(target.get()) instanceof InventariumBlockEntity core) {
			validTarget = core.capacity().loaded();
			if (validTarget && stack.m_41720_() instanceof FilterItem item) {
				powered = ItemFilter.load(stack).tallySnapshot(
						core.contents().entries(), item.blacklist, requireAll);
			}
		} else {
			List<ItemStack> items = target.map(this::detected).orElseGet(List::of);
			powered = validTarget && stack.m_41720_() instanceof FilterItem item
					&& ItemFilter.load(stack).tally(items, item.blacklist, requireAll);
		}

		// Compares against the current lit state, so blocks and neighbours are only updated when
		// the signal actually flips; all six neighbours are notified so adjacent redstone re-reads
		// it.
		if (powered != hasComparatorSignal()) {
			f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(TallyBlock.LIT, powered), 3);
			for (Direction direction : Direction.values()) {
				f_58857_.m_46672_(f_58858_.m_121945_(direction), m_58900_().m_60734_());
			}
		}
	}

	@Override
	protected void inventoryChanged() {
		super.inventoryChanged();
		// Re-evaluates immediately so inserting or removing a filter updates the signal without
		// waiting for the next staggered tick.
		refresh();
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128379_("RequireAll", requireAll);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// A missing key reads as true, matching the field's default for tallies saved without it.
		requireAll = !tag.m_128441_("RequireAll") || tag.m_128471_("RequireAll");
	}

	@Override
	public Component m_5446_() {
		return m_58900_().m_60734_().m_49954_();
	}

	@Override
	public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
		return new TallyMenu(id, inventory, this);
	}
}
