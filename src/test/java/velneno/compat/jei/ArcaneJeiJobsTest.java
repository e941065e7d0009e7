/*
 * Checks that the JEI arcane category lists arcane recipes whose research is enabled and lays out
 * and draws them. arcane() builds a recipe from JSON through the recipe serializer and adds it to
 * the server's recipe manager. The test adds one recipe with vis and one gated by research, then
 * starts JEI with ADVANCED_JARRING turned off. It expects the gated recipe to be missing and the
 * other recipe's slots and vis text to be correct.
 */
package velneno.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import velneno.TestGame;
import velneno.VelnenoConfig;

import mezz.jei.library.Jei;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import tc4revival.content.ArcaneRecipe;

class ArcaneJeiJobsTest {
    static void arcane(String id, String extra) {
        TestGame.server().m_129894_().add(ArcaneRecipe.SERIALIZER.m_6729_(new ResourceLocation("velneno", id), JsonParser.parseString(
                ("{'pattern':['d','d'],'key':{'d':{'item':'minecraft:dirt'}},'result':{'item':'minecraft:gold_nugget'}," + extra + "}").replace('\'', '"')).getAsJsonObject()));
    }

    @Test
    void theJeiPluginRegistersTheArcaneCategoryWithTheArcaneRecipesOfEnabledResearch() {
        TestGame.player("bReader", new BlockPos(20140, 64, 0));
        arcane("b_jei_shown", "'vis':{'aer':5,'ordo':2}");
        arcane("b_jei_hidden", "'research':'velneno:ADVNODEJAR'");
        Jei jei;
        // The setting is restored in finally even if start() throws, so later tests see it turned
        // on.
        VelnenoConfig.ADVANCED_JARRING.set(false);
        try {
            jei = Jei.start();
        } finally {
            VelnenoConfig.ADVANCED_JARRING.set(true);
        }
        var category = (ArcaneJeiCategory) jei.categories.get(ArcaneJeiCategory.TYPE);
        var recipes = jei.recipes.get(ArcaneJeiCategory.TYPE).stream().map(ArcaneJeiRecipe.class::cast)
                .filter(r -> r.source().m_6423_().m_135827_().equals("velneno")).toList();
        assertFalse(recipes.stream().anyMatch(r -> r.source().m_6423_().m_135815_().equals("b_jei_hidden")));
        var recipe = recipes.stream().filter(r -> r.source().m_6423_().m_135815_().equals("b_jei_shown")).findFirst().orElseThrow();
        assertEquals(Map.of("aer", 5, "ordo", 2), recipe.vis());
        var layout = new Jei.Layout();
        category.setRecipe(layout, recipe, null);
        // The layout has ten slots. Slot 9 holds the result stack, and slot 3 holds an Ingredient
        // that must accept the tested item.
        assertEquals(10, layout.slots.size());
        assertTrue(((ItemStack) layout.slots.get(9).contents().get(0)).m_150930_(Items.f_42587_));
        assertTrue(layout.slots.get(3).contents().get(0) instanceof net.minecraft.world.item.crafting.Ingredient dirt && dirt.test(new ItemStack(Items.f_42329_)));
        var graphics = new GuiGraphics();
        category.draw(recipe, null, graphics, 0, 0);
        // The vis amounts 5 and 2 must appear as text entries in the graphics log after draw().
        assertTrue(graphics.log.containsAll(List.of("text 5", "text 2")));
    }
}
