/*
 * Exercises the requisition tome, the melding mirror and the multi-destination mirror inside a
 * running test game. The rig helper builds the setup that each tome test starts from. It places a
 * player and an inventarium core with a scribe over a stocked chest. It adds a mirror pair whose
 * far end is kept as Rig.far, and a tome that takes an eye linked to the near mirror, is powered
 * with a wand and is then opened by hand. Deliveries are checked by summing the item entities
 * found around a mirror with dropped. Each test uses its own coordinates, so the rigs and their
 * dropped items stay apart.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;
import static velneno.content.InventariumJobsTest.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import velneno.TestGame;
import velneno.client.InventariumScreen;
import velneno.client.MirrorSettingsScreen;

class RequisitionJobsTest {
    /**
     * The state each tome test needs once rig returns; far is the same position that rig passes to
     * mirrors as the far end, so tests look up deliveries there.
     */
    record Rig(ServerPlayer player, InventariumBlockEntity core, BlockPos at, BlockPos tome, BlockPos far) {}

    /** A paired magic mirror at near and far, both placed by the player. */
    static void mirrors(ServerPlayer player, BlockPos near, BlockPos far) {
        set(near.m_7495_(), Blocks.f_50134_);
        set(far.m_7495_(), Blocks.f_50134_);
        TestGame.place(player, new ItemStack(TCArcane.MIRROR.get()), near);
        var link = new ItemStack(TCArcane.MIRROR.get());
        // The second mirror stack is used on the near mirror before it is placed, so the far
        // mirror is placed from a stack that has already touched its partner.
        TestGame.useOn(player, link, near, Direction.UP);
        TestGame.place(player, link, far);
    }

    static List<ItemStack> dropped(BlockPos at) {
        // Returns the stacks of every item entity in a box around at, widened by m_82400_(2), so
        // callers can sum what came out of a mirror even if it scattered a little.
        return LEVEL.m_45976_(ItemEntity.class, new AABB(at).m_82400_(2)).stream().map(ItemEntity::m_32055_).toList();
    }

    /** A core with a scribe over a chest of ten cobblestone, and a tome whose input eye sees a mirror. */
    static Rig rig(String name, BlockPos at) {
        var player = TestGame.player(name, at.m_7918_(-8, 0, 4));
        var core = core(player, at, 3);
        var scribe = device(player, Content.SCRIBE.get(), at.m_7918_(0, 0, 5));
        node(scribe.m_6630_(3));
        chest(scribe.m_7918_(0, 0, -1), new ItemStack(Items.f_42594_, 10));
        var mirror = at.m_7918_(-4, 0, 8);
        // The near mirror goes beside the tome spot and is the target of the tome's input eye; the
        // far end is the same offset that Rig.far records.
        mirrors(player, mirror, at.m_7918_(20, 0, 20));
        var tome = at.m_7918_(-3, 0, 6);
        set(tome.m_7495_(), Blocks.f_50134_);
        TestGame.place(player, new ItemStack(Content.REQUISITION_TOME.get()), tome);
        var blank = new ItemStack(Content.CRYSTAL_EYE.get());
        // A blank eye goes in first so the rig also checks that the tome refuses it, which shows
        // as its count staying 1.
        TestGame.useOn(player, blank, tome, Direction.UP);
        assertEquals(1, blank.m_41613_(), "an unlinked eye is not taken");
        var eye = eye(player, mirror);
        // The eye from eye(player, mirror) is linked to the near mirror; once used, its stack is
        // empty because the tome kept it.
        TestGame.useOn(player, eye, tome, Direction.UP);
        assertEquals("message.velneno.mirror.input", lastMessage(player));
        assertTrue(eye.m_41619_());
        TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), tome, Direction.UP);
        // The POWERED property is only checked after two ticks, so the wand's effect may lag the
        // use by that much.
        TestGame.tick(2);
        assertTrue(LEVEL.m_8055_(tome).m_61143_(RequisitionTomeBlock.POWERED));
        // An empty-handed use opens the terminal, so every test that calls rig begins with the
        // tome's menu and client screen open.
        TestGame.useOn(player, ItemStack.f_41583_, tome, Direction.UP);
        return new Rig(player, core, at, tome, at.m_7918_(20, 0, 20));
    }

    static void click(Rig rig, int slot, int button) {
        // Works on whatever screen the client shows at that moment, so callers run it inside
        // TestGame.asClient with the terminal open.
        var screen = Minecraft.m_91087_().f_91080_;
        var at = screen.m_6262_().f_38839_.get(slot);
        // Aims one pixel inside the slot's top-left corner, converted from menu coordinates to
        // screen coordinates by adding the GUI's left and top.
        screen.m_6375_(screen.getGuiLeft() + at.f_40220_ + 1, screen.getGuiTop() + at.f_40221_ + 1, button);
    }

    @Test
    void tomeRequestsFromItsScreenAndDepositsThroughItsInputMirror() {
        var rig = rig("cTome", new BlockPos(30300, 66, 10));
        var menu = (InventariumMenu) rig.player.f_36096_;
        assertInstanceOf(InventariumScreen.class, Minecraft.m_91087_().f_91080_);
        assertTrue(menu.requestTerminal() && menu.hasMirror());
        assertEquals(Items.f_42594_, menu.f_38839_.get(0).m_7993_().m_41720_());
        TestGame.asClient(rig.player, () -> {
            click(rig, 0, 0);
            // The static shiftDown flag is raised only around the second click and lowered in
            // finally, so a failing click cannot leave shift held for later tests.
            net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.shiftDown = true;
            try {
                click(rig, 0, 0);
            } finally {
                net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.shiftDown = false;
            }
            assertEquals(10, menu.amount(60), "a stack asked, but no more than the stock");
            // After this right-click on slot 60 the core holds a single request for 9, one less
            // than the 10 that amount(60) showed.
            click(rig, 60, 1);
        });
        var requests = rig.core.requests().requests();
        assertEquals(1, requests.size());
        assertEquals(9, requests.get(0).amount());
        // The request's destination is the tome itself in this level, so goods asked for from its
        // screen come back to the tome.
        assertEquals(GlobalPos.m_122643_(LEVEL.m_46472_(), rig.tome), requests.get(0).destination());

        rig.player.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42587_, 3));
        // Two pickup clicks, on slot 102 and then 111, move the three items out of the carried
        // stack; they show up at the far mirror, having gone through the tome's input eye.
        menu.m_150399_(102, 0, ClickType.PICKUP, rig.player);
        menu.m_150399_(111, 0, ClickType.PICKUP, rig.player);
        assertTrue(menu.m_142621_().m_41619_());
        assertEquals(3, dropped(rig.far).stream().filter(s -> s.m_150930_(Items.f_42587_)).mapToInt(ItemStack::m_41613_).sum());
        assertTrue(TestGame.drawn(LEVEL.m_7702_(rig.tome)) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.REQUISITION_TOME.get())) > 0);
    }

    @Test
    void poweredTomeTakesItemsEyesAndWandBeforeOpeningItsTerminal() {
        var rig = rig("cPoweredTome", new BlockPos(30450, 66, 10));
        rig.player.m_6915_();
        // The tome is powered, so this use takes the whole three-item stack from the hand instead
        // of opening anything, and all three arrive at the far mirror.
        TestGame.useOn(rig.player, new ItemStack(Items.f_42329_, 3), rig.tome, Direction.UP);
        assertTrue(rig.player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41619_());
        assertEquals(3, dropped(rig.far).stream().mapToInt(ItemStack::m_41613_).sum());
        rig.player.setShiftKeyDown(true);
        // A sneaking wand use takes the eye out again; it lands in the player's inventory, where
        // the next line finds it.
        TestGame.useOn(rig.player, new ItemStack(TCItems.WAND.get()), rig.tome, Direction.UP);
        rig.player.setShiftKeyDown(false);
        var eye = rig.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Content.CRYSTAL_EYE.get())).findFirst().orElseThrow();
        TestGame.useOn(rig.player, eye, rig.tome, Direction.UP);
        assertEquals("message.velneno.mirror.input", lastMessage(rig.player));
        assertTrue(eye.m_41619_());
        // None of the item, wand or eye uses opened the terminal; only the empty-handed use that
        // follows does.
        assertFalse(rig.player.f_36096_ instanceof InventariumMenu);
        TestGame.useOn(rig.player, ItemStack.f_41583_, rig.tome, Direction.UP);
        assertInstanceOf(InventariumMenu.class, rig.player.f_36096_);
    }

    @Test
    void meldingMirrorSendsWhatFallsOnItThroughItsEye() {
        var at = new BlockPos(30350, 66, 10);
        var player = TestGame.player("cMeld", at.m_7918_(-6, 0, 0));
        mirrors(player, at.m_7918_(0, 0, 4), at.m_7918_(20, 0, 20));
        set(at.m_7495_(), Blocks.f_50134_);
        TestGame.place(player, new ItemStack(Content.MELDING_MIRROR.get()), at);
        // An eye linked to the plain block set before the melding mirror was placed, not to a
        // mirror, is refused: the mirror stays unsocketed and draws nothing.
        var wrong = eye(player, at.m_7495_());
        TestGame.useOn(player, wrong, at, Direction.UP);
        assertFalse(LEVEL.m_8055_(at).m_61143_(DeliveryMirrorBlock.SOCKETED), "an eye on no mirror");
        assertEquals(0, TestGame.drawn(LEVEL.m_7702_(at)));
        TestGame.useOn(player, eye(player, at.m_7918_(0, 0, 4)), at, Direction.UP);
        assertTrue(LEVEL.m_8055_(at).m_61143_(DeliveryMirrorBlock.SOCKETED));
        assertTrue(TestGame.drawn(LEVEL.m_7702_(at)) > 0);
        // The item is spawned 0.2 above the melding mirror's base, inside its block, so a single
        // tick is enough for the mirror to swallow it and pass all four to the far end.
        var item = new ItemEntity(LEVEL, at.m_123341_() + 0.5, at.m_123342_() + 0.2, at.m_123343_() + 0.5, new ItemStack(Items.f_42329_, 4));
        LEVEL.m_7967_(item);
        TestGame.tick(1);
        assertTrue(item.m_213877_());
        assertEquals(4, dropped(at.m_7918_(20, 0, 20)).stream().mapToInt(ItemStack::m_41613_).sum());
        player.setShiftKeyDown(true);
        // A sneaking wand use unsockets the mirror and gives its eye back to the player's
        // inventory.
        TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), at, Direction.UP);
        player.setShiftKeyDown(false);
        assertFalse(LEVEL.m_8055_(at).m_61143_(DeliveryMirrorBlock.SOCKETED));
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Content.CRYSTAL_EYE.get())));
    }

    @Test
    void multiDestinationMirrorFillsRequestsThroughTheTomesOutputMirror() {
        var rig = rig("cMulti", new BlockPos(30400, 66, 10));
        var player = rig.player;
        var melding = rig.at.m_7918_(-1, 0, 8);
        set(melding.m_7495_(), Blocks.f_50134_);
        TestGame.place(player, new ItemStack(Content.MELDING_MIRROR.get()), melding);
        // The melding mirror gets an input eye linked to the same near mirror that the tome's
        // input eye points at.
        TestGame.useOn(player, eye(player, rig.at.m_7918_(-4, 0, 8)), melding, Direction.UP);
        player.setShiftKeyDown(true);
        var output = new ItemStack(Content.CRYSTAL_EYE.get());
        // A sneaking use with a blank eye gives the output eye; it is then put into the player's
        // first inventory slot so the settings menu can take it from there.
        TestGame.useOn(player, output, melding, Direction.UP);
        player.setShiftKeyDown(false);
        player.m_150109_().f_35974_.set(0, output);

        // the tome's screen opens its mirror settings; the output eye waits for a multi-destination mirror
        var screen = Minecraft.m_91087_().f_91080_;
        TestGame.asClient(player, () -> screen.m_6375_(screen.getGuiLeft() + 141, screen.getGuiTop() + 119, 0));
        var settings = (MirrorSettingsMenu) player.f_36096_;
        assertInstanceOf(MirrorSettingsScreen.class, Minecraft.m_91087_().f_91080_);
        // Status 1 on slot 0 before anything is inserted; once the output eye goes into slot 1
        // that slot reads 0, since it has no multi-destination mirror yet.
        assertEquals(1, settings.status(0));
        settings.m_150399_(29, 0, ClickType.PICKUP, player);
        settings.m_150399_(1, 0, ClickType.PICKUP, player);
        assertEquals(0, settings.status(1));
        var multi = device(player, Content.MULTI_DEST_MIRROR.get(), rig.at.m_7918_(-1, 0, 4));
        assertEquals("message.velneno.scribe.linked", lastMessage(player));
        // The new mirror needs up to 20 ticks to become socketed; only then does the settings menu
        // show the output, and slot 1 moves to status 1.
        TestGame.tick(20);
        assertTrue(LEVEL.m_8055_(multi).m_61143_(DeliveryMirrorBlock.SOCKETED));
        assertTrue(settings.showOutput());
        settings.m_150399_(1, 0, ClickType.PICKUP, player);
        assertEquals(1, settings.status(1));

        var tome = (RequisitionTomeBlockEntity) LEVEL.m_7702_(rig.tome);
        assertTrue(tome.request(new ItemStack(Items.f_42594_), 2));
        var handler = LEVEL.m_7702_(multi).getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().orElseThrow();
        // The tome asked for 2, so the handler accepts 2 of the 5 offered and returns 5 - 2 = 3;
        // an item nobody asked for comes back whole.
        assertEquals(3, handler.insertItem(0, new ItemStack(Items.f_42594_, 5), false).m_41613_());
        assertEquals(4, handler.insertItem(0, new ItemStack(Items.f_42329_, 4), false).m_41613_(), "nothing asked");
        assertTrue(rig.core.requests().requests().isEmpty());
        TestGame.tick(1);
        // Accepted items leave the melding mirror one per tick: 1 after the first tick, 2 after
        // the second.
        assertEquals(1, dropped(melding).stream().mapToInt(ItemStack::m_41613_).sum(), "one item ejected per tick");
        TestGame.tick(1);
        assertEquals(2, dropped(melding).stream().mapToInt(ItemStack::m_41613_).sum());

        // a courier whose home is the mirror hands its load on to the tome's output
        var linker = new ItemStack(Content.GOLEM_LINKER.get());
        // A taskmaster is linked and a courier golem with the multi-destination mirror as its home
        // is attached to it, so the mirror can send carried loads on to the tome's output.
        TestGame.useOn(player, linker, device(player, Content.TASKMASTER.get(), rig.at.m_7918_(-3, 0, 2)), Direction.UP);
        GolemCourierJobsTest.link(player, linker, GolemCourierJobsTest.golem(player, multi, Direction.UP));
        assertTrue(tome.request(new ItemStack(Items.f_42594_), 2));
        TestGame.tick(4);
        assertTrue(rig.core.requests().requests().isEmpty());
        // The second request of 2 is taken from the scribe's chest, 10 down to 8, and the melding
        // mirror's total rises from 2 to 2 + 2 = 4.
        assertEquals(8, ((net.minecraft.world.Container) LEVEL.m_7702_(rig.at.m_7918_(0, 0, 4))).m_8020_(0).m_41613_());
        assertEquals(4, dropped(melding).stream().mapToInt(ItemStack::m_41613_).sum());
    }
}
