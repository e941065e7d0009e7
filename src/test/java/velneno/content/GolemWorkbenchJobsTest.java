/*
 * Tests the golem workbench: recipes are added as a data pack would add them, a player places the
 * bench and fills its template grid and material slots through the menu, and a golem placed beside
 * it crafts the template from those materials. Templates are set by clicking grid slots with a
 * carried item, and materials by shift-clicking a stack out of inventory slot 0. Further tests
 * cover upgrade sockets and extra template pages, a golem that needs a thinking cap for a wider
 * recipe, heat and water cooling, and JEI moving a crafting recipe into the selected page.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.IntStream;

import velneno.TestGame;
import velneno.api.GolemWorkbenchSpeeds;
import velneno.client.GolemWorkbenchScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.library.Jei;

import org.junit.jupiter.api.Test;

import tc4revival.content.GolemEntity;
import tc4revival.content.TCItems;

class GolemWorkbenchJobsTest {
    static final Item COBBLE = Items.f_42594_, STICK = Items.f_42398_;

    /** Adds a recipe as a data pack would; the JSON is written with single quotes. */
    static void recipe(RecipeSerializer<?> serializer, String id, String json) {
        // Swapping single quotes for double ones turns the readable Java string into valid JSON
        // before the serializer parses it.
        TestGame.server().m_129894_().add(serializer.m_6729_(new ResourceLocation("velneno", id), JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject()));
    }

    static void recipe(String id, String pattern, String result) {
        // The key maps c to cobblestone and s to stick, so the pattern ['c','s'] is one column,
        // cobblestone above a stick.
        recipe(RecipeSerializer.f_44076_, id, "{'pattern':" + pattern + ",'key':{'c':{'item':'minecraft:cobblestone'},'s':{'item':'minecraft:stick'}},"
                + "'result':{'item':'minecraft:" + result + "'}}");
    }

    static GolemWorkbenchBlockEntity bench(ServerPlayer player, BlockPos pos) {
        // Netherrack goes under both the bench position and the block east of it.
        for (int x = 0; x < 2; x++) TestGame.overworld().m_46597_(pos.m_7918_(x, -1, 0), Blocks.f_50134_.m_49966_());
        TestGame.place(player, new ItemStack(Content.GOLEM_WORKBENCH.get()), pos);
        return (GolemWorkbenchBlockEntity) TestGame.overworld().m_7702_(pos);
    }

    static GolemWorkbenchMenu open(ServerPlayer player, BlockPos pos) {
        TestGame.useOn(player, ItemStack.f_41583_, pos, Direction.UP);
        return (GolemWorkbenchMenu) player.f_36096_;
    }

    /** Sets the templates of the selected page from the carried stack and shift-clicks the stacks into the materials. */
    static void fill(GolemWorkbenchMenu menu, ServerPlayer player, Item[] template, ItemStack... materials) {
        // Template slots run row by row three wide, so {null, COBBLE, null, null, STICK} fills
        // slots 1 and 4, one column with cobblestone over stick.
        for (int slot = 0; slot < template.length; slot++) if (template[slot] != null) {
            menu.setCarried(new ItemStack(template[slot]));
            menu.m_150399_(slot, 0, ClickType.PICKUP, player);
        }
        // The carried stack is cleared, or it would remain on the cursor while the materials are
        // moved.
        menu.setCarried(ItemStack.f_41583_);
        for (ItemStack stack : materials) {
            player.m_150109_().m_6836_(0, stack);
            // Menu slot 46 is taken to be inventory slot 0, where the stack was just placed, and
            // the quick move sends it into the materials.
            menu.m_150399_(46, 0, ClickType.QUICK_MOVE, player);
        }
    }

    static GolemEntity golem(ServerPlayer player, BlockPos at, String tag) {
        var placer = new ItemStack(TCItems.GOLEM_PLACER.get());
        if (tag != null) placer.m_41784_().m_128359_("customMaterial", tag);
        TestGame.useOn(player, placer, at.m_7495_(), Direction.UP);
        // The golem is looked up inside the box of the block it was placed into.
        return TestGame.overworld().m_6443_(GolemEntity.class, new AABB(at), g -> true).get(0);
    }

    @Test
    void aGolemAtTheBenchCraftsTheTemplateFromItsMaterials() {
        recipe("b_sword", "['c','s']", "stone_sword");
        var pos = new BlockPos(20000, 64, 0);
        var player = TestGame.player("bSmith", pos.m_7918_(0, 0, 2));
        var tile = bench(player, pos);
        fill(open(player, pos), player, new Item[] {null, COBBLE, null, null, STICK}, new ItemStack(COBBLE, 3), new ItemStack(STICK, 3));
        assertInstanceOf(GolemWorkbenchScreen.class, Minecraft.m_91087_().f_91080_);
        var golem = golem(player, pos.m_121945_(Direction.EAST), null);
        TestGame.tick(40);
        assertTrue(golem.carried().m_150930_(Items.f_42425_));
        // One sword was made, so each material stack dropped from 3 to 2.
        assertEquals(2, tile.materials().getStackInSlot(0).m_41613_());
        assertEquals(2, tile.materials().getStackInSlot(1).m_41613_());
    }

    @Test
    void upgradesGoIntoTheSocketOfTheSideTheyAreUsedOnAndComeBackWithTheBench() {
        var pos = new BlockPos(20010, 64, 0);
        var player = TestGame.player("bTinker", pos.m_7918_(0, 0, 2));
        var tile = bench(player, pos);
        assertEquals(0, TestGame.drawn(tile));
        // Three copies of upgrade 1 are used; only the first use fits a socket.
        var pages = new ItemStack(Content.WORKBENCH_UPGRADES.get(1).get(), 3);
        assertEquals(InteractionResult.CONSUME, TestGame.useOn(player, pages, pos, Direction.NORTH));
        // the socket is taken, and the top has none
        TestGame.useOn(player, pages, pos, Direction.NORTH);
        TestGame.useOn(player, pages, pos, Direction.UP);
        // Only one page was used: the second north use finds the socket taken and the top has no
        // socket, so 3 - 1 = 2 remain.
        assertEquals(2, pages.m_41613_());
        // Socket 0 holds upgrade 1, and -1 marks each of the other three sockets as empty.
        assertEquals(List.of(1, -1, -1, -1), IntStream.range(0, 4).map(tile::upgrade).boxed().toList());
        assertTrue(TestGame.drawn(tile) > 0);
        // a second page to choose, no third
        var menu = open(player, pos);
        assertEquals(2, tile.recipes());
        // Button 1 picks the second template page, and button 2 is refused because no third page
        // exists.
        assertTrue(menu.m_6366_(player, 1));
        assertEquals(false, menu.m_6366_(player, 2));
        fill(menu, player, new Item[] {STICK}, new ItemStack(COBBLE, 5));
        player.m_6915_();
        assertTrue(tile.template(1, 0).m_150930_(STICK));
        // The save-and-load round trip checks that sockets, the second page's template and the
        // materials are all written to NBT.
        var copy = (GolemWorkbenchBlockEntity) BlockEntity.loadStatic(pos, tile.m_58900_(), tile.saveWithFullMetadata());
        assertEquals(1, copy.upgrade(0));
        assertTrue(copy.template(1, 0).m_150930_(STICK) && copy.template(0, 0).m_41619_());
        assertEquals(5, copy.materials().getStackInSlot(0).m_41613_());
        player.destroyBlock(pos);
        var drops = TestGame.overworld().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1)).stream().map(ItemEntity::m_32055_).toList();
        // Breaking the bench drops the upgrade from its socket and the five cobblestone from its
        // materials.
        assertTrue(drops.stream().anyMatch(s -> s.m_150930_(pages.m_41720_())));
        assertTrue(drops.stream().anyMatch(s -> s.m_150930_(COBBLE) && s.m_41613_() == 5));
    }

    @Test
    void wideRecipesOfSeveralKindsWaitForAnAdvancedGolemAndWrongMaterialsMakeNothing() {
        recipe("b_pole", "['c','s','s']", "gold_nugget");
        var pos = new BlockPos(20020, 64, 0);
        var player = TestGame.player("bPoleSmith", pos.m_7918_(0, 0, 2));
        var tile = bench(player, pos);
        // The pattern is three rows tall, so the template fills slots 0, 3 and 6, while the
        // materials given do not match it.
        fill(open(player, pos), player, new Item[] {COBBLE, null, null, STICK, null, null, STICK}, new ItemStack(Items.f_41832_, 4));
        var golem = golem(player, pos.m_121945_(Direction.EAST), null);
        TestGame.tick(40);
        assertTrue(golem.carried().m_41619_());
        // An empty template array keeps the grid and only adds one cobblestone and two sticks.
        fill(open(player, pos), player, new Item[0], new ItemStack(COBBLE), new ItemStack(STICK, 2));
        TestGame.tick(40);
        // The materials now fit, yet a golem without the thinking cap still makes nothing.
        assertTrue(golem.carried().m_41619_());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Content.THINKING_CAP.get()));
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        TestGame.tick(40);
        assertTrue(golem.carried().m_150930_(Items.f_42587_));
        // The craft used up the second material slot.
        assertTrue(tile.materials().getStackInSlot(1).m_41619_());
    }

    @Test
    void theGolemsMaterialSetsThePaceAndAnAdjacentWaterSourceCoolsAnOverheatedBench() {
        recipe("b_sword", "['c','s']", "stone_sword");
        // The golem material registered here is given speed 30 and is set on the placer below.
        GolemWorkbenchSpeeds.register("test:brick", 30);
        var pos = new BlockPos(20030, 64, 0);
        var player = TestGame.player("bStoker", pos.m_7918_(0, 0, 2));
        var tile = bench(player, pos);
        // Upgrade 0 goes into the south socket.
        TestGame.useOn(player, new ItemStack(Content.WORKBENCH_UPGRADES.get(0).get()), pos, Direction.SOUTH);
        fill(open(player, pos), player, new Item[] {COBBLE, null, null, STICK}, new ItemStack(COBBLE, 2), new ItemStack(STICK, 2));
        var golem = golem(player, pos.m_121945_(Direction.EAST), "test:brick");
        // Ten ticks suffice here, where the other tests wait forty.
        TestGame.tick(10);
        assertTrue(golem.carried().m_150930_(Items.f_42425_));
        golem.carried(ItemStack.f_41583_);
        var saved = tile.m_187482_();
        // The middle value of Process is set to 5000, which is read back as heat above 4000 after
        // one tick.
        saved.m_128385_("Process", new int[] {0, 5000, 0});
        tile.m_142466_(saved);
        TestGame.tick(1);
        // The golem at the overheated bench receives the effect checked here.
        assertTrue(golem.m_21023_(MobEffects.f_19597_));
        assertTrue(tile.process().heat() > 4000);
        var water = pos.m_121945_(Direction.WEST);
        TestGame.overworld().m_46597_(water, Blocks.f_49990_.m_49966_());
        TestGame.tick(1);
        // A water source beside the bench takes the heat below zero and is used up, leaving air.
        assertTrue(tile.process().heat() < 0);
        assertTrue(TestGame.overworld().m_8055_(water).m_60795_());
    }

    @Test
    @SuppressWarnings("unchecked")
    void jeiTransfersACraftingRecipeIntoTheSelectedTemplatePage() {
        recipe("b_sword", "['c','s']", "stone_sword");
        var pos = new BlockPos(20040, 64, 0);
        var player = TestGame.player("bPlanner", pos.m_7918_(0, 0, 2));
        var tile = bench(player, pos);
        var menu = open(player, pos);
        // The bench's handler is the one whose container class is GolemWorkbenchMenu.
        var handler = (IRecipeTransferHandler<GolemWorkbenchMenu, CraftingRecipe>) Jei.start().transferHandlers.keySet().stream()
                .filter(h -> h.getContainerClass() == GolemWorkbenchMenu.class).findFirst().orElseThrow();
        var sword = (CraftingRecipe) TestGame.server().m_129894_().m_44043_(new ResourceLocation("velneno", "b_sword")).orElseThrow();
        // The transfer runs on the client copy of the menu.
        CraftingFocusJobsTest.asClient(player, () -> handler.transferRecipe((GolemWorkbenchMenu) menu.remote, sword, null, player, false, true));
        assertTrue(tile.template(0, 0).m_150930_(COBBLE));
        assertTrue(tile.template(0, 3).m_150930_(STICK));
        // Cobblestone lands in slot 0 and the stick in slot 3, one row down in the three-wide
        // grid, while slot 1 stays empty.
        assertTrue(tile.template(0, 1).m_41619_());
    }
}
