// Stand-in for tc4revival's GolemConfiguration: a golem's material, core, task, appearance and add-on data, kept as NBT.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class GolemConfiguration {
    // Thaumcraft 4's golem materials: carry limit and strength.
    private enum Material {
        STRAW(1, 0), WOOD(4, 1), TALLOW(8, 0), CLAY(16, 1), FLESH(4, 0), STONE(32, 2), IRON(64, 3), THAUMIUM(32, 3);

        final int carry, strength;

        Material(int carry, int strength) { this.carry = carry; this.strength = strength; }
    }

    private final CompoundTag tag;

    private GolemConfiguration(CompoundTag tag) { this.tag = tag; }

    public static GolemConfiguration load(CompoundTag tag) { return new GolemConfiguration(tag.m_6426_()); }

    public void save(CompoundTag out) {
        out.m_128379_("advanced", advanced());
        for (String key : new String[] {"material", "customMaterial", "core", "task", "appearance"})
            if (tag.m_128441_(key)) out.m_128359_(key, tag.m_128461_(key));
        out.m_128365_("addons", tag.m_128469_("addons").m_6426_());
    }

    public boolean advanced() { return tag.m_128471_("advanced"); }
    public String material() { return tag.m_128441_("material") ? tag.m_128461_("material") : "STRAW"; }
    public String customMaterial() { return string("customMaterial"); }
    public int carryLimit() { return kind().carry * (advanced() ? 2 : 1); }
    public int strength() { return kind().strength; }
    public GolemCoreType core() { return tag.m_128441_("core") ? GolemCoreType.valueOf(tag.m_128461_("core")) : null; }
    public ResourceLocation customTask() { return tag.m_128441_("task") ? new ResourceLocation(tag.m_128461_("task")) : null; }
    public String blockAppearance() { return string("appearance"); }

    // A copy of the add-on's data; empty when unset.
    public CompoundTag addonData(ResourceLocation id) { return tag.m_128469_("addons").m_128469_(id.toString()).m_6426_(); }

    public GolemConfiguration withAddonData(ResourceLocation id, CompoundTag data) {
        CompoundTag next = tag.m_6426_(), addons = next.m_128469_("addons");
        if (data.m_128456_()) addons.m_128473_(id.toString()); else addons.m_128365_(id.toString(), data.m_6426_());
        next.m_128365_("addons", addons);
        return new GolemConfiguration(next);
    }

    public GolemConfiguration withCustom(String material, ResourceLocation task, String appearance) {
        CompoundTag next = tag.m_6426_();
        String[] keys = {"customMaterial", "task", "appearance"}, values = {material, task == null ? null : task.toString(), appearance};
        for (int i = 0; i < 3; i++) if (values[i] == null) next.m_128473_(keys[i]); else next.m_128359_(keys[i], values[i]);
        return new GolemConfiguration(next);
    }

    private Material kind() {
        try { return Material.valueOf(material()); } catch (IllegalArgumentException unknown) { return Material.STRAW; }
    }

    private String string(String key) { return tag.m_128441_(key) ? tag.m_128461_(key) : null; }
}
