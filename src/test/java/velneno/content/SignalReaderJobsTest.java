/*
 * Covers the vis reader, which turns essentia into redstone per channel, and the remote
 * comparator, which reads a target linked through a crystal eye. placed sets a support block,
 * places the device and returns its block entity cast to the caller's type. jar fills a jar with
 * ignis, eye links a fresh crystal eye to a target, and out reads the signal a block sends from
 * one side. click puts a stack on the cursor before a pickup click, so slots can be filled as a
 * player would. Worked numbers follow 15 × amount / capacity: 32 of 64 gives 8.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velneno.TestGame.drawn;
import static velneno.TestGame.overworld;
import static velneno.TestGame.place;
import static velneno.TestGame.player;
import static velneno.TestGame.tick;
import static velneno.TestGame.useOn;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaReservoirBlockEntity;
import tc4revival.content.JarLabelItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

class SignalReaderJobsTest {
    private static <T> T placed(ServerPlayer player, Block block, BlockPos pos) {
        overworld().m_7731_(pos.m_7495_(), Blocks.f_50134_.m_49966_(), 3);
        place(player, new ItemStack(block), pos);
        // T is inferred from the caller's declared type, so a wrong type only fails with a
        // ClassCastException at the caller's assignment.
        @SuppressWarnings("unchecked") T tile = (T) overworld().m_7702_(pos);
        return tile;
    }

    private static EssentiaJarBlockEntity jar(BlockPos pos, int ignis) {
        overworld().m_7731_(pos, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        var jar = (EssentiaJarBlockEntity) overworld().m_7702_(pos);
        jar.addToContainer(TCAspects.catalog().require("ignis"), ignis);
        return jar;
    }

    private static ItemStack eye(ServerPlayer player, BlockPos target) {
        var eye = new ItemStack(Content.CRYSTAL_EYE.get());
        useOn(player, eye, target, Direction.UP);
        return eye;
    }

    // The signal the block at pos sends out of its given side
    private static int out(BlockPos pos, Direction side) {
        return overworld().m_277185_(pos, side.m_122424_());
    }

    private static void click(ServerPlayer player, int slot, ItemStack carried) {
        // The stack is set as carried first, so the pickup click drops it into the slot.
        player.f_36096_.setCarried(carried);
        player.f_36096_.m_150399_(slot, 0, ClickType.PICKUP, player);
    }

    @Test
    void theVisReaderTurnsTheJarAboveIntoRedstone() {
        BlockPos pos = new BlockPos(60200, 64, 0);
        var player = player("fReader", pos.m_7918_(0, 0, -2));
        placed(player, Content.VIS_READER.get(), pos);
        var jar = jar(pos.m_7494_(), 32);
        tick(5);
        // A jar of 32 ignis gives 8 on every side except the top, where the jar sits.
        for (Direction side : Direction.values()) assertEquals(side == Direction.UP ? 0 : 8, out(pos, side));
        // Emptying the jar takes the signal to 0 within five ticks.
        jar.takeFromContainer(jar.aspect(), 32);
        tick(5);
        assertEquals(0, out(pos, Direction.EAST));
        useOn(player, ItemStack.f_41583_, pos, Direction.NORTH);
        assertInstanceOf(velneno.client.VisReaderScreen.class, Minecraft.m_91087_().f_91080_);
        // An empty-handed use on the north face opens the reader's screen; value(0, 0) is 1 there.
        assertEquals(1, ((VisReaderMenu) player.f_36096_).value(0, 0));
    }

    @Test
    void eachChannelHasAModeSideInversionAndLabel() {
        BlockPos pos = new BlockPos(60200, 64, 4);
        var player = player("fChannels", pos.m_7918_(0, 0, -2));
        VisReaderBlockEntity reader = placed(player, Content.VIS_READER.get(), pos);
        jar(pos.m_7494_(), 32);
        useOn(player, ItemStack.f_41583_, pos, Direction.NORTH);
        var menu = (VisReaderMenu) player.f_36096_;
        // channel 0: its side button goes from all sides to north only, then inverted
        menu.m_6366_(player, 2);
        menu.m_6366_(player, 3);
        assertEquals(7, out(pos, Direction.NORTH));
        assertEquals(0, out(pos, Direction.SOUTH));
        // channel 1 wakes up as "highest" (mode button twice) on all sides; a right-click steps back to "total"
        menu.m_6366_(player, 4);
        menu.m_6366_(player, 4);
        // Two presses of button 4 and then button 20 leave channel 1 in mode 1, giving 8 on the
        // south side.
        menu.m_6366_(player, 20);
        assertEquals(1, reader.channels[1].mode());
        assertEquals(8, out(pos, Direction.SOUTH));
        // a fixed capacity of 1 makes any essentia at all a full signal
        menu.m_6366_(player, 5);
        assertEquals(1, reader.channels[1].capacity());
        assertEquals(15, out(pos, Direction.SOUTH));
        // an aqua label makes channel 1 read aqua only; a stick is no label
        var label = new ItemStack(TCItems.JAR_LABEL.get());
        ((JarLabelItem) label.m_41720_()).setStoredAspects(label, new AspectAmounts().add(TCAspects.catalog().require("aqua"), 1));
        // An aqua label in slot 1 makes channel 1 ignore the ignis jar, so south drops to 0; the
        // stick clicked into slot 2 is not stored.
        click(player, 1, label);
        assertEquals(0, out(pos, Direction.SOUTH));
        click(player, 2, new ItemStack(Items.f_42398_));
        assertTrue(reader.stored(2).m_41619_());
    }

    @Test
    void theRemoteComparatorReadsItsLinkedTargetWithinTwentyBlocks() {
        var level = overworld();
        BlockPos pos = new BlockPos(60300, 64, 0);
        var player = player("fComparator", pos.m_7918_(0, 0, -2));
        RemoteComparatorBlockEntity comparator = placed(player, Content.REMOTE_COMPARATOR.get(), pos);
        BlockPos chest = pos.m_7918_(12, 0, 0);
        level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        // All 27 chest slots hold full stacks, so once linked the comparator gives 15 on every
        // side.
        for (int slot = 0; slot < 27; slot++) ((ChestBlockEntity) level.m_7702_(chest)).m_6836_(slot, new ItemStack(Items.f_42398_, 64));
        // an unlinked eye is refused with a message
        var eye = new ItemStack(Content.CRYSTAL_EYE.get());
        useOn(player, eye, pos, Direction.UP);
        // An unlinked eye is refused: its count stays 1 and the message says it is unlinked.
        assertEquals(1, eye.m_41613_());
        assertEquals("message.velneno.eye.unlinked", player.messages().get(player.messages().size() - 1).getString());
        useOn(player, eye(player, chest), pos, Direction.UP);
        tick(5);
        for (Direction side : Direction.values()) assertEquals(15, out(pos, side));
        assertTrue(drawn(comparator) > 0);
        assertTrue(drawn(new ItemStack(Content.REMOTE_COMPARATOR.get())) > 0);
        // an item handler without a container: the boiler's fuel slot, half full
        BlockPos boiler = pos.m_7918_(-5, 0, 0);
        BoilerBlockEntity tile = placed(player, Content.BOILER.get(), boiler);
        // The boiler's fuel slot holds 32 of 64, which gives 8; the empty-handed use before
        // linking frees the comparator for the new eye.
        tile.fuelInventory().setStackInSlot(0, new ItemStack(Items.f_42398_, 32));
        useOn(player, ItemStack.f_41583_, pos, Direction.UP);
        useOn(player, eye(player, boiler), pos, Direction.UP);
        tick(5);
        assertEquals(8, comparator.signal());
        // past twenty blocks nothing is read
        BlockPos far = pos.m_7918_(0, 0, 21);
        level.m_7731_(far, Blocks.f_50087_.m_49966_(), 3);
        ((ChestBlockEntity) level.m_7702_(far)).m_6836_(0, new ItemStack(Items.f_42398_, 64));
        useOn(player, ItemStack.f_41583_, pos, Direction.UP);
        useOn(player, eye(player, far), pos, Direction.UP);
        tick(5);
        assertEquals(0, comparator.signal());
    }

    @Test
    void aReaderReadsThroughTheComparatorAboveAndCountsPastFifteenForRedcrystals() {
        var level = overworld();
        BlockPos pos = new BlockPos(60300, 64, 10);
        var player = player("fThrough", pos.m_7918_(0, 0, -2));
        placed(player, Content.VIS_READER.get(), pos);
        BlockPos reservoir = pos.m_7918_(6, 0, 0);
        level.m_7731_(reservoir, TCArcane.ESSENTIA_RESERVOIR.get().m_49966_(), 3);
        // Adds one of each of 18 aspects to the reservoir.
        for (String aspect : "aer terra ignis aqua ordo perditio vacuos lux motus gelum vitreus victus venenum potentia metallum mortuus volatus tenebrae".split(" "))
            ((EssentiaReservoirBlockEntity) level.m_7702_(reservoir)).addEssentia(TCAspects.catalog().require(aspect), 1, Direction.UP);
        // The comparator is placed while sneaking, onto the reader, so the reader reads the
        // reservoir through it.
        player.setShiftKeyDown(true);
        place(player, new ItemStack(Content.REMOTE_COMPARATOR.get()), pos.m_7494_());
        player.setShiftKeyDown(false);
        var comparator = (RemoteComparatorBlockEntity) level.m_7702_(pos.m_7494_());
        useOn(player, eye(player, reservoir), pos.m_7494_(), Direction.UP);
        useOn(player, ItemStack.f_41583_, pos, Direction.NORTH);
        // channel 0 counts the kinds of aspect: 18, more than redstone carries
        for (int i = 0; i < 3; i++) ((VisReaderMenu) player.f_36096_).m_6366_(player, 0);
        level.m_7731_(pos.m_7918_(1, -1, 0), Blocks.f_50134_.m_49966_(), 3);
        place(player, new ItemStack(Content.REDCRYSTALS.get("standard").get()), pos.m_7918_(1, 0, 0));
        tick(10);
        // The east side is capped at 15, while the redcrystal there carries the full 18.
        assertEquals(15, out(pos, Direction.EAST));
        assertEquals(18, ((RedcrystalBlockEntity) level.m_7702_(pos.m_7918_(1, 0, 0))).power);
        // the comparator only shows the reader's signal and sends none itself
        assertEquals(0, comparator.signal());
        assertTrue(comparator.visuallyPowered());
        // An empty-handed use on the comparator stops the reading; after ten ticks the reader
        // sends 0 and the comparator is no longer visually powered.
        useOn(player, ItemStack.f_41583_, pos.m_7494_(), Direction.UP);
        tick(10);
        assertEquals(0, out(pos, Direction.EAST));
        assertFalse(comparator.visuallyPowered());
    }
}
