/*
 * Tests the nethermind. A wand starts it only when its rune structure is complete, it can pay the
 * vis, and any creature runes have an active lure below. While running, its active runes turn
 * essentia from nearby jars into blocks or creatures. Outside the nether it makes biomes eerie,
 * and its instability hurts nearby players. The class also holds the shared world helpers (W, set,
 * wand, node, jar, nethermind, runes, count) that the lure and nether tests import statically.
 * Each test builds at its own coordinates in the overworld.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;

import velneno.TestGame;
import velneno.logic.NethermindStructure;

import java.util.Collections;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.AuraNodeType;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.NodeJarData;
import tc4revival.content.TCArcane;
import tc4revival.content.TCBiomes;
import tc4revival.content.TCItems;

class NethermindJobsTest {
    /**
     * This is the single overworld that all three test classes build in.
     */
    static final ServerLevel W = TestGame.overworld();

    static void set(BlockPos pos, Block block) { W.m_46597_(pos, block.m_49966_()); }

    static Block rune(String key) { return Content.NETHER_RUNES.get(key).get(); }

    /** A silverwood staff with gold caps holding the given vis. */
    static ItemStack wand(int ignis, int ordo) {
        var wand = new ItemStack(TCItems.WAND.get());
        wand.m_41784_().m_128359_("rod", "silverwood_staff");
        wand.m_41784_().m_128359_("cap", "gold");
        TCItems.WAND.get().addVis(wand, TCAspects.catalog().require("ignis"), ignis * 100);
        TCItems.WAND.get().addVis(wand, TCAspects.catalog().require("ordo"), ordo * 100);
        return wand;
    }

    /**
     * Sets an aura node whose current and maximum charge are both 5000 ignis.
     */
    static void node(BlockPos pos) {
        set(pos, TCArcane.AURA_NODE.get());
        var charge = new AspectAmounts().add(TCAspects.catalog().require("ignis"), 5000);
        ((AuraNodeBlockEntity) W.m_7702_(pos)).node(new NodeJarData(charge, charge.copy(), AuraNodeType.NORMAL, null));
    }

    static EssentiaJarBlockEntity jar(BlockPos pos, String aspect, int amount) {
        set(pos, TCArcane.ESSENTIA_JAR.get());
        var jar = (EssentiaJarBlockEntity) W.m_7702_(pos);
        jar.addToContainer(TCAspects.catalog().require(aspect), amount);
        return jar;
    }

    /** A nethermind at pos on its 20 rune spots: the given runes first, runed obsidian on the rest. */
    static NethermindBlockEntity nethermind(BlockPos pos, Block... runes) {
        int i = 0;
        for (var o : NethermindStructure.RUNES) set(pos.m_7918_(o.x(), o.y(), o.z()), i < runes.length ? runes[i++] : Content.RUNED_OBSIDIAN.get());
        set(pos, Content.NETHERMIND.get());
        return (NethermindBlockEntity) W.m_7702_(pos);
    }

    /**
     * For example, runes("zombie", 4, 12) gives four zombie runes followed by twelve celerity
     * runes.
     */
    static Block[] runes(String key, int count, int celerity) {
        var list = new java.util.ArrayList<>(Collections.nCopies(count, rune(key)));
        list.addAll(Collections.nCopies(celerity, rune("celerity")));
        return list.toArray(Block[]::new);
    }

    /**
     * Counts matching blocks in the box with both corners included.
     */
    static int count(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        int n = 0;
        for (var p : BlockPos.m_121940_(from, to)) if (level.m_8055_(p).m_60713_(block)) n++;
        return n;
    }

    /**
     * Counts the rune spots holding a NetherRuneBlock whose ACTIVE property is true.
     */
    static int lit(BlockPos pos) {
        int n = 0;
        for (var o : NethermindStructure.RUNES)
            if (W.m_8055_(pos.m_7918_(o.x(), o.y(), o.z())).m_60734_() instanceof NetherRuneBlock
                    && W.m_8055_(pos.m_7918_(o.x(), o.y(), o.z())).m_61143_(NetherRuneBlock.ACTIVE)) n++;
        return n;
    }

    @Test
    void aWandStartsTheNethermindWhichLightsARuneAndConjuresItsBlockFromJarEssentia() {
        var pos = new BlockPos(70000, 64, 0);
        var mind = nethermind(pos, runes("crystal", 4, 0));
        node(pos.m_6630_(4));
        var vitreus = jar(pos.m_7918_(5, 1, 0), "vitreus", 3);
        var terra = jar(pos.m_7918_(-5, 1, 0), "terra", 1);
        var player = TestGame.player("gConjurer", pos.m_7918_(2, 1, 2));
        var wand = wand(100, 30);
        TestGame.useOn(player, wand, pos, Direction.UP);
        assertTrue(mind.enabled());
        // Starting cost 7500 ignis: the wand held 10000 and now holds 2500.
        assertEquals(2500, TCItems.WAND.get().vis(wand, TCAspects.catalog().require("ignis")));
        TestGame.tick(1);
        // Although there are four crystal runes, only one is lit one tick after the start.
        assertEquals(1, lit(pos));
        assertTrue(TestGame.drawn(mind) > 0);
        TestGame.tick(200);
        // After 200 ticks exactly one quartz ore lies in the 9×11×9 box below, and both jars are
        // drained.
        assertEquals(1, count(W, pos.m_7918_(-4, -11, -4), pos.m_7918_(4, -1, 4), Blocks.NETHER_QUARTZ_ORE));
        assertEquals(0, vitreus.amount() + terra.amount());
        // A second wand use toggles the nethermind off and unlights every rune.
        TestGame.useOn(player, wand, pos, Direction.UP);
        assertFalse(mind.enabled());
        assertEquals(0, lit(pos));
    }

    @Test
    void theWandLeavesOffANethermindItCannotPayForOrWhoseStructureIsIncomplete() {
        var pos = new BlockPos(70000, 64, 40);
        var mind = nethermind(pos, runes("zombie", 4, 0));
        var player = TestGame.player("gNovice", pos.m_7918_(2, 1, 2));
        // creature runes without a lure below
        TestGame.useOn(player, wand(100, 30), pos, Direction.UP);
        assertFalse(mind.enabled());
        // Rebuilt with runed obsidian on every spot, so the next failure comes only from payment.
        nethermind(pos);
        var poor = wand(74, 30);
        TestGame.useOn(player, poor, pos, Direction.UP);
        assertFalse(mind.enabled());
        // A wand with 7400 ignis, below the 7500 cost, is refused and keeps all its vis.
        assertEquals(7400, TCItems.WAND.get().vis(poor, TCAspects.catalog().require("ignis")));
        // Removing the block at (3, -1, 0) leaves the structure incomplete, so even a full wand is
        // refused.
        W.m_7471_(pos.m_7918_(3, -1, 0), false);
        TestGame.useOn(player, wand(100, 30), pos, Direction.UP);
        assertFalse(mind.enabled());
    }

    @Test
    void outsideTheNetherConjuringTurnsBiomeColumnsEerieAndInstabilityStrikesPlayersNear() {
        var pos = new BlockPos(70000, 64, 80);
        var mind = nethermind(pos, runes("celerity", 12, 0));
        node(pos.m_6630_(4));
        // Five jars of 64 each: ignis at x -2 and -1, terra at x 0 to 2.
        for (int x = -2; x <= 2; x++) jar(pos.m_7918_(x, 1, 5), x < 0 ? "ignis" : "terra", 64);
        var player = TestGame.player("gStruck", pos.m_7918_(2, 1, 2));
        TestGame.useOn(player, wand(100, 30), pos, Direction.UP);
        // Checks up to 100 times, 10 ticks apart, for an eerie biome column.
        for (int i = 0; i < 100 && !eerie(pos); i++) TestGame.tick(10);
        assertTrue(eerie(pos));
        // The tag is saved, Instability is set to 1000, and the tag is loaded back, which raises
        // instability without waiting for it to build up.
        var tag = mind.m_187482_();
        tag.m_128405_("Instability", 1000);
        mind.m_142466_(tag);
        // Ticks in steps of 20, for at most 300 steps, until the player's health drops below 20.
        for (int i = 0; i < 300 && player.m_21223_() == 20; i++) TestGame.tick(20);
        assertTrue(player.m_21223_() < 20);
    }

    static boolean eerie(BlockPos pos) {
        // Scans a 25×25 square at pos's height.
        for (var p : BlockPos.m_121940_(pos.m_7918_(-12, 0, -12), pos.m_7918_(12, 0, 12)))
            if (W.m_204166_(p).m_203565_(TCBiomes.EERIE)) return true;
        return false;
    }

    @Test
    void withCreatureRunesAndAnActiveLureBelowItSummonsTheCreatureUpToNineOfAKind() {
        var pos = new BlockPos(70100, 64, 0);
        var mind = nethermind(pos, runes("zombie", 4, 12));
        // The dimension lure goes six blocks below the nethermind, with its ring and a 13×13
        // floor.
        var lurePos = pos.m_6625_(6);
        for (var p : BlockPos.m_121940_(lurePos.m_7918_(-6, 0, -6), lurePos.m_7918_(6, 0, 6))) set(p, Blocks.f_50134_);
        for (var o : NethermindStructure.LURE_RING) set(lurePos.m_7918_(o.x(), 0, o.z()), Content.RUNED_OBSIDIAN.get());
        set(lurePos, Content.DIMENSION_LURE.get());
        var lure = (DimensionLureBlockEntity) W.m_7702_(lurePos);
        node(pos.m_6630_(4));
        var corpus = jar(pos.m_7918_(5, 1, 0), "corpus", 2);
        var ignis = jar(pos.m_7918_(-5, 1, 0), "ignis", 2);
        jar(lurePos.m_7918_(5, -1, 0), "fames", 15);
        jar(lurePos.m_7918_(-5, -1, 0), "cognitio", 9);
        jar(lurePos.m_7918_(0, -1, 5), "lucrum", 3);
        var player = TestGame.player("gSummoner", pos.m_7918_(2, 1, 2));
        // The lure is enabled before the nethermind, because the creature runes need an active
        // lure.
        TestGame.useOn(player, wand(0, 0), lurePos, Direction.UP);
        assertTrue(lure.enabled());
        TestGame.useOn(player, wand(100, 30), pos, Direction.UP);
        assertTrue(mind.enabled());
        var box = new AABB(lurePos).m_82377_(6, 8, 6);
        TestGame.tick(150);
        // Two corpus and two ignis essentia yield one zombified piglin within 150 ticks.
        assertEquals(1, W.m_45976_(ZombifiedPiglin.class, box).size());
        // Eight more are added by hand to bring the count to nine.
        for (int i = 0; i < 8; i++) {
            var piglin = EntityType.ZOMBIFIED_PIGLIN.m_20615_(W);
            piglin.m_6034_(lurePos.m_123341_() + 0.5, lurePos.m_123342_() + 1, lurePos.m_123343_() + 0.5);
            W.m_7967_(piglin);
        }
        corpus.addToContainer(TCAspects.catalog().require("corpus"), 2);
        ignis.addToContainer(TCAspects.catalog().require("ignis"), 2);
        TestGame.tick(150);
        // With the jars refilled, the essentia is used up, yet the count stays at nine, which is
        // the cap.
        assertEquals(0, corpus.amount() + ignis.amount());
        assertEquals(9, W.m_45976_(ZombifiedPiglin.class, box).size());
        // After one piglin is removed, the count is back at nine within 70 ticks.
        W.m_45976_(ZombifiedPiglin.class, box).get(0).m_146870_();
        TestGame.tick(70);
        assertEquals(9, W.m_45976_(ZombifiedPiglin.class, box).size());
    }

    @Test
    void runedObsidianAndRunesCountAsTheFirstLayerOfABeaconBase() {
        var pos = new BlockPos(70700, 64, 0);
        // A 5×5 layer two below, a 3×3 runed-obsidian layer one below and a rune in its centre
        // under the beacon form a two-level base, which the beacon reports after 80 ticks.
        for (var p : BlockPos.m_121940_(pos.m_7918_(-2, -2, -2), pos.m_7918_(2, -2, 2))) set(p, Blocks.f_50282_);
        for (var p : BlockPos.m_121940_(pos.m_7918_(-1, -1, -1), pos.m_7918_(1, -1, 1))) set(p, Content.RUNED_OBSIDIAN.get());
        set(pos.m_7495_(), rune("rock"));
        set(pos, Blocks.BEACON);
        TestGame.tick(80);
        assertEquals(2, ((BeaconBlockEntity) W.m_7702_(pos)).levels);
    }
}
