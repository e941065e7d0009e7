// Stand-in for tc4revival's WandParts: a wand's rod, caps and sceptre flag, read from its tag.
package tc4revival.content;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public final class WandParts {
    public record Rod(String id, int capacity, boolean staff) {} // capacity in vis

    private static final Map<String, Float> RODS = table("wood 25 greatwood 50 obsidian 75 blaze 75 ice 75 quartz 75 bone 75"
            + " reed 75 silverwood 100 greatwood_staff 125 obsidian_staff 175 blaze_staff 175 ice_staff 175 quartz_staff 175"
            + " bone_staff 175 reed_staff 175 silverwood_staff 250 primal_staff 250");
    private static final Map<String, Float> CAPS = table("iron 1.1 copper 1.1 gold 1.0 silver 1.0 thaumium 0.9 void 0.8");

    public static Rod rod(CompoundTag tag) {
        String id = tag != null && tag.m_128441_("rod") ? tag.m_128461_("rod") : "wood";
        return new Rod(id, RODS.getOrDefault(id, 25F).intValue(), id.endsWith("_staff"));
    }

    public static boolean sceptre(CompoundTag tag) { return tag != null && tag.m_128471_("sceptre"); }

    // The vis cost multiplier of the wand's caps.
    public static float cap(CompoundTag tag) { return CAPS.getOrDefault(tag != null && tag.m_128441_("cap") ? tag.m_128461_("cap") : "iron", 1.1F); }

    private static Map<String, Float> table(String pairs) {
        String[] words = pairs.split(" ");
        Map<String, Float> map = new HashMap<>();
        for (int i = 0; i < words.length; i += 2) map.put(words[i], Float.parseFloat(words[i + 1]));
        return map;
    }

    private WandParts() {}
}
