// Stand-in for Minecraft's CompoundContainer: two containers seen as one, the first's slots before the second's (a double chest).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * startOpen and stopOpen keep the interface's empty defaults here, while Minecraft's
 * CompoundContainer passes both calls on to each half.
 */
public class CompoundContainer implements Container {
    private final Container first, second;

    public CompoundContainer(Container first, Container second) { this.first = first; this.second = second; }

    private Container of(int slot) { return slot < first.m_6643_() ? first : second; }
    private int in(int slot) { return slot < first.m_6643_() ? slot : slot - first.m_6643_(); }

    @Override public int m_6643_() { return first.m_6643_() + second.m_6643_(); }
    @Override public boolean m_7983_() { return first.m_7983_() && second.m_7983_(); }
    @Override public ItemStack m_8020_(int slot) { return of(slot).m_8020_(in(slot)); }
    @Override public ItemStack m_7407_(int slot, int amount) { return of(slot).m_7407_(in(slot), amount); }
    @Override public ItemStack m_8016_(int slot) { return of(slot).m_8016_(in(slot)); }
    @Override public void m_6836_(int slot, ItemStack stack) { of(slot).m_6836_(in(slot), stack); }
    @Override public void m_6596_() { first.m_6596_(); second.m_6596_(); }
    @Override public boolean m_6542_(Player player) { return first.m_6542_(player) && second.m_6542_(player); }
    @Override public void m_6211_() { first.m_6211_(); second.m_6211_(); }
}
