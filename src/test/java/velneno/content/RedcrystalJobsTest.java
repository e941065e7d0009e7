/*
 * Tests redcrystal networks laid in a row at z 0, y 64. A signal loses one per crystal and crosses
 * solid blocks and vanilla wire. The wand toggles a crystal's sides and cycles the amp, dim and
 * dense settings. Resonators link across a gap, and mercurial crystals share a signal through a
 * pair of linked mirrors. Each test calls builder first for the floor and player, places blocks
 * with put or directly, and ticks the world before reading power. Each test starts at its own x,
 * 20 apart, so the rows never touch.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import tc4revival.content.ItemMirrorBlockEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

class RedcrystalJobsTest {
    /** A player standing south of a netherrack floor at y 63 from x to x + 15. */
    private static ServerPlayer builder(String name, int x) {
        // The floor is 16 blocks long in x and three wide in z, from -1 to 1, at y 63.
        for (int dx = 0; dx < 16; dx++) for (int z = -1; z < 2; z++) TestGame.overworld().m_46597_(new BlockPos(x + dx, 63, z), Blocks.f_50134_.m_49966_());
        return TestGame.player(name, new BlockPos(x, 64, 2));
    }

    private static void put(ServerPlayer player, String kind, int x) {
        // "torch" places an inversion torch, and any other kind places the redcrystal of that
        // name.
        TestGame.place(player, new ItemStack(kind.equals("torch") ? Content.INVERSION_TORCH.get() : Content.REDCRYSTALS.get(kind).get()),
                new BlockPos(x, 64, 0));
    }

    private static int power(int x) {
        var tile = TestGame.overworld().m_7702_(new BlockPos(x, 64, 0));
        return tile instanceof RedcrystalBlockEntity crystal ? crystal.power
                : TestGame.overworld().m_8055_(new BlockPos(x, 64, 0)).m_61143_(RedStoneWireBlock.POWER);
    }

    private static void wand(ServerPlayer player, int x, Direction face) {
        TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), new BlockPos(x, 64, 0), face);
        // The two ticks let the changed signal spread before it is read.
        TestGame.tick(2);
    }

    @Test
    void crystalsCarryASignalThroughTheNetworkWireAndSolidBlocksUntilTheSourceGoes() {
        var player = builder("aNetwork", 10200);
        put(player, "torch", 10200);
        for (int x = 10201; x < 10204; x++) put(player, "standard", x);
        TestGame.overworld().m_46597_(new BlockPos(10204, 64, 0), Blocks.f_50134_.m_49966_());
        put(player, "standard", 10205);
        TestGame.overworld().m_46597_(new BlockPos(10206, 64, 0), Blocks.f_50088_.m_49966_());
        TestGame.tick(3);
        // The torch feeds 15, and each of the three crystals loses one: 15, 14, 13. The netherrack
        // at 10204 passes 13 on to 10205, which reads 12, and the wire at 10206 reads 12 as well.
        assertEquals(List.of(15, 14, 13, 12, 12), List.of(power(10201), power(10202), power(10203), power(10205), power(10206)));
        // The block state's POWER matches the block entity's value.
        assertEquals(15, TestGame.overworld().m_8055_(new BlockPos(10201, 64, 0)).m_61143_(RedcrystalBlock.POWER));
        assertTrue(TestGame.drawn(TestGame.overworld().m_7702_(new BlockPos(10201, 64, 0))) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.REDCRYSTALS.get("dim").get())) > 0);

        // Breaking the torch removes the source, and three ticks later the whole line reads 0.
        player.destroyBlock(new BlockPos(10200, 64, 0));
        TestGame.tick(3);
        assertEquals(List.of(0, 0, 0), List.of(power(10201), power(10205), power(10206)));
    }

    @Test
    void theWandTogglesSidesSetsTheAmpsOneOutputAndCyclesTheDimAndDenseSettings() {
        var player = builder("aWand", 10220);
        put(player, "torch", 10220);
        put(player, "standard", 10221);
        put(player, "standard", 10222);
        put(player, "torch", 10224);
        put(player, "amp", 10225);
        put(player, "standard", 10226);
        put(player, "torch", 10228);
        put(player, "dim", 10229);
        put(player, "dense", 10230);
        TestGame.tick(3);
        // Both amp and dim are fed by their own torches. The amp gives 10226 nothing before the
        // wand sets its output, and the dim crystal starts capped at 1.
        assertEquals(List.of(15, 14, 0, 1), List.of(power(10221), power(10222), power(10226), power(10229)));

        // The wand on the east face switches that side off, so 10222 drops to 0, and a second use
        // switches it back to 14.
        wand(player, 10221, Direction.EAST);
        assertEquals(0, power(10222));
        wand(player, 10221, Direction.EAST);
        assertEquals(14, power(10222));
        // the amp turned to the east passes its amplified signal on, over 15, to the next crystal
        wand(player, 10225, Direction.EAST);
        assertEquals(49, power(10226));
        // the dim one caps the signal at its setting, the dense one passes only signals at or above its own
        wand(player, 10229, Direction.UP);
        assertEquals(List.of(2, 0), List.of(power(10229), power(10230)));
        wand(player, 10229, Direction.UP);
        assertEquals(List.of(3, 2), List.of(power(10229), power(10230)));
        // Cycling the dense crystal's setting makes it read 0 again.
        wand(player, 10230, Direction.UP);
        assertEquals(0, power(10230));
        // The last message is cut from its first '[' on, and what is left must be the dense
        // crystal's message key.
        assertEquals("message.velneno.redcrystal.dense", player.messages().get(player.messages().size() - 1).getString().replaceAll("\\[.*", ""));
    }

    @Test
    void resonatorsFacingEachOtherLinkAcrossTheGapAndDropWithoutSupport() {
        var player = builder("aResonator", 10240);
        var west = new BlockPos(10240, 64, 0);
        var east = new BlockPos(10251, 64, 0);
        TestGame.overworld().m_46597_(west, Blocks.f_50134_.m_49966_());
        TestGame.overworld().m_46597_(east, Blocks.f_50134_.m_49966_());
        // Clicking the east face of the west block and the west face of the east block puts the
        // two resonators at 10241 and 10250, facing each other across an eight-block gap.
        TestGame.useOn(player, new ItemStack(Content.REDCRYSTALS.get("res").get()), west, Direction.EAST);
        TestGame.useOn(player, new ItemStack(Content.REDCRYSTALS.get("res").get()), east, Direction.WEST);
        // The torch stands beside the west resonator at z 1, not on the row itself.
        TestGame.place(player, new ItemStack(Content.INVERSION_TORCH.get()), new BlockPos(10241, 64, 1));
        TestGame.tick(3);
        // The far resonator reads 14, one less than the torch's 15, even across the gap.
        assertEquals(14, power(10250));

        // Once its support is removed, the west resonator turns to air and drops as an item within
        // two blocks.
        TestGame.overworld().m_46597_(west, Blocks.f_50016_.m_49966_());
        assertTrue(TestGame.overworld().m_8055_(new BlockPos(10241, 64, 0)).m_60795_());
        assertFalse(TestGame.overworld().m_45976_(ItemEntity.class, new AABB(west).m_82400_(2)).isEmpty());
        TestGame.tick(3);
        assertEquals(0, power(10250));
    }

    @Test
    void mercurialCrystalsBoundToPairedMirrorsShareTheirSignalWhileBothMirrorsStand() {
        var player = builder("aMercury", 10260);
        var near = new BlockPos(10263, 64, 0);
        var far = new BlockPos(10275, 64, 0);
        TestGame.place(player, new ItemStack(TCArcane.MIRROR.get()), near);
        var link = new ItemStack(TCArcane.MIRROR.get());
        // The mirror item used on the placed mirror becomes its link, and placing it at far pairs
        // the two mirrors.
        TestGame.useOn(player, link, near, Direction.UP);
        TestGame.place(player, link, far);
        assertTrue(((ItemMirrorBlockEntity) TestGame.overworld().m_7702_(far)).linked());
        for (var mirror : List.of(near, far)) {
            // The mercurial crystal is used on each mirror's top to bind it.
            TestGame.useOn(player, new ItemStack(Content.REDCRYSTALS.get("merc").get()), mirror, Direction.UP);
            // The bound crystal is taken as the first stack in the inventory that has a tag.
            var bound = player.m_150109_().f_35974_.stream().filter(ItemStack::m_41782_).findFirst().orElseThrow();
            // Each bound crystal goes two blocks west of its mirror, at 10261 and 10273.
            TestGame.place(player, bound, mirror.m_7918_(-2, 0, 0));
        }
        put(player, "torch", 10260);
        TestGame.tick(3);
        // The torch at 10260 feeds 10261, and the crystal at 10273 receives 14 through the
        // mirrors, with mirrorInput set.
        assertEquals(14, power(10273));
        assertTrue(((RedcrystalBlockEntity) TestGame.overworld().m_7702_(new BlockPos(10273, 64, 0))).mirrorInput);
        assertTrue(TestGame.drawn(TestGame.overworld().m_7702_(new BlockPos(10273, 64, 0))) > 0);

        // Breaking the far mirror cuts the link, and the crystal falls back to 0.
        player.destroyBlock(far);
        TestGame.tick(3);
        assertEquals(0, power(10273));
    }
}
