// Stand-in for tc4revival's NodeJarData: an aura node's charge, capacity, type and modifier, as carried in a node jar.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectNbt;
import tc4revival.aspect.TCAspects;

public record NodeJarData(AspectAmounts charge, AspectAmounts capacity, AuraNodeType type, AuraNodeModifier modifier) {
    public NodeJarData copy() { return new NodeJarData(charge.copy(), capacity.copy(), type, modifier); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag(), charged = new CompoundTag(), base = new CompoundTag();
        AspectNbt.write(charged, charge);
        AspectNbt.write(base, capacity);
        tag.m_128365_("Charge", charged);
        tag.m_128365_("Capacity", base);
        tag.m_128359_("Type", type.name());
        if (modifier != null) tag.m_128359_("Modifier", modifier.name());
        return tag;
    }

    public static NodeJarData load(CompoundTag tag) {
        if (!tag.m_128441_("Type")) return null;
        String modifier = tag.m_128461_("Modifier");
        return new NodeJarData(AspectNbt.read(tag.m_128469_("Charge"), TCAspects.catalog()).amounts(),
                AspectNbt.read(tag.m_128469_("Capacity"), TCAspects.catalog()).amounts(),
                AuraNodeType.valueOf(tag.m_128461_("Type")), modifier.isEmpty() ? null : AuraNodeModifier.valueOf(modifier));
    }
}
