/*
 * Covers blocks and items that store or move player experience. An amnesiac stone drains levels
 * into orbs that can't be picked up at once and turns some dropped items into orbs. An experience
 * stone balances with a brain jar and drips into a jar below it. An empty essentia jar becomes an
 * experience jar, and the experience phial can be drunk or poured. Each test builds a netherrack
 * floor at its own x offset through site, acts as a player or lets the world tick, and measures
 * orbs by summing value times count over every ExperienceOrb within eight blocks.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velneno.TestGame.overworld;
import static velneno.TestGame.place;
import static velneno.TestGame.player;
import static velneno.TestGame.tick;
import static velneno.TestGame.useOn;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import tc4revival.content.BrainJarBlockEntity;
import tc4revival.content.MetalGrateBlock;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

class ExperienceJobsTest {
    /** A netherrack floor of 7 by 7 under y 64 around x 50005 + dx, z 0. */
    private static BlockPos site(int dx) {
        BlockPos center = new BlockPos(50005 + dx, 64, 0);
        for (BlockPos floor : BlockPos.m_121940_(center.m_7918_(-3, -1, -3), center.m_7918_(3, -1, 3)))
            overworld().m_46597_(floor, Blocks.f_50134_.m_49966_());
        return center;
    }

    private static List<ExperienceOrb> orbs(BlockPos near) {
        // Grows the block's box by eight in every direction.
        return overworld().m_45976_(ExperienceOrb.class, new AABB(near).m_82400_(8));
    }

    private static int points(List<ExperienceOrb> orbs) {
        // Each orb counts its value times its count, since one orb entity can stand for several
        // merged orbs.
        return orbs.stream().mapToInt(orb -> orb.m_20801_() * orb.getCount()).sum();
    }

    private static ItemEntity drop(BlockPos on, ItemStack stack) {
        // Spawns the item centred on the block and one block above its base.
        var item = new ItemEntity(overworld(), on.m_123341_() + 0.5, on.m_123342_() + 1, on.m_123343_() + 0.5, stack);
        overworld().m_7967_(item);
        return item;
    }

    private static void sneak(ServerPlayer player, boolean down) {
        // The sneak flag stays on until it is reset, so it covers the use calls made in between.
        player.setShiftKeyDown(down);
    }

    @Test
    void amnesiacStoneDrainsALevelIntoOrbsThatWaitBeforeTheyCanBePickedUp() {
        BlockPos stone = site(0);
        ServerPlayer player = player("eAmnesiac", stone.m_7918_(0, 0, 2));
        place(player, new ItemStack(Content.AMNESIAC_STONE.get()), stone);
        // Worked case: from ten levels one use leaves nine, and the drained level shows up as 25
        // points in orbs.
        player.m_6749_(10);
        useOn(player, ItemStack.f_41583_, stone, Direction.SOUTH);
        assertEquals(9, player.f_36078_);
        List<ExperienceOrb> orbs = orbs(stone);
        assertEquals(25, points(orbs));
        assertTrue(orbs.stream().allMatch(SuppressedExperienceOrb.class::isInstance));
        // the stone broken (standing on it would drain him), the player walks onto the orbs: none is taken before 80 ticks
        player.destroyBlock(stone);
        for (int t = 0; t < 100; t++) {
            // Each tick the player is moved onto the first orb that still exists.
            orbs.stream().filter(ExperienceOrb::m_6084_).findFirst().ifPresent(orb -> player.m_6034_(orb.m_20185_(), orb.m_20186_(), orb.m_20189_()));
            // At tick 79 the player has gained nothing, so none of the orbs can be picked up
            // before 80 ticks.
            if (t == 79) assertEquals(0, player.totalExperience);
            tick(1);
        }
        // After the wait the orbs are collected and the player is back at ten levels.
        assertEquals(10, player.f_36078_);
    }

    @Test
    void amnesiacStoneSneakClickDrainsFiveLevelsStandingOnItMoreAndNothingFromAnEmptyPlayer() {
        BlockPos stone = site(30);
        ServerPlayer player = player("eSneak", stone.m_7918_(0, 0, 2));
        // The stone is set directly rather than placed by a player.
        overworld().m_46597_(stone, Content.AMNESIAC_STONE.get().m_49966_());
        // Using the stone with no experience spawns no orbs.
        useOn(player, ItemStack.f_41583_, stone, Direction.SOUTH);
        assertTrue(orbs(stone).isEmpty());
        player.m_6749_(10);
        float health = player.m_21223_();
        sneak(player, true);
        useOn(player, ItemStack.f_41583_, stone, Direction.SOUTH);
        sneak(player, false);
        assertEquals(5, player.f_36078_);
        // A sneak use drains five levels, 10 down to 5, and also costs health.
        assertTrue(player.m_21223_() < health);
        ServerPlayer standing = player("eStanding", stone.m_7494_());
        standing.m_6749_(40);
        tick(2);
        // A player standing on the stone goes from 40 levels to 10 within two ticks.
        assertEquals(10, standing.f_36078_);
    }

    @Test
    void amnesiacStoneTurnsConfiguredDroppedItemsIntoOrbsAndLeavesOthers() {
        BlockPos stone = site(60);
        overworld().m_46597_(stone, Content.AMNESIAC_STONE.get().m_49966_());
        ItemEntity bottles = drop(stone, new ItemStack(Items.f_42612_, 2)), phial = drop(stone, new ItemStack(Content.EXPERIENCE_PHIAL.get()));
        drop(stone, new ItemStack(Items.f_42590_));
        tick(2);
        // Worked case: two bottles at 8 points each plus one phial at 95 gives 111 points.
        assertEquals(2 * 8 + 95, points(orbs(stone)));
        assertFalse(bottles.m_6084_());
        assertFalse(phial.m_6084_());
        var left = overworld().m_45976_(ItemEntity.class, new AABB(stone).m_82400_(2)).stream().map(ItemEntity::m_32055_).toList();
        // The two converted bottles leave two of these behind, and with the unconverted one
        // dropped beside them that makes three.
        assertEquals(3, left.stream().filter(item -> item.m_150930_(Items.f_42590_)).mapToInt(ItemStack::m_41613_).sum());
        assertEquals(1, left.stream().filter(item -> item.m_150930_(TCItems.EMPTY_PHIAL.get())).mapToInt(ItemStack::m_41613_).sum());
    }

    @Test
    void brainJarOnTheAmnesiacStoneBalancesWithTheStonesBesideItAndReleasesOnSneakClick() {
        BlockPos amnesiac = site(90);
        ServerPlayer player = player("eBrain", amnesiac.m_7918_(0, 0, 2));
        place(player, new ItemStack(Content.AMNESIAC_STONE.get()), amnesiac);
        place(player, new ItemStack(Content.EXPERIENCE_STONE.get()), amnesiac.m_7918_(1, 0, 0));
        // The brain jar is set on top of the amnesiac stone, with the experience stone beside the
        // amnesiac one.
        overworld().m_46597_(amnesiac.m_7494_(), TCArcane.BRAIN_JAR.get().m_49966_());
        var brain = (BrainJarBlockEntity) overworld().m_7702_(amnesiac.m_7494_());
        var stone = (ExperienceStoneBlockEntity) overworld().m_7702_(amnesiac.m_7918_(1, 0, 0));
        brain.insertExperience(1000, false);
        tick(20);
        assertEquals(20, stone.experience());
        // Over twenty ticks 20 points move from the brain jar into the stone beside it.
        assertEquals(980, brain.experience());
        assertEquals(4, overworld().m_8055_(amnesiac).m_60674_(overworld(), amnesiac));
        sneak(player, true);
        // A sneak use holding an item releases nothing; only the empty-handed sneak use that
        // follows does.
        useOn(player, new ItemStack(Items.f_42590_), amnesiac.m_7494_(), Direction.SOUTH);
        assertEquals(980, brain.experience());
        useOn(player, ItemStack.f_41583_, amnesiac.m_7494_(), Direction.SOUTH);
        sneak(player, false);
        assertEquals(1, brain.experience());
        assertEquals(0, stone.experience());
        // The brain jar keeps 1 point, and its other 979 plus the stone's 20 come out as orbs.
        assertEquals(979 + 20, points(orbs(amnesiac)));
    }

    @Test
    void experienceStoneDripsIntoAJarTwoBelowThroughAnOpenGrateAndConvertsAnEmptyEssentiaJar() {
        BlockPos base = site(120);
        BlockPos stonePos = base.m_6630_(2);
        ServerPlayer player = player("eDrip", base.m_7918_(0, 0, 2));
        place(player, new ItemStack(TCArcane.ESSENTIA_JAR.get()), base);
        // The grate between the jar and the stone two blocks up is set open.
        overworld().m_46597_(base.m_7494_(), TCArcane.METAL_GRATE.get().m_49966_().m_61124_(MetalGrateBlock.CLOSED, false));
        ItemStack item = new ItemStack(Content.EXPERIENCE_STONE.get());
        // The placed stone starts with 500 experience, carried in its item's block entity tag.
        item.m_41698_("BlockEntityTag").m_128405_("XP", 500);
        sneak(player, true);
        place(player, item, stonePos);
        sneak(player, false);
        var stone = (ExperienceStoneBlockEntity) overworld().m_7702_(stonePos);
        assertEquals(4, overworld().m_8055_(stonePos).m_60674_(overworld(), stonePos));
        tick(75);
        // Seventy-five ticks of dripping turned the empty essentia jar into an experience jar
        // holding 10 points, taken from the stone's 500.
        assertTrue(overworld().m_8055_(base).m_60713_(Content.EXPERIENCE_JAR.get()));
        assertEquals(10, ((ExperienceJarBlockEntity) overworld().m_7702_(base)).experience());
        assertEquals(490, stone.experience());
        // a closed grate stops it
        useOn(player, ItemStack.f_41583_, base.m_7494_(), Direction.SOUTH);
        tick(75);
        assertEquals(490, stone.experience());
        player.destroyBlock(stonePos);
        // Breaking the stone with 490 inside drops 392 points, four fifths of what it held.
        assertEquals(392, points(orbs(stonePos)));
    }

    @Test
    void phialsAndBottlesFillAndEmptyTheExperienceJarWhichTurnsBackIntoAnEssentiaJar() {
        BlockPos jar = site(150);
        ServerPlayer player = player("eJar", jar.m_7918_(0, 0, 2));
        place(player, new ItemStack(TCArcane.ESSENTIA_JAR.get()), jar);
        useOn(player, new ItemStack(Content.EXPERIENCE_PHIAL.get()), jar, Direction.UP);
        var tile = (ExperienceJarBlockEntity) overworld().m_7702_(jar);
        // The first phial turns the essentia jar into an experience jar with 95 points and leaves
        // an empty phial in hand.
        assertEquals(95, tile.experience());
        assertTrue(player.m_21205_().m_150930_(TCItems.EMPTY_PHIAL.get()));
        useOn(player, new ItemStack(Content.EXPERIENCE_PHIAL.get()), jar, Direction.UP);
        assertEquals(190, tile.experience());
        useOn(player, new ItemStack(Items.f_42276_), jar, Direction.UP);
        // The held item changes nothing in the jar.
        assertEquals(190, tile.experience());
        useOn(player, new ItemStack(TCItems.EMPTY_PHIAL.get()), jar, Direction.UP);
        assertTrue(player.m_21205_().m_150930_(Content.EXPERIENCE_PHIAL.get()));
        assertEquals(95, tile.experience());
        useOn(player, new ItemStack(TCItems.EMPTY_PHIAL.get()), jar, Direction.UP);
        // Emptying the jar's last 95 points into a phial turns it back into an essentia jar.
        assertTrue(overworld().m_8055_(jar).m_60713_(TCArcane.ESSENTIA_JAR.get()));
    }

    @Test
    void drinkingAPhialGivesItsPointsAndTheJarItemKeepsItsExperience() {
        BlockPos jar = site(180);
        ServerPlayer player = player("eDrinker", jar.m_7918_(0, 0, 2));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Content.EXPERIENCE_PHIAL.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        // Twelve ticks of using the phial drink it, giving 95 points and leaving an empty phial.
        tick(12);
        assertEquals(95, player.totalExperience);
        assertTrue(player.m_21205_().m_150930_(TCItems.EMPTY_PHIAL.get()));
        place(player, ExperienceJarItem.full(), jar);
        var tile = (ExperienceJarBlockEntity) overworld().m_7702_(jar);
        assertEquals(ExperienceJarBlockEntity.CAPACITY, tile.experience());
        // A jar placed full reports 15 from the block state call here.
        assertEquals(15, overworld().m_8055_(jar).m_60674_(overworld(), jar));
        useOn(player, new ItemStack(Content.EXPERIENCE_PHIAL.get()), jar, Direction.UP);
        // A phial used on a full jar stays a phial, since the jar has no room.
        assertTrue(player.m_21205_().m_150930_(Content.EXPERIENCE_PHIAL.get()));
        useOn(player, new ItemStack(Items.f_42590_), jar, Direction.UP);
        assertTrue(player.m_21205_().m_150930_(Items.f_42612_));
        // Filling the bottle took 8 points, and the jar's item form carries the rest in its block
        // entity tag.
        assertEquals(ExperienceJarBlockEntity.CAPACITY - 8, tile.asItem().m_41737_("BlockEntityTag").m_128451_("XP"));
    }
}
