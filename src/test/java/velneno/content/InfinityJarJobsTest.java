package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velneno.TestGame.drawn;
import static velneno.TestGame.overworld;
import static velneno.TestGame.place;
import static velneno.TestGame.player;
import static velneno.TestGame.tick;
import static velneno.TestGame.useOn;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.StoredAspectItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

class InfinityJarJobsTest {
    @Test
    void aPhialSelectsTheAspectAndTheJarRefillsAndServesTubesAndTakers() {
        var level = overworld();
        BlockPos pos = new BlockPos(60400, 64, 0);
        var player = player("fInfinity", pos.m_7918_(0, 0, -2));
        level.m_7731_(pos.m_7495_(), Blocks.f_50134_.m_49966_(), 3);
        place(player, new ItemStack(Content.INFINITY_JAR.get()), pos);
        var jar = (InfinityJarBlockEntity) level.m_7702_(pos);
        // a label with no aspect selects nothing
        assertEquals(InteractionResult.PASS, useOn(player, new ItemStack(TCItems.JAR_LABEL.get()), pos, Direction.UP));
        assertNull(jar.aspect());
        var phial = new ItemStack(TCItems.ESSENTIA_PHIAL.get());
        ((StoredAspectItem) phial.m_41720_()).setStoredAspects(phial, new AspectAmounts().add(TCAspects.catalog().require("ordo"), 8));
        useOn(player, phial, pos, Direction.UP);
        var order = TCAspects.catalog().require("ordo");
        assertEquals(order, jar.aspect());
        assertEquals(1, jar.amount());
        assertTrue(drawn(jar) > 0);
        tick(400);
        // After 400 ticks the jar has refilled to 64.
        assertEquals(64, jar.amount());
        assertTrue(jar.takeFromContainer(order, 40));
        // Taking 40 from 64 leaves 24.
        assertEquals(24, jar.amount());
        // tubes carry its essentia over to a jar
        level.m_7731_(pos.m_7494_(), TCArcane.TUBE.get().m_49966_(), 3);
        level.m_7731_(pos.m_7918_(1, 1, 0), TCArcane.TUBE.get().m_49966_(), 3);
        level.m_7731_(pos.m_7918_(1, 0, 0), TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        tick(400);
        var filled = (EssentiaJarBlockEntity) level.m_7702_(pos.m_7918_(1, 0, 0));
        assertEquals(order, filled.aspect());
        // At least 32 arrive over 400 ticks.
        assertTrue(filled.amount() >= 32);
    }
}
