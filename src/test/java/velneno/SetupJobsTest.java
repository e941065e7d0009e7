/*
 * Checks on the booted test server how velneno's configuration shapes what gets registered:
 * recipes and research that switch off with their options, warp and Pech trade values, a custom
 * enchanted ingredient, the scan bonus aspect, the config files with their defaults, reloads of an
 * existing server file and the creative tab's contents. Options are changed only inside with(),
 * which puts the old value back, so the tests can share the single server TestGame caches.
 */
package velneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.content.Content;
import velneno.content.ExperienceJarBlockEntity;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.aspect.entity.EntityAspects;
import tc4revival.research.KnowledgeSavedData;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.entities.PechTradeValues;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ScanRegistry;

class SetupJobsTest {
    private static final ResourceLocation LURE = new ResourceLocation("velneno:dimension_lure");
    private static final ResourceLocation FIRE = new ResourceLocation("velneno:refining/fire");

    /**
     * Sets the option only for the run; the finally block restores the previous value even when an
     * assertion inside fails, so later tests see the original setting, and nested calls each undo
     * their own option.
     */
    private static <T> void with(ForgeConfigSpec.ConfigValue<T> option, T value, Runnable run) {
        T old = option.get();
        option.set(value);
        try { run.run(); } finally { option.set(old); }
    }

    /**
     * Builds a new RecipeManager on every call and reports whether it holds a recipe under the
     * given id.
     */
    private static boolean loads(ResourceLocation recipe) { return new RecipeManager().m_44043_(recipe).isPresent(); }

    @Test
    void dimensionLureOffHidesItsRecipesAndResearch() {
        TestGame.server();
        // Baseline with default options: the lure recipe loads and its research is enabled.
        assertTrue(loads(LURE) && ResearchCategories.enabled("velneno:DIMENSIONLURE"));
        with(VelnenoConfig.DIMENSION_LURE, false, () -> {
            assertFalse(loads(LURE));
            assertFalse(ResearchCategories.enabled("velneno:NETHERRUNE_WISP"));
            // Switching the lure off still leaves the fire refining recipe and the blaze rune
            // research in place.
            assertTrue(loads(FIRE) && ResearchCategories.enabled("velneno:NETHERRUNE_BLAZE"));
        });
        // With zero slivers neither the fire refining recipe nor the entropic refining research
        // may be present, which the || inside assertFalse enforces.
        with(VelnenoConfig.REFINING_SLIVERS, 0, () -> assertFalse(loads(FIRE) || ResearchCategories.enabled("velneno:ENTROPICREFINING")));
        with(VelnenoConfig.ADVANCED_JARRING, false, () -> assertFalse(ResearchCategories.enabled("velneno:ADVNODEJAR")));
        // Runs after the advanced jarring option has been restored.
        assertEquals("NODEJAR", ResearchCategories.revealRequirement("velneno:ADVNODEJAR"));
    }

    @Test
    void warpPechTradeAndEnchantedIngredientAreRegistered() {
        TestGame.server();
        // Warp values follow the stream order: nethermind 2, mob lure 2, experience stone 1,
        // dimension lure 2.
        assertEquals(List.of(2, 2, 1, 2), java.util.stream.Stream.of("nethermind", "mob_lure", "experience_stone", "dimension_lure")
                .map(item -> ThaumcraftApi.warp(new ResourceLocation("velneno", item))).toList());
        assertEquals(new PechTradeValues.Trade(0, Content.MERCATUS_AMALGAM.get(), 7),
                PechTradeValues.trades().get(new ResourceLocation("velneno:mercatus_amalgam")));
        // The %d is filled with the minimum enchantment level: 2 for the working ingredient, 0 for
        // the rejected one below.
        String json = "{\"type\":\"velneno:enchanted\",\"item\":\"minecraft:stone_sword\",\"enchantment\":\"minecraft:silk_touch\",\"minimum\":%d}";
        var ingredient = CraftingHelper.getIngredient(JsonParser.parseString(json.formatted(2)), false);
        ItemStack sword = new ItemStack(Items.f_42425_);
        sword.m_41663_(Enchantments.f_44985_, 1);
        // Silk touch at level 1 is below the minimum of 2, so the sword does not match.
        assertFalse(ingredient.test(sword));
        // Enchanting again at level 2 gives the stack an entry that reaches the minimum, and a
        // match is then expected.
        sword.m_41663_(Enchantments.f_44985_, 2);
        assertTrue(ingredient.test(sword));
        // A minimum of 0 is refused while the JSON is parsed, as an IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CraftingHelper.getIngredient(JsonParser.parseString(json.formatted(0)), false));
    }

    @Test
    void aScannedWispAddsTheNetherAspectWhenOneIsSet() {
        var ignis = TCAspects.catalog().require("ignis");
        var vitium = TCAspects.catalog().require("vitium");
        // The wisp itself is worth 4 ignis, so both rounds expect 4 ignis points.
        EntityAspects.register("velneno:nether_wisp", new AspectAmounts().add(ignis, 4));
        // The first round leaves the nether aspect option empty, the second sets vitium; the
        // aspect is part of the player name, so each round scans with its own new player and
        // knowledge.
        for (String aspect : List.of("", "vitium")) {
            var player = TestGame.player("hScanner" + aspect, new BlockPos(80000, 64, 0));
            with(VelnenoConfig.NETHER_ASPECT, aspect, () -> assertTrue(ScanRegistry.scan(player, Content.NETHER_WISP.get().m_20615_(TestGame.overworld()))));
            var pools = KnowledgeSavedData.get(TestGame.server()).snapshot(player.m_20148_()).orElseThrow().knownAspects();
            // Expected 4 ignis each time, with vitium 0 in the empty round and 1 in the vitium
            // round; getOrDefault covers vitium never being recorded.
            assertEquals(List.of(4, aspect.isEmpty() ? 0 : 1), List.of(pools.get(ignis), pools.getOrDefault(vitium, 0)));
        }
    }

    /**
     * Maps each config key to its default value.
     */
    private static Map<String, Object> defaults(ForgeConfigSpec spec) {
        return spec.getValues().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getDefault()));
    }

    @Test
    void theFourConfigFilesCarryTheirKeysAndDefaults() {
        TestGame.server();
        // Each velneno config file name mapped to its type; toMap throws if two configs share a
        // file name, which fails the test.
        assertEquals(Map.of("velneno-revival-server.toml", ModConfig.Type.SERVER, "velneno-server.toml", ModConfig.Type.SERVER,
                "velneno-common.toml", ModConfig.Type.COMMON, "velneno-creative-tools.toml", ModConfig.Type.COMMON),
                ModLoadingContext.configs().stream().filter(c -> c.modId().equals("velneno")).collect(Collectors.toMap(ModConfig::fileName, ModConfig::type)));
        assertEquals(Map.of("loot.lesserDisjunctionWeight", 1, "loot.experiencePhialWeight", 3, "loot.blacksmithPhialWeight", 3), defaults(LootConfig.SPEC));
        assertEquals(Map.of("listInfinityJar", true, "listThinkingCap", true), defaults(CreativeToolsConfig.SPEC));
        var server = defaults(VelnenoConfig.SPEC);
        // 85 server options in all: 20 plus 13 times 5.
        assertEquals(20 + 13 * 5, server.size());
        // For list-valued defaults, such as the inventarium container blacklist, only the first
        // element is compared.
        assertEquals(List.of(true, 11, true, true, 0, 2000, 95, true, 15, 140, true, "infernus", false, "velneno:tally_inventory"),
                java.util.stream.Stream.of("advancedNodeJarring", "sliversFromInfusedStone", "redcrystalEmitsLight", "allowDimensionLure",
                        "thirstyTank.waterBottleAmount", "thirstyTank.cowMilkingCooldown", "experience.phialXP", "nethermind.ignoreSection",
                        "nethermind.basicLavaPercent", "worldgen.netherSpireChance", "creativeTools.thinkingCapCrafting",
                        "compatibility.netherAspect", "compatibility.botaniaBlacklistPhialXP", "inventarium.containerBlacklist")
                        .map(key -> server.get(key) instanceof List<?> list ? list.get(0) : server.get(key)).toList());
        assertEquals(5, server.keySet().stream().filter(key -> key.startsWith("nethermind.wisp.")).count());
    }

    @Test
    void anExistingServerConfigKeepsItsOldBehaviour() {
        TestGame.server();
        var spec = ModLoadingContext.configs().stream().filter(c -> c.fileName().equals("velneno-server.toml")).findFirst().orElseThrow().spec();
        try {
            // Loads a file without the ignore section key: a lava percent of 40 is taken as given
            // and the heart nether-only flag turns off, while the Loonium blacklist is expected to
            // stay true.
            spec.load(Map.of("nethermind.basicLavaPercent", 40, "netherHeart.netherOnly", false));
            assertEquals(40, NetherConfig.basicLavaChance());
            assertTrue(VelnenoConfig.LOONIUM_BLACKLIST.get() && !VelnenoConfig.HEART_NETHER_ONLY.get());
            // With ignoreSection set, the same 40 no longer counts and the chance is 15, and an
            // empty nether aspect turns the Loonium blacklist off.
            spec.load(Map.of("nethermind.ignoreSection", true, "nethermind.basicLavaPercent", 40, "compatibility.netherAspect", ""));
            assertEquals(15, NetherConfig.basicLavaChance());
            assertFalse(VelnenoConfig.LOONIUM_BLACKLIST.get());
        } finally {
            // Reloading with no values in finally resets the spec for later tests even if an
            // assertion above failed.
            spec.load();
        }
        assertEquals(15, NetherConfig.basicLavaChance());
        assertFalse(VelnenoConfig.LOONIUM_BLACKLIST.get());
    }

    @Test
    void theCreativeTabListsEveryItemWithTheToolsByConfig() {
        TestGame.server();
        var shown = Content.TAB.get().displayItems();
        // One display stack per registered item.
        assertEquals(Content.ITEMS.getEntries().size(), shown.size());
        var jar = shown.stream().filter(stack -> stack.m_150930_(Content.EXPERIENCE_JAR.get().m_5456_())).findFirst().orElseThrow();
        // The listed experience jar comes full: the XP in its BlockEntityTag equals the jar
        // capacity.
        assertEquals(ExperienceJarBlockEntity.CAPACITY, jar.m_41737_("BlockEntityTag").m_128451_("XP"));
        // Both tool options are off at once, nested so each is restored; exactly two stacks drop
        // out, the thinking cap and the infinity jar.
        with(CreativeToolsConfig.LIST_JAR, false, () -> with(CreativeToolsConfig.LIST_CAP, false, () -> {
            var items = Content.TAB.get().displayItems().stream().map(ItemStack::m_41720_).toList();
            assertEquals(shown.size() - 2, items.size());
            assertFalse(items.contains(Content.THINKING_CAP.get()) || items.contains(Content.INFINITY_JAR.get().m_5456_()));
        }));
    }
}
