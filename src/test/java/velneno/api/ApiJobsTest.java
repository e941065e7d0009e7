/*
 * Registers a block, a block entity type and an item under the velneno_h namespace that implement
 * velneno's API interfaces, then checks that velneno's machines pick them up: redcrystal, vis
 * reader, essentia locus, inventarium and remote comparator read the Device, a greedy chest obeys
 * its extraction permission, a registered inventarium provider changes what is read, a registered
 * material changes workbench progress and a rune lambda gets default conjuring. Tests that build
 * in the world use separate x positions from 80300 to 80364 so their blocks stay apart in the
 * shared overworld.
 */
package velneno.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;
import velneno.content.Content;
import velneno.content.GolemWorkbenchBlockEntity;
import velneno.content.GreedyChestBlockEntity;
import velneno.content.InventariumContents;
import velneno.content.InventariumEnvironment;
import velneno.content.EssentiaLocusContainers;
import velneno.content.RedcrystalBlockEntity;
import velneno.content.RemoteComparatorBlockEntity;
import velneno.content.VisReaderBlockEntity;
import velneno.logic.AspectReading;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

import tc4revival.content.GolemEntity;

import thaumcraft.api.golems.GolemApi;

/** Another mod's device and link item, built on velneno's API. */
class ApiJobsTest {
    /**
     * Answers every API hook with fixed values the tests compare against: signal 20, aspect
     * contents ignis 3 and capacities ignis 8, a comparator signal, and a permission taken from
     * allow.
     */
    static final class Device extends BlockEntity implements AmplifiedSignal, EssentiaLocusReadable, RemoteComparatorHost, GreedyExtractionPermission {
        /**
         * Only shown is exposed through the item handler capability; hidden is reached only
         * through the provider registered in the inventarium test.
         */
        final ItemStackHandler shown = new ItemStackHandler(1), hidden = new ItemStackHandler(1);
        /**
         * Extraction permission, false until the greedy chest test sets it for each round.
         */
        boolean allow;

        Device(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

        @Override public int amplifiedSignal(Direction side) { return 20; }
        @Override public AspectReading aspectReading() { return new AspectReading(Map.of("ignis", 3), Map.of("ignis", 8), 8, 8, true, true); }
        @Override public boolean hasComparatorSignal() { return true; }
        @Override public boolean allowGreedyExtraction(BlockPos collector, Direction side) { return allow; }

        @Override public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
            // Any other capability goes to BlockEntity's own handling.
            return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> shown).cast() : super.getCapability(capability, side);
        }
    }

    /**
     * Each placed Shelf gets a Device as its block entity and reports 27 inventarium slots
     * whatever the state or position.
     */
    static final class Shelf extends Block implements EntityBlock, InventariumShelf {
        Shelf() { super(BlockBehaviour.Properties.m_284310_()); }
        @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new Device(pos, state); }
        @Override public int inventariumSlots(BlockState state, BlockGetter level, BlockPos pos) { return 27; }
    }

    static final class Link extends Item implements LocationLink {
        Link() { super(new Item.Properties()); }
        /**
         * Linked only when the stack has a tag: the position is unpacked from the long stored
         * under At, in one fixed dimension; an untagged stack gives empty.
         */
        @Override public Optional<GlobalPos> linkedPosition(ItemStack stack) {
            return stack.m_41782_() ? Optional.of(GlobalPos.m_122643_(Level.f_46428_, BlockPos.m_122022_(stack.m_41783_().m_128454_("At")))) : Optional.empty();
        }
    }

    /**
     * Static fields initialize top to bottom: SHELF must exist before TYPE names it as its valid
     * block, and the Device constructor reads TYPE.
     */
    static final Shelf SHELF = (Shelf) BuiltInRegistries.f_256975_.register(new ResourceLocation("velneno_h", "device"), new Shelf());
    static final Link LINK = (Link) BuiltInRegistries.f_257033_.register(new ResourceLocation("velneno_h", "link"), new Link());
    static final BlockEntityType<Device> TYPE = new BlockEntityType<>(Device::new, Set.of(SHELF), null);

    @Test
    void machinesReadAnotherModsDevice() {
        var player = TestGame.player("hForeigner", new BlockPos(80300, 64, 3));
        var level = TestGame.overworld();
        BlockPos at = new BlockPos(80300, 64, 0);
        level.m_46597_(at.m_7495_(), Content.VIS_READER.get().m_49966_());
        level.m_46597_(at, SHELF.m_49966_());
        level.m_46597_(at.m_7494_(), Content.REMOTE_COMPARATOR.get().m_49966_());
        level.m_46597_(at.m_7918_(1, 0, 0).m_7495_(), Blocks.f_50134_.m_49966_());
        // The redcrystal goes one block east of the shelf, on the block set below that spot, and
        // two ticks let the machines update.
        TestGame.place(player, new ItemStack(Content.REDCRYSTALS.get("standard").get()), at.m_7918_(1, 0, 0));
        TestGame.tick(2);

        // The redcrystal carries the device's amplified signal of 20, above the usual redstone
        // maximum of 15.
        assertEquals(20, ((RedcrystalBlockEntity) level.m_7702_(at.m_7918_(1, 0, 0))).power);
        assertEquals(Map.of("ignis", 3), ((VisReaderBlockEntity) level.m_7702_(at.m_7495_())).aspectReading().contents());
        assertTrue(EssentiaLocusContainers.readable(level, at));
        assertEquals(Map.of("ignis", 8), EssentiaLocusContainers.observe(level, List.of(at)).capacities());
        assertEquals(27, new InventariumEnvironment(level, at).at(0, 0, 0).shelfSlots());

        var comparator = (RemoteComparatorBlockEntity) level.m_7702_(at.m_7494_());
        // The comparator sits on a Device that reports a comparator signal and is expected to be
        // both overridden and visually powered.
        assertTrue(comparator.overridden() && comparator.visuallyPowered());
        // an unlinked link item is refused, a linked one is taken and followed
        var link = new ItemStack(LINK);
        TestGame.useOn(player, link, at.m_7494_(), Direction.UP);
        assertEquals("message.velneno.eye.unlinked", player.messages().get(player.messages().size() - 1).getString());
        // Stores the packed position three blocks east under At, which linkedPosition unpacks.
        link.m_41784_().m_128356_("At", at.m_7918_(3, 0, 0).m_121878_());
        TestGame.useOn(player, link, at.m_7494_(), Direction.UP);
        assertEquals(Optional.of(at.m_7918_(3, 0, 0)), comparator.target());
    }

    @Test
    void aGreedyChestTakesOnlyWhatTheDevicePermits() {
        var player = TestGame.player("hMiser", new BlockPos(80320, 64, 3));
        var level = TestGame.overworld();
        BlockPos at = new BlockPos(80320, 64, 0);
        level.m_46597_(at, SHELF.m_49966_());
        level.m_46597_(at.m_7918_(-1, 0, 0).m_7495_(), Blocks.f_50134_.m_49966_());
        TestGame.place(player, new ItemStack(Content.GREEDY_CHEST.get()), at.m_7918_(-1, 0, 0));
        var chest = (GreedyChestBlockEntity) level.m_7702_(at.m_7918_(-1, 0, 0));
        var device = (Device) level.m_7702_(at);
        // Refused round first, then permitted round; each waits 10 ticks for the new setting, puts
        // 4 items into the exposed handler and waits 10 more before checking the chest.
        for (boolean allow : new boolean[] {false, true}) {
            device.allow = allow;
            TestGame.tick(10);
            device.shown.insertItem(0, new ItemStack(Items.f_42587_, 4), false);
            TestGame.tick(10);
            // The chest's first slot is expected to be filled only in the permitted round.
            assertEquals(allow, !chest.storage().getStackInSlot(0).m_41619_());
        }
    }

    @Test
    void aRegisteredInventariumProviderIsReadFirstAndOnlyOnce() {
        TestGame.server();
        var level = TestGame.overworld();
        BlockPos at = new BlockPos(80340, 64, 0);
        level.m_46597_(at, SHELF.m_49966_());
        var device = (Device) level.m_7702_(at);
        device.shown.insertItem(0, new ItemStack(Items.f_42587_, 2), false);
        device.hidden.insertItem(0, new ItemStack(Items.f_42594_, 5), false);
        var source = List.of(new InventariumContents.Source(at, null));
        // With no provider registered, the read finds the stack exposed through the item handler
        // capability.
        assertEquals(Items.f_42587_, InventariumContents.read(level, source, 64).entries().get(0).item().m_41720_());
        ResourceLocation id = new ResourceLocation("velneno_h", "hidden");
        // The provider returns hidden for a Device and empty for any other block entity.
        VelnenoAPI.registerInventariumContentsProvider(id, 0, (tile, side) -> tile instanceof Device d ? Optional.of(d.hidden) : Optional.empty());
        var entry = InventariumContents.read(level, source, 64).entries().get(0);
        // Now the first entry is the hidden stack of 5, its amount compared as a long.
        assertEquals(List.of(Items.f_42594_, 5L), List.of(entry.item().m_41720_(), entry.amount()));
        // A second registration under the same id is refused, even with a different number.
        assertThrows(IllegalArgumentException.class, () -> VelnenoAPI.registerInventariumContentsProvider(id, 1, (tile, side) -> Optional.empty()));
    }

    @Test
    void aRegisteredMaterialSpeedsTheWorkbench() {
        var player = TestGame.player("hBuilder", new BlockPos(80360, 64, 3));
        // Quickstone gets the value 30; a repeat registration and an id that is not a valid
        // namespace and path both throw.
        GolemWorkbenchSpeeds.register("velneno_h:quickstone", 30);
        assertThrows(IllegalArgumentException.class, () -> GolemWorkbenchSpeeds.register("velneno_h:quickstone", 1));
        assertThrows(IllegalArgumentException.class, () -> GolemWorkbenchSpeeds.register("Quick Stone", 1));
        for (String material : new String[] {"velneno_h:slowstone", "velneno_h:quickstone"}) {
            // Slowstone is built at x 80360 and quickstone at 80364, so the two benches and golems
            // stay apart.
            BlockPos at = new BlockPos(material.contains("quick") ? 80364 : 80360, 64, 0);
            // Two floor blocks per run: one under the workbench, one under the golem standing at x
            // plus 1.
            for (int x = 0; x < 2; x++) level().m_46597_(at.m_7918_(x, -1, 0), Blocks.f_50134_.m_49966_());
            TestGame.place(player, new ItemStack(Content.GOLEM_WORKBENCH.get()), at);
            // Applies the first workbench upgrade on the north face before the golem is added.
            TestGame.useOn(player, new ItemStack(Content.WORKBENCH_UPGRADES.get(0).get()), at, Direction.NORTH);
            var golem = GolemEntity.TYPE.m_20615_(level());
            golem.m_6034_(at.m_123341_() + 1.5, 64, at.m_123343_() + 0.5);
            GolemApi.configure(golem, material, null, null);
            level().m_7967_(golem);
            TestGame.tick(12);
            // After 12 ticks only the quickstone bench is expected below 12 progress; the message
            // lambda is built only if the assert fails.
            int progress = ((GolemWorkbenchBlockEntity) level().m_7702_(at)).process().progress();
            assertEquals(material.contains("quick"), progress < 12, () -> material + " " + progress);
        }
    }

    @Test
    void anotherModsRuneConjuresItsOutputByDefault() {
        var level = TestGame.overworld();
        // The definition's second argument is true only for the creature block's state, and its
        // output id is a cow for that state and obsidian otherwise.
        NetherRune rune = state -> new velneno.logic.NetherRuneCatalog.Definition("h_rune", state.m_60713_(Blocks.f_50058_), false,
                state.m_60713_(Blocks.f_50058_) ? "minecraft:cow" : "minecraft:obsidian", 20, Map.of(), Map.of(), 1, 0, 6);
        BlockState block = Blocks.f_50080_.m_49966_(), creature = Blocks.f_50058_.m_49966_();
        // For the plain block state, the default conjuredBlock gives back that same state and
        // createCreature gives null; for the creature state it is the reverse, a null block and a
        // Cow.
        assertEquals(block, rune.conjuredBlock(block, level, BlockPos.f_121853_));
        assertEquals(null, rune.conjuredBlock(creature, level, BlockPos.f_121853_));
        assertTrue(rune.createCreature(creature, level) instanceof net.minecraft.world.entity.animal.Cow);
        assertEquals(null, rune.createCreature(block, level));
    }

    /**
     * Shorthand for the shared overworld of the test server.
     */
    private static Level level() { return TestGame.overworld(); }
}
