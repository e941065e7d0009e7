/*
 * Checks the mercatus amalgam drink, the two ender disjunction rings and loot-table injection. The
 * ring tests give a player a ring through the Curios ring slot, over a row of ground blocks, and
 * spawn endermen that are teleported near or away from the wearer; damage is read from their
 * health. The loot test builds a fixed two-pool table and posts a LootTableLoadEvent on the Forge
 * bus so the mod's handlers can edit it. It then reads the pools back as JSON and compares what
 * the ring and phial entries became per chest.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

import velneno.LootConfig;
import velneno.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.Deserializers;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.TCItems;

import thaumcraft.api.entities.PechTradeValues;

import top.theillusivec4.curios.api.CuriosApi;

class RingLootJobsTest {
    @Test
    void drinkingMercatusAmalgamPoisonsAndHealsAndLeavesABottleAndPechsTradeForIt() {
        var player = TestGame.player("bDrinker", new BlockPos(20500, 64, 0));
        var amalgam = new ItemStack(Content.MERCATUS_AMALGAM.get(), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, amalgam);
        player.useItem(InteractionHand.MAIN_HAND);
        // The effect is still absent after 31 ticks and present after the 32nd, so drinking
        // completes on tick 32 of use.
        TestGame.tick(31);
        assertFalse(player.m_21023_(MobEffects.f_19614_));
        TestGame.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19614_));
        assertEquals(1, player.getEffect(MobEffects.f_19605_).getAmplifier());
        assertEquals(1, amalgam.m_41613_());
        // The stack goes from 2 to 1 and the empty bottle lands in inventory slot 1.
        assertTrue(player.m_150109_().m_8020_(1).m_150930_(Items.f_42590_));
        assertEquals(new PechTradeValues.Trade(0, Content.MERCATUS_AMALGAM.get(), 7),
                PechTradeValues.trades().get(new ResourceLocation("velneno", "mercatus_amalgam")));
    }

    static EnderMan enderman(BlockPos at, float health) {
        var ender = new EnderMan(EntityType.ENDERMAN, TestGame.overworld());
        ender.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        ender.m_21153_(health);
        TestGame.overworld().m_7967_(ender);
        return ender;
    }

    static ServerPlayer wearer(String name, BlockPos at, Item ring) {
        // Lays 25 ground blocks from x-12 to x+12 one below at, covering both the near teleport
        // target and the one 12.5 blocks east.
        for (int x = -12; x <= 12; x++) TestGame.overworld().m_46597_(at.m_7918_(x, -1, 0), Blocks.f_50134_.m_49966_());
        var player = TestGame.player(name, at);
        // Puts the ring straight into slot 0 of the Curios "ring" stacks, so the wearer needs no
        // equip action.
        CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getCurios().get("ring").getStacks().insertItem(0, new ItemStack(ring), false);
        return player;
    }

    @Test
    void aWornLesserRingHurtsEndermenTeleportingNearTheWearerAndStopsALethalTeleport() {
        var at = new BlockPos(20510, 64, 0);
        wearer("bWarden", at, Content.LESSER_ENDER_DISJUNCTION_RING.get());
        var ender = enderman(at.m_7918_(3, 0, 0), 20);
        // The 20-health enderman still teleports to 2.5 blocks west of the wearer but takes 8
        // damage, ending at 12.
        assertTrue(ender.teleport(at.m_123341_() - 2.5, 64, 0.5));
        assertEquals(12, ender.m_21223_());
        var weak = enderman(at.m_7918_(3, 0, 0), 5);
        // With only 5 health the same strike would kill it, so the teleport reports failure and
        // the enderman dies.
        assertFalse(weak.teleport(at.m_123341_() - 2.5, 64, 0.5));
        assertFalse(weak.m_6084_());
        var far = enderman(at.m_7918_(10, 0, 0), 20);
        // One that starts 10 blocks east and lands 12.5 blocks east of the wearer is left at full
        // health.
        assertTrue(far.teleport(at.m_123341_() + 12.5, 64, 0.5));
        assertEquals(20, far.m_21223_());
    }

    @Test
    void theGreaterRingStrikesHarderWhileAWandInTheInventoryPaysPerditio() {
        var at = new BlockPos(20530, 64, 0);
        var player = wearer("bGreatWarden", at, Content.ENDER_DISJUNCTION_RING.get());
        var wand = new ItemStack(TCItems.WAND.get());
        var perditio = TCAspects.catalog().require("perditio");
        // The wand holds 200 perditio in inventory slot 3; after the strike it has 90, and the
        // enderman drops from 20 to 5, so this ring takes off 15 instead of 8.
        TCItems.WAND.get().addVis(wand, perditio, 200);
        player.m_150109_().m_6836_(3, wand);
        var ender = enderman(at.m_7918_(3, 0, 0), 20);
        ender.teleport(at.m_123341_() - 2.5, 64, 0.5);
        assertEquals(5, ender.m_21223_());
        assertEquals(90, TCItems.WAND.get().vis(wand, perditio));
        // A second teleport, to 3.5 blocks east, leaves health at 5.
        ender.teleport(at.m_123341_() + 3.5, 64, 0.5);
        assertEquals(5, ender.m_21223_());
    }

    /**
     * Built from the loot Deserializers so it can parse a LootTable from JSON and write it back as
     * JSON.
     */
    static final Gson GSON = Deserializers.m_78800_().create();

    /** The table as the host loads it, first an empty pool, then one of items; its pools' entries afterwards. */
    static List<JsonElement> loaded(String name) {
        // Gson reads this string leniently, so single quotes parse; the expected strings below
        // swap them for double quotes because toJsonTree writes double quotes.
        var table = GSON.fromJson("{'pools':[{'name':'none','rolls':1,'entries':[{'type':'minecraft:empty'}]},{'name':'main','rolls':2,"
                + "'entries':[{'type':'minecraft:item','name':'minecraft:stick'}]}]}", LootTable.class);
        // Handlers change the table in place during the event, which is why the table itself is
        // written back out afterwards.
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation("minecraft", name), table));
        return GSON.toJsonTree(table).getAsJsonObject().getAsJsonArray("pools").asList();
    }

    @Test
    void theLesserRingAndPhialsJoinTheFirstItemPoolOfTheNamedChestsByTheLootWeights() {
        // Starts the server first, so whatever the loot handlers depend on exists before any event
        // is posted.
        TestGame.server();
        var dungeon = loaded("chests/simple_dungeon");
        assertEquals("{'type':'minecraft:empty'}".replace('\'', '"'), dungeon.get(0).getAsJsonObject().get("entries").getAsJsonArray().get(0).toString());
        var main = dungeon.get(1).getAsJsonObject();
        assertEquals(2, main.get("rolls").getAsInt());
        // Both additions follow the stick in the "main" pool, the first pool with item entries,
        // while the empty pool is left alone: the ring with weight 1, the phial with weight 3 and
        // a uniform count of 1 to 3.
        assertEquals(("[{'type':'minecraft:item','name':'minecraft:stick'},{'type':'minecraft:item','name':'velneno:lesser_ender_disjunction_ring','weight':1},"
                + "{'type':'minecraft:item','name':'velneno:experience_phial','weight':3,'functions':[{'function':'minecraft:set_count',"
                + "'count':{'type':'minecraft:uniform','min':1,'max':3}}]}]").replace('\'', '"'), main.get("entries").toString());
        var smith = loaded("chests/village/village_weaponsmith").get(1).getAsJsonObject().get("entries").toString();
        assertTrue(smith.contains("experience_phial") && smith.contains("\"max\":2") && !smith.contains("ring"));
        // The end city treasure's main pool keeps only its stick, so nothing is added to that
        // table.
        assertEquals(1, loaded("chests/end_city_treasure").get(1).getAsJsonObject().get("entries").getAsJsonArray().size());
        // A ring weight of 0 drops the ring from the jungle temple table; the finally block
        // restores 1 so later tests see the usual weight.
        LootConfig.RING.set(0);
        try {
            assertFalse(loaded("chests/jungle_temple").get(1).toString().contains("ring"));
        } finally {
            LootConfig.RING.set(1);
        }
    }
}
