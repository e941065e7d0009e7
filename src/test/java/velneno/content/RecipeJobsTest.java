/*
 * Tests recipes added to existing content. A golem placer with a thinking cap crafts into an
 * advanced golem, unless the config turns that recipe off. A thinking cap used on a golem makes it
 * advanced. Entropic refining in a crucible gives slivers as configured, and nothing when the
 * count is zero. An enchanted ingredient matches books at or above its minimum level, both from
 * JSON and after a network round trip. The craft helper drives the player's own 2x2 grid, while
 * refine queries the recipe manager with a fake crucible. Tests that change config restore the
 * default in finally blocks so later tests see it unchanged.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import velneno.TestGame;
import velneno.VelnenoConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CrucibleRecipe;
import tc4revival.content.TCItems;

import thaumcraft.api.config.FeatureRecipes;
import thaumcraft.api.research.ResearchCategories;

class RecipeJobsTest {
    /** Carries each stack onto the next slot of the player's 2x2 crafting grid and reads the result slot. */
    static ItemStack craft(ServerPlayer player, ItemStack... stacks) {
        // In the player's inventory menu, slot 0 is the craft result and slots 1 to 4 are the 2x2
        // grid.
        var menu = player.f_36095_;
        for (int slot = 1; slot <= 4; slot++) {
            menu.setCarried(slot <= stacks.length ? stacks[slot - 1] : ItemStack.f_41583_);
            menu.m_150399_(slot, 0, ClickType.PICKUP, player);
            // Clearing the carried stack stops the next click from swapping items between slots.
            menu.setCarried(ItemStack.f_41583_);
        }
        // The result is read from slot 0 without taking it, so the grid is not consumed.
        return menu.m_38853_(0).m_7993_();
    }

    @Test
    void aGolemPlacerWithAThinkingCapCraftsIntoAnAdvancedGolem() {
        var pos = new BlockPos(20300, 64, 0);
        var player = TestGame.player("bCapMaker", pos);
        TestGame.overworld().m_46597_(pos.m_7495_(), Blocks.f_50134_.m_49966_());
        var placer = new ItemStack(TCItems.GOLEM_PLACER.get());
        placer.m_41784_().m_128359_("material", "IRON");
        var cap = new ItemStack(Content.THINKING_CAP.get());
        // A placer with two caps gives nothing, because the recipe takes exactly one cap.
        assertTrue(craft(player, placer.m_41777_(), cap.m_41777_(), cap.m_41777_()).m_41619_());
        // With the recipe switched off, even the correct pair crafts nothing.
        VelnenoConfig.THINKING_CAP_RECIPE.set(false);
        try {
            assertTrue(craft(player, placer.m_41777_(), cap.m_41777_()).m_41619_());
        } finally {
            VelnenoConfig.THINKING_CAP_RECIPE.set(true);
        }
        var advanced = craft(player, placer, cap);
        // Taking the result consumes the grid, so slot 1 is empty afterwards.
        player.f_36095_.m_150399_(0, 0, ClickType.PICKUP, player);
        assertTrue(player.f_36095_.m_38853_(1).m_7993_().m_41619_());
        assertEquals("IRON", advanced.m_41783_().m_128461_("material"));
        TestGame.useOn(player, advanced, pos.m_7495_(), Direction.UP);
        var golem = TestGame.overworld().m_45976_(tc4revival.content.GolemEntity.class, new net.minecraft.world.phys.AABB(pos)).get(0);
        assertTrue(golem.configuration().advanced());
        // An advanced iron golem carries up to 128.
        assertEquals(128, golem.configuration().carryLimit());
    }

    @Test
    void aThinkingCapUsedOnAGolemMakesItAdvancedAndIsSpentOnce() {
        var pos = new BlockPos(20310, 64, 0);
        var player = TestGame.player("bCapper", pos);
        TestGame.overworld().m_46597_(pos.m_7495_(), Blocks.f_50134_.m_49966_());
        TestGame.useOn(player, new ItemStack(TCItems.GOLEM_PLACER.get()), pos.m_7495_(), Direction.UP);
        var golem = TestGame.overworld().m_45976_(tc4revival.content.GolemEntity.class, new net.minecraft.world.phys.AABB(pos)).get(0);
        var cow = new Cow(EntityType.COW, TestGame.overworld());
        var caps = new ItemStack(Content.THINKING_CAP.get(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, caps);
        // Using the cap on a cow spends nothing.
        player.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(3, caps.m_41613_());
        // The cap is used on the golem twice, but only one is spent, so the second use on an
        // already advanced golem takes nothing.
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        assertTrue(golem.configuration().advanced());
        assertEquals(2, caps.m_41613_());
    }

    /** A crucible holding the essentia, with the catalyst thrown in. */
    static final class Crucible extends SimpleContainer implements CrucibleRecipe.Input {
        /**
         * The catalyst is kept in this field rather than in the container's single slot, and the
         * recipe reads it through catalyst().
         */
        final ItemStack catalyst;
        final AspectAmounts essentia = new AspectAmounts();

        Crucible(String catalyst, int perditio) {
            // The container is sized to one slot only so that it can serve as the recipe input.
            super(1);
            // The catalyst is looked up by its registry id.
            this.catalyst = new ItemStack(BuiltInRegistries.f_257033_.get(new ResourceLocation(catalyst)));
            // The crucible holds perditio alone, in the given amount.
            essentia.add(TCAspects.catalog().require("perditio"), perditio);
        }

        @Override public ItemStack catalyst() { return catalyst; }
        @Override public AspectAmounts essentia() { return essentia; }
    }

    static ItemStack refine(Crucible crucible) {
        var level = TestGame.overworld();
        // The first crucible recipe that matches is assembled, and the result is an empty stack
        // when none matches.
        return level.m_7465_().m_44015_(CrucibleRecipe.TYPE, crucible, level).map(r -> r.m_5874_(crucible, level.m_9598_())).orElse(ItemStack.f_41583_);
    }

    @Test
    void entropicRefiningGivesTheConfiguredSliversAndNoneAtZero() {
        var fire = refine(new Crucible("thaumcraft:infused_stone_fire", 2));
        assertEquals(11, fire.m_41613_());
        assertTrue(fire.m_150930_(Content.SLIVERS.get("fire").get()));
        assertTrue(refine(new Crucible("thaumcraft:infused_stone_fire", 1)).m_41619_());
        // Setting the sliver count to 0 disables the recipe, its feature flag and the
        // ENTROPICREFINING research.
        VelnenoConfig.REFINING_SLIVERS.set(0);
        try {
            assertTrue(refine(new Crucible("thaumcraft:infused_stone_order", 2)).m_41619_());
            assertFalse(FeatureRecipes.enabled(new ResourceLocation("velneno", "refining/order")));
            assertFalse(ResearchCategories.enabled("velneno:ENTROPICREFINING"));
        } finally {
            VelnenoConfig.REFINING_SLIVERS.set(11);
        }
    }

    static ItemStack book(int level) {
        var book = new ItemStack(Items.f_42690_);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(Enchantments.f_44985_, level));
        return book;
    }

    @Test
    void theEnchantedIngredientMatchesTheEnchantmentAtTheLeastLevel() {
        // A one-ingredient recipe is registered that needs a silk touch book of level 2 or more
        // and gives an experience bottle.
        GolemWorkbenchJobsTest.recipe(RecipeSerializer.f_44077_, "b_enchanted", "{'ingredients':[{'type':'velneno:enchanted','item':'minecraft:enchanted_book',"
                + "'enchantment':'minecraft:silk_touch','minimum':2}],'result':{'item':'minecraft:experience_bottle'}}");
        var player = TestGame.player("bEnchanter", new BlockPos(20320, 64, 0));
        // Level 1 is below the minimum of 2, and a plain book has no enchantment at all. Only the
        // level 3 book crafts.
        assertTrue(craft(player, book(1)).m_41619_());
        assertTrue(craft(player, new ItemStack(Items.f_42690_)).m_41619_());
        assertTrue(craft(player, book(3)).m_150930_(Items.f_42612_));
        // its network form is the JSON form
        var buffer = new FriendlyByteBuf(Unpooled.buffer());
        EnchantedIngredient.SERIALIZER.write(buffer, new EnchantedIngredient(Items.f_42690_, Enchantments.f_44985_, 2));
        Ingredient read = EnchantedIngredient.SERIALIZER.parse(buffer);
        // After the round trip the minimum still holds: level 2 matches and level 1 does not.
        assertTrue(read.test(book(2)) && !read.test(book(1)));
    }
}
