/*
 * Tops up the jar held by a Hover Harness worn in the chest slot with potentia. The jar is read
 * out through HoverFuel.jar, its aspect contents are raised, and it is written back through
 * HoverFuel.setJar. insert returns 0 whenever the harness, the jar, its existing contents or its
 * AspectFilter would let another aspect mix in.
 */
package velneno.content;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarItem;
import tc4revival.content.HoverFuel;
import tc4revival.content.HoverHarnessItem;

/** Refills the potentia jar of a worn Hover Harness. */
public final class HarnessRefueling {
    private HarnessRefueling() {}

    /** Attempts to insert potentia into the worn Hover Harness, returning the amount accepted. */
    public static int insert(Player player, int maximum) {
        if (maximum <= 0 || !player.m_6084_() || player.m_5833_()) return 0;
        ItemStack harness = player.m_6844_(EquipmentSlot.CHEST);
        if (!(harness.m_41720_() instanceof HoverHarnessItem)) return 0;
        ItemStack jar = HoverFuel.jar(harness);
        if (!(jar.m_41720_() instanceof EssentiaJarItem jarItem)) return 0;
        AspectAmounts contents = jarItem.storedAspects(jar);
        Aspect potentia = TCAspects.catalog().require("potentia");
        // Any aspect other than potentia already stored blocks insertion, so the jar never mixes
        // aspects; an empty jar passes.
        if (contents.aspects().stream().anyMatch(aspect -> !aspect.equals(potentia))) return 0;
        // A non-empty AspectFilter naming anything but potentia rejects; a missing tag or empty
        // filter allows filling.
        if (jar.m_41782_() && !jar.m_41783_().m_128461_("AspectFilter").isEmpty()
                && !jar.m_41783_().m_128461_("AspectFilter").equals("potentia")) return 0;
        // Capacity is 64. With 50 stored and maximum 20, accepted = min(20, 14) = 14, and an
        // overfull jar gives max(0, negative) = 0.
        int accepted = Math.min(maximum, Math.max(0, 64 - contents.amount(potentia)));
        if (accepted <= 0) return 0;
        contents.add(potentia, accepted);
        jarItem.setStoredAspects(jar, contents);
        HoverFuel.setJar(harness, jar);
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        return accepted;
    }
}
