/*
 * Keeps the jar's essentia in an InfinityJarBuffer keyed by aspect tag strings and exposes it
 * through several container and transport interfaces, all of which funnel into the buffer's
 * select, insert, contains and extract. Any call that changes the held amount triggers sync(). The
 * server ticker compares buffer snapshots taken before and after buffer.tick to choose between
 * sync() and m_6596_(). The buffer is saved as Aspect, Amount and Refill tags and restored from
 * them as a Snapshot. Pipes may connect only on the top face, and the jar exerts no suction.
 */
package velneno.content;

import velneno.logic.InfinityJarBuffer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaVessel;
import tc4revival.content.RevealedAspectContainer;

import thaumcraft.api.aspects.IAspectSource;
import thaumcraft.api.aspects.IEssentiaTransport;

public final class InfinityJarBlockEntity extends InventoryBlockEntity
        implements EssentiaVessel, IAspectSource, IEssentiaTransport, RevealedAspectContainer
{
    /**
     * Holds the selected aspect tag, the amount and the refill counter; every read or write of the
     * jar's contents goes through this object.
     */
    private final InfinityJarBuffer buffer = new InfinityJarBuffer();

    public InfinityJarBlockEntity(final BlockPos pos, final BlockState state)
    {
        super(Content.INFINITY_JAR_TILE.get(), pos, state, 0);
    }

    public void select(final Aspect aspect)
    {
        buffer.select(aspect.tag());
        sync();
    }

    @Override
    public Aspect aspect()
    {
        // The buffer stores only a tag string, so a tag missing from the TCAspects catalog yields
        // null, which revealedAspects treats as empty.
        return TCAspects.catalog().find(buffer.aspect()).orElse(null);
    }

    @Override
    public int amount()
    {
        return buffer.amount();
    }

    @Override
    public int capacity()
    {
        // The fixed 64 is only reported to callers and is never passed to the buffer, so how much
        // insert accepts is decided inside InfinityJarBuffer.
        return 64;
    }

    @Override
    public boolean accepts(final Aspect aspect)
    {
        // Any non-null aspect is reported as accepted, even one other than the current selection;
        // the real outcome comes from insert's leftover.
        return aspect != null;
    }

    @Override
    public boolean acceptsPhials()
    {
        return true;
    }

    @Override
    public int addToContainer(final Aspect aspect, final int amount)
    {
        if(aspect == null)
        {
            return amount;
        }
        // insert returns what was not stored: offering 10 when 4 fit returns 6, and only a result
        // different from the amount offered triggers sync.
        final int rest = buffer.insert(aspect.tag(), amount);
        if(rest != amount)
        {
            sync();
        }
        return rest;
    }

    @Override
    public boolean contains(final Aspect aspect, final int amount)
    {
        return aspect != null && buffer.contains(aspect.tag(), amount);
    }

    @Override
    public boolean takeFromContainer(final Aspect aspect, final int amount)
    {
        if(aspect == null)
        {
            return false;
        }
        final boolean taken = buffer.extract(aspect.tag(), amount);
        if(taken)
        {
            sync();
        }
        return taken;
    }

    @Override
    public AspectAmounts revealedAspects()
    {
        final Aspect aspect = aspect();
        // An unknown tag or a zero amount reveals an empty set; otherwise the result is a single
        // entry for the current aspect and amount.
        return aspect == null || amount() == 0
                ? new AspectAmounts()
                : new AspectAmounts().add(aspect, amount());
    }

    public boolean connectable(final Direction side)
    {
        // Only the top face connects, so every transport call made from another side is refused.
        return side == Direction.UP;
    }

    @Override
    public boolean canInput(final Direction side)
    {
        return connectable(side);
    }

    @Override
    public boolean canOutput(final Direction side)
    {
        return connectable(side);
    }

    @Override
    public Aspect suctionType(final Direction side)
    {
        // No suction type or strength is given on any side, so the jar never requests essentia
        // through these methods.
        return null;
    }

    @Override
    public int suction(final Direction side)
    {
        return 0;
    }

    @Override
    public int minimumSuction()
    {
        return 0;
    }

    @Override
    public Aspect essentiaType(final Direction side)
    {
        return aspect();
    }

    @Override
    public int essentiaAmount(final Direction side)
    {
        return amount();
    }

    @Override
    public int takeEssentia(final Aspect aspect, final int amount, final Direction side)
    {
        // Extraction is all or nothing: the full requested amount is reported as taken, or 0 if
        // the side or the buffer refuses.
        return canOutput(side) && takeFromContainer(aspect, amount) ? amount : 0;
    }

    @Override
    public int addEssentia(final Aspect aspect, final int amount, final Direction side)
    {
        // Returns what was accepted, as the amount offered minus the leftover: 10 offered with 6
        // left over gives 4, and a null aspect gives 0.
        return canInput(side) ? amount - addToContainer(aspect, amount) : 0;
    }

    public static void tick(final Level level, final BlockPos pos, final BlockState state,
            final InfinityJarBlockEntity tile)
    {
        // Snapshots on both sides of buffer.tick let the ticker see exactly what the tick changed;
        // a fresh boolean from f_46441_ is passed in each tick.
        final InfinityJarBuffer.Snapshot before = tile.buffer.snapshot();
        tile.buffer.tick(level.f_46441_.m_188499_());
        final InfinityJarBuffer.Snapshot after = tile.buffer.snapshot();
        // amount changes are sent to clients; other changes only need saving
        if(before.amount() != after.amount())
        {
            tile.sync();
        }
        else if(!before.equals(after))
        {
            tile.m_6596_();
        }
    }

    @Override
    protected void m_183515_(final CompoundTag tag)
    {
        super.m_183515_(tag);
        final InfinityJarBuffer.Snapshot state = buffer.snapshot();
        // Saving goes through the same snapshot that restore later receives, so the three stored
        // fields stay consistent with each other.
        tag.m_128359_("Aspect", state.aspect());
        tag.m_128405_("Amount", state.amount());
        tag.m_128405_("Refill", state.refill());
    }

    @Override
    public void m_142466_(final CompoundTag tag)
    {
        super.m_142466_(tag);
        buffer.restore(new InfinityJarBuffer.Snapshot(
                tag.m_128461_("Aspect"), tag.m_128451_("Amount"), tag.m_128451_("Refill")));
    }
}
