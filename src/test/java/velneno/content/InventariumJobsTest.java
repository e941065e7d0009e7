/*
 * Tests the inventarium: a core placed on an order crystal above its structure of amber, shelves
 * and amber memories, scribes linked to the core that read the inventories they face, and a screen
 * that pages, searches and sorts what the scribes see. The static helpers build that world in the
 * shared overworld, and GolemCourierJobsTest imports them as well. Scribes need ordo vis from an
 * aura node before they read anything or open a menu. Pointer eyes placed on a scribe pointer
 * widen its range or add block types to what it reads.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import thaumcraft.api.aspects.Aspect;
import velneno.TestGame;
import velneno.api.VelnenoAPI;
import velneno.client.InventariumScreen;

class InventariumJobsTest {
    /**
     * Every test, including those in GolemCourierJobsTest, builds in this one level, so each picks
     * positions far from the others.
     */
    static final ServerLevel LEVEL = TestGame.overworld();

    /**
     * Blocks are looked up by id, for blocks that have no Content field.
     */
    static Block block(String id) { return BuiltInRegistries.f_256975_.get(new ResourceLocation(id)); }

    static void set(BlockPos at, Block block) { LEVEL.m_46597_(at, block.m_49966_()); }

    /** Amber two below, eight shelves around the crystal's level, amber memories beside the amber. */
    static void structure(BlockPos at, int memories) {
        set(at.m_6625_(2), block("velneno:glowing_amber"));
        // The eight shelves sit one block below the core at knight-move offsets around its column.
        for (int[] s : new int[][] {{-2, -1}, {-2, 1}, {2, -1}, {2, 1}, {-1, -2}, {1, -2}, {-1, 2}, {1, 2}})
            set(at.m_7918_(s[0], -1, s[1]), Content.GREATWOOD_BOOKSHELF.get());
        int[][] beside = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        // At most four memories fit beside the amber; a larger count overruns the offset array.
        for (int i = 0; i < memories; i++) set(at.m_7918_(beside[i][0], -2, beside[i][1]), Content.AMBER_MEMORY.get());
    }

    /** The player places the core on an order crystal above its structure; the core starts on its first tick. */
    static InventariumBlockEntity core(ServerPlayer player, BlockPos at, int memories) {
        // The crystal is set last, under the core position, and one tick lets the core start.
        structure(at, memories);
        set(at.m_7495_(), block("thaumcraft:crystal_cluster_order"));
        TestGame.place(player, new ItemStack(Content.INVENTARIUM.get()), at);
        TestGame.tick(1);
        return (InventariumBlockEntity) LEVEL.m_7702_(at);
    }

    /** An aura node full of ordo vis, which scribes and tomes drain. */
    static void node(BlockPos at) {
        set(at, TCArcane.AURA_NODE.get());
        ((AuraNodeBlockEntity) LEVEL.m_7702_(at)).charge().add(Aspect.ORDER.modern(), 5000);
    }

    /** The player places the device on netherrack and links it with a wand. */
    static BlockPos device(ServerPlayer player, Block block, BlockPos at) {
        set(at.m_7495_(), Blocks.f_50134_);
        // The netherrack below gives the device a block to stand on, and the wand then links it to
        // a core.
        TestGame.place(player, new ItemStack(block), at);
        TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), at, Direction.UP);
        return at;
    }

    static ChestBlockEntity chest(BlockPos at, ItemStack... stacks) {
        set(at, Blocks.f_50087_);
        var chest = (ChestBlockEntity) LEVEL.m_7702_(at);
        // Stacks fill the chest's slots in order from slot 0.
        for (int i = 0; i < stacks.length; i++) chest.m_6836_(i, stacks[i]);
        return chest;
    }

    static ItemStack eye(ServerPlayer player, BlockPos target) {
        var eye = new ItemStack(Content.CRYSTAL_EYE.get());
        TestGame.useOn(player, eye, target, Direction.UP);
        return eye;
    }

    /**
     * orElseThrow fails the test if the eye holds no link.
     */
    static BlockPos eyeTarget(ItemStack eye) { return ((CrystalEyeItem) eye.m_41720_()).linkedPosition(eye).orElseThrow().m_122646_(); }

    /**
     * The list must not be empty, or the index -1 throws.
     */
    static String lastMessage(ServerPlayer player) { return player.messages().get(player.messages().size() - 1).getString(); }


    static Map<Item, Long> counts(InventariumContents.Snapshot snapshot) {
        // Entries of the same item with different tags are summed into one count.
        return snapshot.entries().stream().collect(Collectors.toMap(e -> e.item().m_41720_(), InventariumContents.Entry::amount, Long::sum));
    }

    @Test
    void coreStartsOnItsStructureAndBreaksWithIt() {
        var at = new BlockPos(30000, 66, 10);
        var player = TestGame.player("cCore", at.m_7918_(0, 0, 6));
        structure(at, 0);
        set(at.m_7918_(1, -1, 2), Content.SILVERWOOD_BOOKSHELF.get());
        set(at.m_7918_(3, 0, 3), block("thaumcraft:crystal_cluster_order"));
        set(at.m_7495_(), Blocks.f_50134_);
        var item = new ItemStack(Content.INVENTARIUM.get());
        TestGame.place(player, item, at);
        // With netherrack under it, placing the core is refused.
        assertTrue(LEVEL.m_8055_(at).m_60795_(), "no order crystal beneath: not placed");
        set(at.m_7495_(), block("thaumcraft:crystal_cluster_order"));
        TestGame.place(player, item, at);
        TestGame.tick(1);
        var core = (InventariumBlockEntity) LEVEL.m_7702_(at);
        assertTrue(LEVEL.m_8055_(at.m_7495_()).m_60795_(), "the crystal is consumed");
        // Seven greatwood shelves and one silverwood shelf give 7 * 216 + 486 = 1998 slots.
        assertEquals(7 * 216 + 486, core.capacity().slots());
        assertEquals(2, core.capacity().nodes());
        assertEquals(18, core.capacity().distance());
        var shelf = at.m_7918_(1, -1, 2);
        // The bonus depends on the shelf block only, so both are asked at the same position.
        assertEquals(8, Content.SILVERWOOD_BOOKSHELF.get().getEnchantPowerBonus(LEVEL.m_8055_(shelf), LEVEL, shelf));
        assertEquals(4, Content.GREATWOOD_BOOKSHELF.get().getEnchantPowerBonus(LEVEL.m_8055_(shelf), LEVEL, shelf));
        assertTrue(TestGame.drawn(core) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.INVENTARIUM.get())) > 0);

        // amber memory lights only where it touches amber under the core
        set(at.m_7918_(1, -2, 0), Content.AMBER_MEMORY.get());
        set(at.m_7918_(3, -2, 3), Content.AMBER_MEMORY.get());
        TestGame.tick(1);
        assertTrue(LEVEL.m_8055_(at.m_7918_(1, -2, 0)).m_61143_(AmberMemoryBlock.ACTIVE));
        // The memory at (3, -2, 3) touches no amber, so it stays off.
        assertFalse(LEVEL.m_8055_(at.m_7918_(3, -2, 3)).m_61143_(AmberMemoryBlock.ACTIVE));

        // a missing shelf is struck once, then the core breaks and drops itself
        set(shelf, Blocks.f_50016_);
        TestGame.tick(81);
        // With a shelf gone, the core is still in place after 81 ticks and is broken within the
        // next 40.
        assertSame(core, LEVEL.m_7702_(at));
        TestGame.tick(40);
        assertTrue(LEVEL.m_8055_(at).m_60795_());
        assertTrue(LEVEL.m_45976_(ItemEntity.class, new AABB(at).m_82400_(1)).stream()
                .anyMatch(drop -> drop.m_32055_().m_150930_(Content.INVENTARIUM.get().m_5456_())));
    }

    @Test
    void scribeMakesTheInventoriesItPointsAtSources() {
        var at = new BlockPos(30050, 66, 10);
        var player = TestGame.player("cScribe", at.m_7918_(0, 0, 7));
        var core = core(player, at, 0);
        var scribe = device(player, Content.SCRIBE.get(), at.m_7918_(0, 0, 5));
        assertEquals("message.velneno.scribe.linked", lastMessage(player));
        assertTrue(core.hasNode(scribe));
        device(player, Content.SCRIBE.get(), at.m_7918_(-3, 0, 6));
        // The core has one node for scribes, and the first scribe holds it.
        assertEquals("message.velneno.scribe.no_core", lastMessage(player), "the core's one node is taken");
        TestGame.useOn(player, ItemStack.f_41583_, scribe, Direction.NORTH);
        // The player's open container is still the inventory menu, so no scribe menu opened.
        assertSame(player.f_36095_, player.f_36096_, "without vis the scribe stays shut");

        // a double chest in front (read once), a hopper read through a registered provider, a blacklisted tally
        var left = chest(scribe.m_7918_(0, 0, -1), new ItemStack(Items.f_42594_, 10));
        var right = chest(scribe.m_7918_(1, 0, -1), new ItemStack(Items.f_42587_, 5));
        LEVEL.m_46597_(left.m_58899_(), left.m_58900_().m_61124_(ChestBlock.f_51479_, ChestType.LEFT));
        // Setting the two chest types joins the chests into one double chest.
        LEVEL.m_46597_(right.m_58899_(), right.m_58900_().m_61124_(ChestBlock.f_51479_, ChestType.RIGHT));
        var hopper = scribe.m_7918_(-1, 0, 1);
        set(hopper, Blocks.HOPPER);
        var stored = new ItemStackHandler(1);
        stored.setStackInSlot(0, new ItemStack(Items.f_42587_, 64));
        VelnenoAPI.registerInventariumContentsProvider(new ResourceLocation("velneno", "vault"), 0,
                (tile, side) -> tile.m_58899_().equals(hopper) ? Optional.of(stored) : Optional.empty());
        var tally = scribe.m_7918_(-2, 0, 0);
        set(tally, Content.TALLIES.get("inventory").get());
        LEVEL.m_7702_(tally).getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().orElseThrow()
                .insertItem(0, new ItemStack(Items.f_42329_, 7), false);
        chest(scribe.m_7918_(4, 0, 0), new ItemStack(Items.f_41905_, 2));
        node(scribe.m_6630_(3));
        TestGame.tick(2);
        // Only the double chest in front is read: 10 cobblestone and 5 nuggets, while the hopper,
        // the tally and the chest four blocks east are not counted.
        assertEquals(Map.of(Items.f_42594_, 10L, Items.f_42587_, 5L), counts(core.contents()), "the chest type in front");

        // pointer eyes: one aimed at the scribe widens the range, the others pick block types
        TestGame.place(player, new ItemStack(Content.SCRIBE_POINTER.get()), scribe.m_7494_());
        // The eye on the scribe widens the range to reach the east chest, the others add chests,
        // hoppers and tallies as block types.
        for (var target : new BlockPos[] {scribe, left.m_58899_(), hopper, tally})
            TestGame.useOn(player, eye(player, target), scribe.m_7494_(), Direction.NORTH);
        TestGame.tick(1);
        // The hopper's 64 nuggets join the 5 in the chest for 69, the east chest adds its two
        // items, and the tally's 7 stay out.
        assertEquals(Map.of(Items.f_42594_, 10L, Items.f_42587_, 69L, Items.f_41905_, 2L), counts(core.contents()));
        TestGame.useOn(player, ItemStack.f_41583_, scribe.m_7494_(), Direction.NORTH);
        // The eye taken back lands in inventory slot 0 and is the last one placed, aimed at the
        // tally.
        assertEquals(tally, eyeTarget(player.m_150109_().f_35974_.get(0)), "an empty hand takes the last eye back");
        assertTrue(TestGame.drawn(LEVEL.m_7702_(scribe)) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.SCRIBE.get())) > 0);
    }

    @Test
    void inventariumScreenPagesSearchesAndSorts() {
        var at = new BlockPos(30100, 66, 10);
        var player = TestGame.player("cScreen", at.m_7918_(0, 0, 7));
        core(player, at, 0);
        var scribe = device(player, Content.SCRIBE.get(), at.m_7918_(0, 0, 5));
        node(scribe.m_6630_(3));
        chest(scribe.m_7918_(0, 0, -1), new ItemStack(Items.f_42594_, 1), new ItemStack(Items.f_42329_, 30));
        // Three chests of 21 nuggets each get distinct Mark values, so none merge and there are 63
        // nugget entries.
        for (int c = 0; c < 3; c++) {
            var chest = chest(scribe.m_7918_(c - 1, 0, -2));
            for (int i = 0; i < 21; i++) {
                var nugget = new ItemStack(Items.f_42587_);
                nugget.m_41784_().m_128405_("Mark", c * 21 + i);
                chest.m_6836_(i, nugget);
            }
        }
        TestGame.tick(2);
        TestGame.useOn(player, ItemStack.f_41583_, scribe, Direction.NORTH);
        var menu = (InventariumMenu) player.f_36096_;
        var screen = (InventariumScreen) Minecraft.m_91087_().f_91080_;
        assertSame(menu.remote, screen.m_6262_());
        assertEquals(2, menu.pages());
        assertEquals(Items.f_42594_, menu.f_38839_.get(0).m_7993_().m_41720_());
        TestGame.asClient(player, () -> {
            // The click at this offset turns to the second page.
            screen.m_6375_(screen.getGuiLeft() + 183, screen.getGuiTop() + 115, 0);
            assertEquals(1, menu.page());
            ((EditBox) screen.focused).type("dirt");
            TestGame.tick(1);
            // The search leaves one entry, the stack of 30.
            assertEquals(30, menu.amount(0));
            assertTrue(menu.f_38839_.get(1).m_7993_().m_41619_());
            ((EditBox) screen.focused).m_94144_("");
            // Clearing the search and clicking this offset switches on quantity sorting, which is
            // stored on the player.
            screen.m_6375_(screen.getGuiLeft() + 148, screen.getGuiTop() + 120, 0);
        });
        assertTrue(menu.quantitySort());
        assertTrue(player.getPersistentData().m_128469_("PlayerPersisted").m_128471_("VelnenoInventariumQuantitySort"));
        assertEquals(Items.f_42329_, menu.f_38839_.get(0).m_7993_().m_41720_(), "the largest count first");
        // Button 3 turns on the local view.
        assertTrue(menu.m_6366_(player, 3));
        assertTrue(menu.localView());
    }
}
