/*
 * Exercises golem couriers: a taskmaster linked to an inventarium core sends linked fill golems to
 * fetch requested items from a chest that a scribe reads and carry them to the golem's home.
 * Another test kills a courier or moves it to another dimension and checks that its claim on a
 * request is dropped. The world is built with helpers imported from InventariumJobsTest, and
 * golems are placed through a sneaking use of a configured golem placer. A golem linker is first
 * used on a device and then on a golem, which ties the two; the inhibitor test links its golems to
 * an inhibitor the same way.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;
import static velneno.content.InventariumJobsTest.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

import tc4revival.content.GolemEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import velneno.TestGame;

class GolemCourierJobsTest {
    /** The player sets down a fill golem (iron, carrying 64) whose home is the block clicked. */
    static GolemEntity golem(ServerPlayer player, BlockPos home, Direction face) {
        var placer = new ItemStack(TCItems.GOLEM_PLACER.get());
        var config = new CompoundTag();
        config.m_128359_("core", "FILL");
        config.m_128359_("material", "IRON");
        placer.m_41751_(config);
        // For a side face, netherrack goes under the block the golem is placed into.
        if (face != Direction.UP) set(home.m_121945_(face).m_7495_(), Blocks.f_50134_);
        player.setShiftKeyDown(true);
        TestGame.useOn(player, placer, home, face);
        player.setShiftKeyDown(false);
        // The newest entity in the level's list is taken to be the placed golem, so nothing may be
        // spawned between the placing and this line.
        return (GolemEntity) LEVEL.entities().get(LEVEL.entities().size() - 1);
    }

    static InteractionResult link(ServerPlayer player, ItemStack linker, GolemEntity golem) {
        // The linker goes into the main hand, so the interaction uses it on the golem.
        player.m_21008_(InteractionHand.MAIN_HAND, linker);
        return player.interactOn(golem, InteractionHand.MAIN_HAND);
    }

    record Courier(ServerPlayer player, InventariumBlockEntity core, BlockPos taskmaster, ItemStack linker, ChestBlockEntity source) {}

    /** A core whose scribe reads a chest of ten cobblestone, and a taskmaster linked to it and stored on a linker. */
    static Courier courier(String name, BlockPos at) {
        // The core sits at the given position, the player six blocks west, the scribe five south
        // with its aura node three above it, and the chest of ten cobblestone directly north of
        // the scribe.
        var player = TestGame.player(name, at.m_7918_(-6, 0, 0));
        var core = core(player, at, 1);
        var scribe = device(player, Content.SCRIBE.get(), at.m_7918_(0, 0, 5));
        node(scribe.m_6630_(3));
        var source = chest(scribe.m_7918_(0, 0, -1), new ItemStack(Items.f_42594_, 10));
        var taskmaster = device(player, Content.TASKMASTER.get(), at.m_7918_(3, 0, 6));
        assertEquals("message.velneno.scribe.linked", lastMessage(player));
        var linker = new ItemStack(Content.GOLEM_LINKER.get());
        // Using the linker on the taskmaster stores that device on the linker for the next golem
        // link.
        TestGame.useOn(player, linker, taskmaster, Direction.UP);
        return new Courier(player, core, taskmaster, linker, source);
    }

    static void request(Courier courier, int count) {
        // The request names the taskmaster's position as the place to deliver to.
        courier.core.requests().request(new ItemStack(Items.f_42594_), GlobalPos.m_122643_(LEVEL.m_46472_(), courier.taskmaster), count);
    }

    @Test
    void taskmasterSendsLinkedFillGolemsToCarryRequestsHome() {
        var courier = courier("cCourier", new BlockPos(30600, 66, 10));
        var home = chest(courier.core.m_58899_().m_7918_(2, 0, 4));
        var golem = golem(courier.player, home.m_58899_(), Direction.WEST);
        assertTrue(courier.linker.m_41720_().m_5812_(courier.linker));
        // The linker belongs to the player who set it up, so a different player's attempt returns
        // FAIL.
        assertEquals(InteractionResult.FAIL, link(TestGame.player("cStranger", courier.core.m_58899_()), courier.linker, golem), "not the owner");
        assertEquals(InteractionResult.CONSUME, link(courier.player, courier.linker, golem));
        request(courier, 3);
        TestGame.tick(22);
        // Three cobblestone reached the home chest, leaving 10 - 3 = 7 in the source chest.
        assertEquals(3, home.m_8020_(0).m_41613_());
        assertEquals(7, courier.source.m_8020_(0).m_41613_());
        assertTrue(courier.core.requests().requests().isEmpty() && courier.core.requests().claims().isEmpty());
        assertNull(golem.configuration().customTask(), "the delivery task is taken off");
        var taskmaster = (GolemTaskmasterBlockEntity) LEVEL.m_7702_(courier.taskmaster);
        assertTrue(taskmaster.active());
        assertTrue(TestGame.drawn(taskmaster) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.TASKMASTER.get())) > 0);
    }

    @Test
    void claimsOfCouriersThatDieOrLeaveTheDimensionAreFailed() {
        var courier = courier("cLost", new BlockPos(30650, 66, 10));
        var home = courier.core.m_58899_().m_7918_(5, 0, 4);
        set(home, Blocks.f_50087_);
        // A request for five is made before any golem exists to take it.
        request(courier, 5);
        var golem = golem(courier.player, home, Direction.WEST);
        link(courier.player, courier.linker, golem);
        TestGame.tick(21);
        // One claim exists while the golem walks to the source chest.
        assertEquals(1, courier.core.requests().claims().size(), "the golem walks to the source");
        assertEquals(InteractionResult.FAIL, link(courier.player, courier.linker, golem), "busy couriers keep their link");
        // Damage of 1000 kills the golem.
        golem.m_6469_(LEVEL.m_269111_().m_269425_(), 1000);
        TestGame.tick(21);
        assertTrue(golem.m_213877_());
        TestGame.tick(80);
        assertTrue(courier.core.requests().claims().isEmpty());
        // The failed claim gives back the whole amount, so the request is again for five.
        assertEquals(5, courier.core.requests().requests().get(0).amount());

        var traveller = golem(courier.player, home, Direction.WEST);
        link(courier.player, courier.linker, traveller);
        TestGame.tick(2);
        assertEquals(1, courier.core.requests().claims().size());
        // The golem is copied into another dimension, and the copy carries no delivery addon data.
        var copy = (GolemEntity) traveller.m_5489_(TestGame.server().m_129880_(Level.f_46429_));
        assertTrue(copy.configuration().addonData(InventariumDeliveryGoal.ID).m_128456_());
        TestGame.tick(80);
        // The claim held by the golem that left is failed once the 80 ticks have passed.
        assertTrue(courier.core.requests().claims().isEmpty());
        copy.m_146870_();
    }

    @Test
    void inhibitorOnPoweredFettersStopsGolemsByItsMode() {
        var at = new BlockPos(30700, 66, 10);
        var player = TestGame.player("cInhibit", at.m_7918_(-6, 0, 0));
        set(at.m_6625_(2), Blocks.f_50134_);
        set(at.m_7495_(), TCArcane.GOLEM_FETTER.get());
        TestGame.place(player, new ItemStack(Content.INHIBITOR.get()), at);
        set(at.m_7918_(0, -2, 3), Blocks.f_50134_);
        // Both golems have the same home, three blocks south of the fetter's level.
        var free = golem(player, at.m_7918_(0, -2, 3), Direction.UP);
        var linked = golem(player, at.m_7918_(0, -2, 3), Direction.UP);
        var linker = new ItemStack(Content.GOLEM_LINKER.get());
        // The linker is used on the inhibitor and then on one golem, so only that golem is linked.
        TestGame.useOn(player, linker, at, Direction.UP);
        link(player, linker, linked);
        TestGame.tick(2);
        var inhibitor = (GolemInhibitorBlockEntity) LEVEL.m_7702_(at);
        assertFalse(inhibitor.active() || free.state().inactive(), "unpowered fetters");

        set(at.m_7918_(1, -2, 0), Blocks.f_50134_);
        set(at.m_7918_(1, -1, 0), Content.INVERSION_TORCH.get());
        TestGame.tick(4);
        assertTrue(inhibitor.active());
        assertTrue(free.state().inactive());
        // In the first mode the linked golem keeps moving and the free one stops.
        assertFalse(linked.state().inactive(), "linked golems are exempt");
        // The wand switches the inhibitor to the only_linked mode, and after one tick the linked
        // golem stops too.
        TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), at, Direction.UP);
        assertEquals("message.velneno.inhibitor.only_linked", lastMessage(player));
        TestGame.tick(1);
        assertTrue(linked.state().inactive());
        assertTrue(TestGame.drawn(inhibitor) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.INHIBITOR.get())) > 0);

        player.setShiftKeyDown(true);
        // A sneaking use of the linker on the inhibitor resets it.
        TestGame.useOn(player, linker, at, Direction.UP);
        player.setShiftKeyDown(false);
        assertFalse(GolemLinkerItem.linked(linked, inhibitor, inhibitor), "a reset device forgets its golems");
    }
}
