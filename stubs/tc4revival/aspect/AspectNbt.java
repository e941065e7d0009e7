// Stand-in for tc4revival's AspectNbt: aspect amounts to and from an "Aspects" list tag.
package tc4revival.aspect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class AspectNbt {
    public record Read(AspectAmounts amounts) {}

    public static void write(CompoundTag tag, AspectAmounts amounts) {
        ListTag list = new ListTag();
        amounts.view().forEach((aspect, amount) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("key", aspect.tag());
            entry.m_128405_("amount", amount);
            list.add(entry);
        });
        tag.m_128365_("Aspects", list);
    }

    public static Read read(CompoundTag tag, AspectCatalog catalog) {
        AspectAmounts amounts = new AspectAmounts();
        for (var raw : tag.m_128437_("Aspects", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            catalog.find(entry.m_128461_("key")).ifPresent(a -> amounts.add(a, entry.m_128451_("amount")));
        }
        return new Read(amounts);
    }

    private AspectNbt() {}
}
