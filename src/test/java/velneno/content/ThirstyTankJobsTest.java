/*
 * Game tests for the thirsty tank. site lays a 9 by 9 netherrack pad at x 50505 + dx and puts a
 * named player beside it. tank has the player place a tank and apply glyph items to chosen faces.
 * Each test then adds water sources, other fluids, mobs, containers or rain, or changes a config
 * value, ticks the world and reads the tank's fluid, its glyphs or the items that drop. The config
 * values a test changes are set back in finally blocks, so later tests start from the same
 * settings.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velneno.TestGame.drawn;
import static velneno.TestGame.overworld;
import static velneno.TestGame.place;
import static velneno.TestGame.player;
import static velneno.TestGame.tick;
import static velneno.TestGame.useOn;

import velneno.VelnenoConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCItems;

import vazkii.botania.api.block.PetalApothecary;
import vazkii.botania.common.block.PetalApothecaryBlock;
import vazkii.botania.common.block.block_entity.PetalApothecaryBlockEntity;

class ThirstyTankJobsTest {
    private static final Direction E = Direction.EAST, W = Direction.WEST;

    /** A netherrack floor of 9 by 9 under y 64 around x 50505 + dx, z 0, and a player beside it. */
    private static ServerPlayer site(String name, int dx) {
        BlockPos center = at(dx);
        // The pad covers offsets -4 to 4 on x and z, one block below center, and the player stands
        // 3 blocks south of the centre.
        for (BlockPos floor : BlockPos.m_121940_(center.m_7918_(-4, -1, -4), center.m_7918_(4, -1, 4)))
            overworld().m_46597_(floor, Blocks.f_50134_.m_49966_());
        // The prefix plus the test's own name gives each test a different player.
        return player("eTank" + name, center.m_7918_(0, 0, 3));
    }

    private static BlockPos at(int dx) {
        return new BlockPos(50505 + dx, 64, 0);
    }

    /** A tank the player places, then glyphs he puts on: pairs of face (Direction index) and glyph. */
    private static ThirstyTankBlockEntity tank(ServerPlayer player, BlockPos pos, int... glyphs) {
        place(player, new ItemStack(Content.THIRSTY_TANK.get()), pos);
        // glyphs is read in pairs, so it has to have an even length. glyphs[i] is a Direction data
        // index (0 down, 1 up, 2 north, 3 south, 4 west, 5 east) and glyphs[i + 1] is the glyph
        // number.
        for (int i = 0; i < glyphs.length; i += 2)
            useOn(player, new ItemStack(Content.TANK_GLYPHS.get(glyphs[i + 1]).get()), pos, Direction.m_122376_(glyphs[i]));
        return (ThirstyTankBlockEntity) overworld().m_7702_(pos);
    }

    private static void water(BlockPos pos) {
        overworld().m_46597_(pos, Blocks.f_49990_.m_49966_());
    }

    @Test
    void tankDrinksTheFarthestConnectedSourceKeepingTheAdjacentWaterSource() {
        ServerPlayer player = site("drink", 0);
        BlockPos pos = at(0);
        ThirstyTankBlockEntity tank = tank(player, pos);
        // Two sources in a row to the west: W1 touches the tank and W2 lies beyond it.
        water(pos.m_121945_(W));
        water(pos.m_5484_(W, 2));
        tick(30);
        // With preservation on, 30 ticks give one 1000 mB drink and W2 is still a source.
        assertEquals(1000, tank.tank.getFluidAmount());
        assertTrue(overworld().m_6425_(pos.m_5484_(W, 2)).m_76170_());
        // With preservation off, the next drink removes the far source W2, while W1 next to the
        // tank stays a source.
        VelnenoConfig.TANK_PRESERVE_WATER.set(false);
        try {
            tick(30);
        } finally {
            VelnenoConfig.TANK_PRESERVE_WATER.set(true);
        }
        assertEquals(2000, tank.tank.getFluidAmount());
        assertTrue(overworld().m_8055_(pos.m_5484_(W, 2)).m_60795_());
        assertTrue(overworld().m_6425_(pos.m_121945_(W)).m_76170_());
        assertEquals(2, overworld().m_8055_(pos).m_60674_(overworld(), pos));
        // another fluid does not mix in
        overworld().m_46597_(pos.m_121945_(E), SoupFluids.MUSHROOM.block.get().m_49966_());
        // Mushroom soup is placed east and the west source is replaced by netherrack, so the only
        // fluid in reach is not water and the tank stays at 2000 mB.
        overworld().m_46597_(pos.m_121945_(W), Blocks.f_50134_.m_49966_());
        tick(30);
        assertEquals(2000, tank.tank.getFluidAmount());
    }

    /** The stack of the item dropped within a block of pos. */
    private static ItemStack dropped(BlockPos pos, ItemLike item) {
        // Searches one block around pos. orElseThrow ends the test with an exception when no
        // matching stack is found.
        return overworld().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1)).stream().map(ItemEntity::m_32055_)
                .filter(stack -> stack.m_150930_(item.m_5456_())).findFirst().orElseThrow();
    }

    @Test
    void aBrokenTankDropsItselfWithItsWaterAndGlyphsAndAMawWhoseChestGoesDropsItself() {
        ServerPlayer player = site("loot", 140);
        BlockPos pos = at(140), chest = pos.m_5484_(E, 2);
        // Puts glyph 8 on the north face (index 2) and 3000 mB of water in the tank before it is
        // broken.
        tank(player, pos, 2, 8).tank.fill(new FluidStack(Fluids.f_76193_, 3000), FluidAction.EXECUTE);
        player.destroyBlock(pos);
        // Placing the dropped item back brings the glyph and the 3000 mB of water with it.
        place(player, dropped(pos, Content.THIRSTY_TANK.get()), pos);
        var placed = (ThirstyTankBlockEntity) overworld().m_7702_(pos);
        assertEquals(8, placed.glyph(Direction.NORTH));
        assertTrue(placed.tank.getFluid().getFluid().m_6212_(Fluids.f_76193_));
        assertEquals(3000, placed.tank.getFluidAmount());
        overworld().m_46597_(chest, Blocks.f_50087_.m_49966_());
        player.setShiftKeyDown(true);
        // Sneaking places the maw on top of the chest. Breaking the chest has to leave the maw as
        // an item above it, and dropped throws if it is missing.
        useOn(player, new ItemStack(Content.HUNGRY_MAW.get()), chest, Direction.UP);
        player.setShiftKeyDown(false);
        player.destroyBlock(chest);
        dropped(chest.m_7494_(), Content.HUNGRY_MAW.get());
    }

    @Test
    void tankCollectsRain() {
        ServerPlayer player = site("rain", 20);
        ThirstyTankBlockEntity tank = tank(player, at(20));
        // Rain is on for 10 ticks only and is turned off in the finally block. By then the tank
        // holds 20 mB.
        overworld().setRaining(true);
        try {
            tick(10);
        } finally {
            overworld().setRaining(false);
        }
        assertEquals(20, tank.tank.getFluidAmount());
    }

    @Test
    void bucketsAndBottlesFillAndEmptyTheTankByConfigElseItTellsItsContent() {
        ServerPlayer player = site("bucket", 40);
        BlockPos pos = at(40);
        ThirstyTankBlockEntity tank = tank(player, pos);
        ItemStack potion = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        // With WATER_BOTTLE at 0, a water bottle is not poured into the tank.
        useOn(player, potion.m_41777_(), pos, Direction.UP);
        assertTrue(tank.tank.isEmpty());
        VelnenoConfig.WATER_BOTTLE.set(250);
        try {
            // At 250 mB per bottle, the bottle empties into the tank and the hand holds an empty
            // bottle.
            useOn(player, potion.m_41777_(), pos, Direction.UP);
            assertTrue(player.m_21205_().m_150930_(Items.f_42590_));
            assertEquals(250, tank.tank.getFluidAmount());
            VelnenoConfig.WATER_BOTTLE.set(0);
            // Back at 0, an empty bottle used on the tank leaves a water potion in hand, while the
            // tank keeps its 250 mB.
            useOn(player, new ItemStack(Items.f_42590_), pos, Direction.UP);
            assertEquals(Potions.f_43599_, PotionUtils.m_43579_(player.m_21205_()));
            useOn(player, new ItemStack(Items.f_42455_), pos, Direction.UP);
            // A milk bucket cannot go into a tank that holds water, so the tank reports its
            // content instead, amount over its 16000 mB capacity, as the last chat message.
            assertEquals("250 / 16000 mB", player.messages().get(player.messages().size() - 1).getString());
            VelnenoConfig.WATER_BOTTLE.set(250);
            // At 250 the empty bottle takes the remaining 250 mB, which leaves the tank empty.
            useOn(player, new ItemStack(Items.f_42590_), pos, Direction.UP);
        } finally {
            VelnenoConfig.WATER_BOTTLE.set(0);
        }
        assertTrue(tank.tank.isEmpty());
        // Buckets do not depend on the config: a milk bucket pours in 1000 mB and leaves an empty
        // bucket, and the empty bucket then takes the 1000 mB back.
        useOn(player, new ItemStack(Items.f_42455_), pos, Direction.UP);
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_));
        assertEquals(1000, tank.tank.getFluidAmount());
        useOn(player, new ItemStack(Items.f_42446_), pos, Direction.UP);
        assertTrue(player.m_21205_().m_150930_(Items.f_42455_));
        assertTrue(tank.tank.isEmpty());
    }

    @Test
    void glyphsInstallOnAFaceAndTheWandRemovesThemExceptANeededCapacityGlyph() {
        ServerPlayer player = site("glyph", 60);
        BlockPos pos = at(60);
        // Puts glyph 8 on north and glyph 7 on south. With both, the capacity is 32000 mB, twice
        // the 16000 the tank has without glyphs.
        ThirstyTankBlockEntity tank = tank(player, pos, 2, 8, 3, 7);
        assertEquals(8, tank.glyph(Direction.NORTH));
        assertEquals(32000, tank.tank.getCapacity());
        ItemStack second = new ItemStack(Content.TANK_GLYPHS.get(1).get());
        // A second glyph on a face that already has one is refused, and the stack still holds its
        // one item.
        useOn(player, second, pos, Direction.NORTH);
        assertEquals(1, second.m_41613_());
        // 20000 mB is more than the 16000 a tank holds without glyphs, which is the case in which
        // glyph 8 has to stay.
        tank.tank.fill(new FluidStack(Fluids.f_76193_, 20000), FluidAction.EXECUTE);
        ItemStack wand = new ItemStack(TCItems.WAND.get());
        player.setShiftKeyDown(true);
        float health = player.m_21223_();
        // The sneaking wand on the north face leaves glyph 8 in place and costs the player health.
        useOn(player, wand, pos, Direction.NORTH);
        assertEquals(8, tank.glyph(Direction.NORTH));
        assertTrue(player.m_21223_() < health);
        // On the south face the wand removes glyph 7, which drops as an item within two blocks.
        useOn(player, wand, pos, Direction.SOUTH);
        player.setShiftKeyDown(false);
        assertEquals(0, tank.glyph(Direction.SOUTH));
        assertTrue(overworld().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2)).stream()
                .anyMatch(item -> item.m_32055_().m_150930_(Content.TANK_GLYPHS.get(7).get())));
        // drawn gives a value above zero both for the placed tank and for an item that carries the
        // tank's saved data under BlockEntityTag.
        assertTrue(drawn(tank) > 0);
        ItemStack item = new ItemStack(Content.THIRSTY_TANK.get());
        item.m_41784_().m_128365_("BlockEntityTag", tank.m_187482_());
        assertTrue(drawn(item) > 0);
    }

    @Test
    void glyphsVoidConsumeKeepOneAndGateTheTank() {
        ServerPlayer player = site("rules", 80);
        BlockPos pos = at(80);
        // Puts glyph 1 on up, 2 on north, 6 on south and 5 on west.
        ThirstyTankBlockEntity tank = tank(player, pos, 1, 1, 2, 2, 3, 6, 4, 5);
        tank.tank.fill(new FluidStack(Fluids.f_76193_, 16000), FluidAction.EXECUTE);
        // The tank is already full at 16000 mB and still reports the whole 1000 as filled.
        assertEquals(1000, tank.tank.fill(new FluidStack(Fluids.f_76193_, 1000), FluidAction.EXECUTE));
        tick(5);
        // Five ticks later it holds 15900 mB out of the 17000 it accepted.
        assertEquals(15900, tank.tank.getFluidAmount());
        tank.tank.drain(20000, FluidAction.EXECUTE);
        // Draining 20000, more than the tank holds, leaves 1 mB behind.
        assertEquals(1, tank.tank.getFluidAmount());
        water(pos.m_121945_(E));
        // With water to the east, 40 ticks leave the tank at 1 mB. It drinks only after the
        // inversion torch is placed north of it.
        tick(40);
        assertEquals(1, tank.tank.getFluidAmount());
        place(player, new ItemStack(Content.INVERSION_TORCH.get()), pos.m_121945_(Direction.NORTH));
        tick(40);
        assertTrue(tank.tank.getFluidAmount() > 1);
    }

    @Test
    void fasterGlyphDrinksSoonerSiphonFillsAnEmptyApothecaryAndPilferPullsFromATank() {
        ServerPlayer player = site("siphon", 100);
        BlockPos pos = at(100);
        // This tank has glyph 3 on north, facing an apothecary, and glyph 7 on south, with a water
        // source to the west.
        ThirstyTankBlockEntity fast = tank(player, pos, 2, 3, 3, 7);
        water(pos.m_121945_(W));
        overworld().m_46597_(pos.m_121945_(Direction.NORTH), PetalApothecaryBlock.DEFAULT.m_49966_());
        var apothecary = (PetalApothecaryBlockEntity) overworld().m_7702_(pos.m_121945_(Direction.NORTH));
        // A source tank with 2500 mB sits at E3. The tank at E2 has glyph 4 on its east face,
        // which faces that source.
        ThirstyTankBlockEntity source = tank(player, pos.m_5484_(E, 3));
        source.tank.fill(new FluidStack(Fluids.f_76193_, 2500), FluidAction.EXECUTE);
        ThirstyTankBlockEntity pilfer = tank(player, pos.m_5484_(E, 2), 5, 4);
        // soup is no water: an empty apothecary takes none of it
        BlockPos soupy = pos.m_5484_(W, 3);
        overworld().m_46597_(soupy.m_121945_(Direction.NORTH), PetalApothecaryBlock.DEFAULT.m_49966_());
        // It has the same glyph 3 on north as the water tank, but holds mushroom soup and faces an
        // empty apothecary.
        ThirstyTankBlockEntity soup = tank(player, soupy, 2, 3);
        soup.tank.fill(new FluidStack(SoupFluids.MUSHROOM.source.get(), 1000), FluidAction.EXECUTE);
        tick(50);
        assertEquals(PetalApothecary.State.EMPTY, ((PetalApothecary) overworld().m_7702_(soupy.m_121945_(Direction.NORTH))).getFluid());
        assertEquals(1000, soup.tank.getFluidAmount());
        assertEquals(PetalApothecary.State.WATER, apothecary.getFluid());
        // The tank drank two 1000 mB sources, 2000 mB, and has 150 mB less than that after the
        // apothecary north of it was filled with water.
        assertEquals(2000 - 150, fast.tank.getFluidAmount());
        // Exactly 1000 mB moved across, so the source tank holds 2500 - 1000 = 1500.
        assertEquals(1000, pilfer.tank.getFluidAmount());
        assertEquals(1500, source.tank.getFluidAmount());
    }

    @Test
    void milkingGlyphMilksCowsInFrontOnceACooldownAndMooshroomsGiveSoup() {
        ServerPlayer player = site("milk", 120);
        BlockPos pos = at(120);
        // The milk tank has glyph 9 on east, facing the cow at E3. The soup tank at W2 has glyph 9
        // on west, facing the mooshroom at W4.
        ThirstyTankBlockEntity milk = tank(player, pos, 5, 9);
        ThirstyTankBlockEntity soup = tank(player, pos.m_5484_(W, 2), 4, 9);
        for (var type : List.of(EntityType.COW, EntityType.f_20504_)) {
            Cow cow = type.m_20615_(overworld());
            BlockPos spot = type == EntityType.COW ? pos.m_5484_(E, 3) : pos.m_5484_(W, 4);
            cow.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            overworld().m_7967_(cow);
        }
        // The first 30 ticks run with a cooldown of 0 and the next 30 with 1000. Each tank ends
        // with a single 1000 mB yield, and the cooldown is set back to 2000 in the finally block.
        VelnenoConfig.COW_MILKING_COOLDOWN.set(0);
        try {
            tick(30);
            VelnenoConfig.COW_MILKING_COOLDOWN.set(1000);
            tick(30);
        } finally {
            VelnenoConfig.COW_MILKING_COOLDOWN.set(2000);
        }
        assertTrue(milk.tank.getFluid().getFluid().m_6212_(ForgeMod.MILK.get()));
        assertEquals(1000, milk.tank.getFluidAmount());
        assertTrue(soup.tank.getFluid().getFluid().m_6212_(SoupFluids.MUSHROOM.source.get()));
        assertEquals(1000, soup.tank.getFluidAmount());
    }
}
