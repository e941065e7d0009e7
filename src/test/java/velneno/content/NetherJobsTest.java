/*
 * Tests nether content: a wisp that hunts, zaps, renders, gives aspects when scanned and bursts
 * when killed; a nether heart that drops from a blaze spawner mined in the nether and burns and
 * warps its holder; and a spire generated over deep lava lakes. Effects such as sounds and
 * explosions are found by saving the size of the W.effects list and then scanning only the entries
 * added after it with happened(). Config values the tests change are restored in finally blocks.
 * NETHER and netherPlayer let a test act inside the nether dimension.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;
import static velneno.content.NethermindJobsTest.*;

import velneno.TestGame;
import velneno.VelnenoConfig;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;

import org.junit.jupiter.api.Test;

import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCEffects;
import tc4revival.content.TCSounds;
import tc4revival.research.KnowledgeSavedData;

import thaumcraft.api.research.ScanRegistry;

class NetherJobsTest {
    /**
     * Resolved once when the class loads, from the running test server.
     */
    static final ServerLevel NETHER = TestGame.server().m_129880_(Level.f_46429_);

    @Test
    void theNetherWispHuntsAPlayerInSightZapsAndBurstsHarmlesslyWhenKilled() {
        var pos = new BlockPos(70400, 70, 0);
        // This wisp starts 30 blocks above pos with nothing below it, to check that it hovers in
        // place.
        var hovering = wisp(pos.m_7918_(40, 30, 0));
        // An 11 by 11 floor six blocks below pos gives the player something to stand on under the
        // hunting wisp.
        for (var p : BlockPos.m_121940_(pos.m_7918_(-5, -6, -5), pos.m_7918_(5, -6, 5))) set(p, Blocks.f_50134_);
        var player = TestGame.player("gHunted", pos.m_7918_(0, -5, 0));
        var wisp = wisp(pos);
        // Saving the list size here means later checks only see effects logged from now on.
        int effects = W.effects.size();
        // Ticks one at a time, for at most 400 ticks, until a zap sound is logged.
        for (int i = 0; i < 400 && !happened(effects, e -> e instanceof Level.Sound s && s.sound() == TCSounds.ZAP.get()); i++) TestGame.tick(1);
        assertTrue(happened(effects, e -> e instanceof Level.Sound s && s.sound() == TCSounds.ZAP.get()), "it zaps");
        assertSame(player, wisp.m_5448_());
        // 100 is its starting height of 70 + 30, so it has not drifted.
        assertEquals(100, hovering.m_20186_(), "with no ground to drift over it hovers where it is");
        // The hovering wisp is removed so it cannot affect the rest of the test.
        hovering.m_146870_();
        assertEquals("ignis", wisp.aspect().tag());
        // Renders the wisp through the client entity renderer into a buffer source, and a positive
        // total means it emitted output.
        var buffers = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();
        net.minecraft.client.Minecraft.m_91087_().entityRenderer().render(wisp, 0, new com.mojang.blaze3d.vertex.PoseStack(), buffers);
        assertTrue(buffers.total() > 0);
        // scanned, it gives its aspects and the nether aspect; scanned and killed, it grants the wisp rune research
        var oldNetherAspect = VelnenoConfig.NETHER_ASPECT.get();
        VelnenoConfig.NETHER_ASPECT.set("tenebrae");
        try {
            // With the nether aspect set to tenebrae, scanning the wisp succeeds.
            assertTrue(ScanRegistry.scan(player, wisp));
            // a new wisp carries the nether aspect one time in four
            var brood = java.util.stream.Stream.generate(() -> wisp(pos.m_7918_(40, 0, 0))).limit(40).toList();
            TestGame.tick(1);
            assertTrue(brood.stream().anyMatch(w -> w.aspect().tag().equals("tenebrae")));
            // The brood is removed inside the try, before the config is restored.
            brood.forEach(w -> w.m_146870_());
        } finally {
            VelnenoConfig.NETHER_ASPECT.set(oldNetherAspect);
        }
        var knowledge = KnowledgeSavedData.get(TestGame.server());
        // After the scan the player knows some ignis and exactly one tenebrae.
        var known = knowledge.snapshot(player.m_20148_()).orElseThrow().knownAspects();
        assertTrue(known.get(tc4revival.aspect.TCAspects.catalog().require("ignis")) > 0);
        assertEquals(1, known.get(tc4revival.aspect.TCAspects.catalog().require("tenebrae")));
        // Scanning alone does not grant the wisp rune research, which comes only after the kill
        // below.
        assertFalse(knowledge.snapshot(player.m_20148_()).orElseThrow().researchMarkers().contains("@velneno:NETHERRUNE_WISP"));
        effects = W.effects.size();
        // 100 damage from a player source kills the wisp.
        wisp.m_6469_(W.m_269111_().m_269333_(player), 100);
        // The death explosion uses ExplosionInteraction.NONE, so it breaks no blocks.
        assertTrue(happened(effects, e -> e instanceof Level.Explosion x && x.interaction() == Level.ExplosionInteraction.NONE));
        assertTrue(knowledge.snapshot(player.m_20148_()).orElseThrow().researchMarkers().contains("@velneno:NETHERRUNE_WISP"));
    }

    static NetherWispEntity wisp(BlockPos at) {
        var wisp = Content.NETHER_WISP.get().m_20615_(W);
        wisp.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        W.m_7967_(wisp);
        return wisp;
    }

    /**
     * Tests only the effects logged after index since, and the predicate receives each effect as a
     * Record.
     */
    static boolean happened(int since, java.util.function.Predicate<Record> effect) {
        return W.effects.subList(since, W.effects.size()).stream().anyMatch(effect);
    }

    /**
     * The UUID is derived from the name's bytes, so the same name always gives the same player id.
     */
    static ServerPlayer netherPlayer(String name, BlockPos at) {
        var player = new ServerPlayer(TestGame.server(), NETHER, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        NETHER.m_7967_(player);
        return player;
    }

    /**
     * Places a spawner for the given entity type, mines it with the tool in the main hand, and
     * returns how many nether heart item entities lie within one block of it.
     */
    static int hearts(ServerLevel level, BlockPos pos, ServerPlayer miner, ItemStack tool, EntityType<?> spawns) {
        level.m_46597_(pos, Blocks.f_50085_.m_49966_());
        ((SpawnerBlockEntity) level.m_7702_(pos)).m_252803_(spawns, level.f_46441_);
        miner.m_21008_(InteractionHand.MAIN_HAND, tool);
        assertTrue(miner.destroyBlock(pos));
        return level.m_6443_(ItemEntity.class, new net.minecraft.world.phys.AABB(pos).m_82400_(1),
                item -> item.m_32055_().m_41720_() == Content.NETHER_HEART.get()).size();
    }

    @Test
    void aBlazeSpawnerBrokenInTheNetherDropsANetherHeartWhichBurnsAndWarpsWhenHeld() {
        var pos = new BlockPos(70500, 64, 0);
        var miner = netherPlayer("gMiner", pos.m_7918_(0, 0, 2));
        var pick = new ItemStack(net.minecraft.world.item.Items.f_42425_);
        // Only a blaze spawner in the nether, broken with the plain pick, drops a heart; a
        // skeleton spawner, silk touch or the overworld all give none.
        assertEquals(1, hearts(NETHER, pos, miner, pick, EntityType.BLAZE));
        assertEquals(0, hearts(NETHER, pos.m_6630_(2), miner, pick, EntityType.SKELETON));
        var silk = pick.m_41777_();
        silk.m_41663_(Enchantments.f_44985_, 1);
        assertEquals(0, hearts(NETHER, pos.m_6630_(4), miner, silk, EntityType.BLAZE));
        var overworldMiner = TestGame.player("gMiner2", pos.m_7918_(0, 0, 2));
        assertEquals(0, hearts(W, pos, overworldMiner, pick, EntityType.BLAZE));

        for (var p : BlockPos.m_121940_(pos.m_7918_(-5, -1, -5), pos.m_7918_(5, -1, 5))) set(p, Blocks.f_50134_);
        var heart = new ItemStack(Content.NETHER_HEART.get());
        overworldMiner.m_21008_(InteractionHand.MAIN_HAND, heart);
        overworldMiner.useItem(InteractionHand.MAIN_HAND);
        // After 519 ticks of use the heart has given 1 warp and no sun-scorned effect, and one
        // tick later the effect is on and warp is 2.
        TestGame.tick(519);
        assertEquals(1, heart.m_41720_() instanceof NetherHeartItem item ? item.getWarp(heart, overworldMiner) : 0);
        assertFalse(overworldMiner.m_21023_(TCEffects.SUN_SCORNED.get()));
        TestGame.tick(1);
        assertTrue(overworldMiner.m_21023_(TCEffects.SUN_SCORNED.get()));
        assertEquals(2, ((NetherHeartItem) heart.m_41720_()).getWarp(heart, overworldMiner));
        // At least 40 blocks of the checked type appear in the box around the player, showing the
        // burning effect of holding the heart.
        assertTrue(count(W, pos.m_7918_(-4, -4, -2), pos.m_7918_(4, 4, 6), Blocks.f_50083_) >= 40);
    }

    @Test
    void theNetherSpireRisesFromALargeLavaLakeOfANewNetherChunkAndNotFromAShallowOne() {
        var oldNetherSpireChance = VelnenoConfig.NETHER_SPIRE_CHANCE.get();
        // A chance of 1 makes every eligible chunk get a spire, so the result depends only on the
        // lake.
        VelnenoConfig.NETHER_SPIRE_CHANCE.set(1);
        try {
            // The shallow lake has two lava layers (y 30–31) filling chunk x 70608 >> 4 = 4413,
            // and decorating it adds no spire blocks above.
            for (var p : BlockPos.m_121940_(new BlockPos(70608, 30, 0), new BlockPos(70623, 31, 15))) NETHER.m_46597_(p, Blocks.f_49991_.m_49966_());
            NETHER.m_7726_().decorate(new ChunkPos(70608 >> 4, 0));
            assertEquals(0, count(NETHER, new BlockPos(70608, 32, 0), new BlockPos(70623, 80, 15), Blocks.f_50080_));
            // The deep lake has three layers (y 30–32) in chunk 70640 >> 4 = 4415, and decorating
            // it must place more than 50 blocks.
            for (var p : BlockPos.m_121940_(new BlockPos(70000 + 640, 30, 0), new BlockPos(70655, 32, 15))) NETHER.m_46597_(p, Blocks.f_49991_.m_49966_());
            NETHER.m_7726_().decorate(new ChunkPos(70640 >> 4, 0));
            assertTrue(count(NETHER, new BlockPos(70640, 20, 0), new BlockPos(70655, 80, 15), Blocks.f_50080_) > 50);
            var chest = find(NETHER, new BlockPos(70640, 33, 0), new BlockPos(70655, 60, 15), Blocks.f_50087_);
            assertEquals("velneno:chests/nether_spire", ((ChestBlockEntity) NETHER.m_7702_(chest)).lootTable().toString());
            assertNotNull(getClass().getResource("/data/velneno/loot_tables/chests/nether_spire.json"));
            // The spawner directly above the chest is checked through its saved
            // SpawnData.entity.id.
            assertEquals("velneno:nether_wisp", ((SpawnerBlockEntity) NETHER.m_7702_(chest.m_7494_())).m_59801_().m_186381_(new net.minecraft.nbt.CompoundTag())
                    .m_128469_("SpawnData").m_128469_("entity").m_128461_("id"));
            // An aura node two blocks above the chest must hold a charge.
            assertTrue(NETHER.m_7702_(chest.m_6630_(2)) instanceof AuraNodeBlockEntity node && !node.charge().isEmpty());
            assertTrue(count(NETHER, new BlockPos(70640, 33, 0), new BlockPos(70655, 80, 15), TCArcane.OBSIDIAN_TOTEM.get()) > 0);
        } finally {
            VelnenoConfig.NETHER_SPIRE_CHANCE.set(oldNetherSpireChance);
        }
    }

    /**
     * Returns a fixed copy of the first match, because the iterated position object is reused, and
     * returns null when the box has no match.
     */
    static BlockPos find(ServerLevel level, BlockPos from, BlockPos to, net.minecraft.world.level.block.Block block) {
        for (var p : BlockPos.m_121940_(from, to)) if (level.m_8055_(p).m_60713_(block)) return p.m_7949_();
        return null;
    }
}
