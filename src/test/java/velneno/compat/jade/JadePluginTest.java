/*
 * Starts Jade and compares the tooltip lines it builds for velneno blocks and a golem, each turned
 * to text in the form key[args]. looked() reads the lines for a block viewed from one side.
 * place() puts a support block under x, 64, 0 and has a player place the item there. The tests
 * cover hourglass timers, inhibitor modes, redcrystal power, boiler and tank fluids with per-face
 * glyphs, experience amounts with their config switches, and a golem's link and delivery task.
 */
package velneno.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;
import velneno.content.Content;
import velneno.content.ExperienceStoneBlockEntity;
import velneno.content.InventariumDeliveryGoal;
import velneno.content.ThirstyTankBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

import snownee.jade.Jade;

import tc4revival.content.BrainJarBlockEntity;
import tc4revival.content.GolemEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

import thaumcraft.api.golems.GolemApi;

class JadePluginTest {
    private final Jade jade = Jade.start();

    private List<String> looked(BlockPos pos, Direction side) {
        // Each line is turned into its string, so the assertions match on translation keys with
        // bracketed arguments, not on translated text.
        return jade.block(TestGame.overworld(), pos, side).stream().map(line -> line.getString()).toList();
    }

    private static BlockPos place(ServerPlayer player, ItemLike item, int x) {
        BlockPos pos = new BlockPos(x, 64, 0);
        TestGame.overworld().m_46597_(pos.m_7495_(), Blocks.f_50134_.m_49966_());
        TestGame.place(player, new ItemStack(item), pos);
        return pos;
    }

    @Test
    void machineTooltips() {
        var player = TestGame.player("hLooker", new BlockPos(80200, 64, 2));
        var glass = place(player, Content.HOURGLASS.get(), 80200);
        // A fresh hourglass shows only its timer line; after an empty-hand use a second line for
        // the remaining time appears.
        assertEquals(List.of("jade.velneno.timer[5]"), looked(glass, Direction.UP));
        TestGame.useOn(player, ItemStack.f_41583_, glass, Direction.UP);
        assertEquals(List.of("jade.velneno.timer[5]", "jade.velneno.remaining[5]"), looked(glass, Direction.UP));

        var inhibitor = place(player, Content.INHIBITOR.get(), 80202);
        assertEquals(List.of("jade.velneno.omit"), looked(inhibitor, Direction.UP));
        // Using the wand on the inhibitor changes its single line from omit to exclusive.
        TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), inhibitor, Direction.UP);
        assertEquals(List.of("jade.velneno.exclusive"), looked(inhibitor, Direction.UP));

        var dim = place(player, Content.REDCRYSTALS.get("dim").get(), 80204);
        // Both redcrystal kinds start at power 0, 0; the dim one adds a cap line with 1 and the
        // dense one a minimum line with 2.
        assertEquals(List.of("jade.velneno.power[0, 0]", "jade.velneno.cap[1]"), looked(dim, Direction.UP));
        var dense = place(player, Content.REDCRYSTALS.get("dense").get(), 80206);
        assertEquals(List.of("jade.velneno.power[0, 0]", "jade.velneno.minimum[2]"), looked(dense, Direction.UP));

        // An empty boiler shows a single empty-fluid line with 16000 as its argument.
        assertEquals(List.of("jade.velneno.fluid_empty[16000]"), looked(place(player, Content.BOILER.get(), 80208), Direction.UP));
        var tankPos = place(player, Content.THIRSTY_TANK.get(), 80210);
        var tank = (ThirstyTankBlockEntity) TestGame.overworld().m_7702_(tankPos);
        tank.tank.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE);
        // The glyph goes on the north face only, so the glyph line shows when looking from the
        // north and not from the south.
        TestGame.useOn(player, new ItemStack(Content.TANK_GLYPHS.get(2).get()), tankPos, Direction.NORTH);
        assertEquals(2, tank.glyph(Direction.NORTH));
        // The capacity is read from the tank, so the expected string follows whatever capacity the
        // tank has.
        var fluid = "jade.velneno.fluid[1000, " + tank.tank.getCapacity() + ", block.minecraft.water]";
        assertEquals(List.of(fluid, "item.velneno.tank_glyph_2"), looked(tankPos, Direction.NORTH));
        assertEquals(List.of(fluid), looked(tankPos, Direction.SOUTH));
    }

    @Test
    void experienceOfJarsStonesAndBrainsWithTheirToggles() {
        var player = TestGame.player("hWeigher", new BlockPos(80220, 64, 2));
        var jar = new ItemStack(Content.EXPERIENCE_JAR.get());
        jar.m_41698_("BlockEntityTag").m_128405_("XP", 30);
        var jarPos = new BlockPos(80220, 64, 0);
        TestGame.overworld().m_46597_(jarPos.m_7495_(), Blocks.f_50134_.m_49966_());
        TestGame.place(player, jar, jarPos);
        // Two readouts per block: 30 experience shows as 30 and 3.2, and the stone's 7 shows as 7
        // and 1.0.
        assertEquals(List.of("jade.velneno.experience[30, 3.2]"), looked(jarPos, Direction.UP));
        var stone = place(player, Content.EXPERIENCE_STONE.get(), 80222);
        ((ExperienceStoneBlockEntity) TestGame.overworld().m_7702_(stone)).insertExperience(7, false);
        var brain = new BlockPos(80224, 64, 0);
        // The brain jar is set straight into the world as a block state, not placed by the player,
        // and then filled through its block entity.
        TestGame.overworld().m_46597_(brain, TCArcane.BRAIN_JAR.get().m_49966_());
        ((BrainJarBlockEntity) TestGame.overworld().m_7702_(brain)).insertExperience(30, false);
        assertEquals(List.of("jade.velneno.experience[7, 1.0]"), looked(stone, Direction.UP));
        assertEquals(List.of("jade.velneno.experience[30, 3.2]"), looked(brain, Direction.UP));
        // Switching off these two config keys removes the stone and brain lines entirely, leaving
        // empty lists.
        jade.config.put(new ResourceLocation("velneno:experience_stone"), false);
        jade.config.put(new ResourceLocation("velneno:brain_jar"), false);
        assertEquals(List.of(), looked(stone, Direction.UP));
        assertEquals(List.of(), looked(brain, Direction.UP));
    }

    @Test
    void aGolemShowsItsDeviceLinkAndDeliveryTask() {
        var player = TestGame.player("hKeeper", new BlockPos(80230, 64, 2));
        var inhibitor = place(player, Content.INHIBITOR.get(), 80230);
        var golem = GolemEntity.TYPE.m_20615_(TestGame.overworld());
        golem.m_6034_(80231.5, 64, 2.5);
        golem.place(inhibitor, Direction.UP, "hKeeper");
        TestGame.overworld().m_7967_(golem);
        // Before any link or task is set, the golem has no lines.
        assertEquals(List.of(), jade.entity(golem));
        // The linker is used on the inhibitor and then on the golem, so the golem's link line ends
        // with the inhibitor's position 80230, 64, 0.
        TestGame.useOn(player, new ItemStack(Content.GOLEM_LINKER.get()), inhibitor, Direction.UP);
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        CompoundTag task = new CompoundTag();
        task.m_128405_("Slot", 1);
        // Storing a task with Slot 1 under the delivery goal's id is what adds the second line.
        GolemApi.data(golem, InventariumDeliveryGoal.ID, task);
        var lines = jade.entity(golem).stream().map(line -> line.getString()).toList();
        // Only the end of the link line is fixed; lines::toString prints the whole list if the
        // check fails.
        assertTrue(lines.get(0).startsWith("jade.velneno.link[") && lines.get(0).endsWith(", 80230, 64, 0]"), lines::toString);
        assertEquals("jade.velneno.delivery", lines.get(1));
    }
}
