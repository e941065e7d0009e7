/*
 * Defines three integer loot weights, each limited to 0..10000, inside a loot section of one Forge
 * config spec: the ring and the XP phial for normal dungeon pools, and the phial again for village
 * smith pools.
 */
package velneno;

import net.minecraftforge.common.ForgeConfigSpec;

/** 战利品池权重配置；在战利品表加载时应用。 */
public final class LootConfig {

    public static final ForgeConfigSpec SPEC;
    /** 普通地牢战利品池权重。0 = 禁用。 */
    public static final ForgeConfigSpec.IntValue RING;
    /**
     * Weight of the XP phial in normal dungeon pools, with a default of 3 against the ring's
     * default of 1.
     */
    public static final ForgeConfigSpec.IntValue PHIAL;
    /** 村庄铁匠战利品池中浓缩经验瓶的权重。 */
    public static final ForgeConfigSpec.IntValue SMITH_PHIAL;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Every key defined until the matching pop is nested under loot, so the stored keys read
        // loot.lesserDisjunctionWeight, loot.experiencePhialWeight and loot.blacksmithPhialWeight.
        b.push("loot");
        RING = b.comment("Weight in normal dungeon item pools; 0 disables. Applied when loot tables load.")
                .comment("普通地牢战利品池中次级末影分离戒指的权重；0 禁用",
                        "设置说明 / Setting: Lesser Disjunction Ring weight in dungeon loot; 0 disables",
                        "初始值 / Default: " + 1 + "; 范围 / Range: " + 0 + ".." + 10000,
                        "修改后重启世界或服务器 / Restart the world/server after editing.")
                .defineInRange("lesserDisjunctionWeight", 1, 0, 10000);
        PHIAL = b.comment("普通地牢战利品池中浓缩经验瓶的权重；0 禁用",
                        "设置说明 / Setting: XP phial weight in dungeon loot; 0 disables",
                        "初始值 / Default: " + 3 + "; 范围 / Range: " + 0 + ".." + 10000,
                        "修改后重启世界或服务器 / Restart the world/server after editing.")
                .defineInRange("experiencePhialWeight", 3, 0, 10000);
        SMITH_PHIAL = b.comment("村庄铁匠战利品池中浓缩经验瓶的权重；0 禁用",
                        "设置说明 / Setting: XP phial weight in village smith loot; 0 disables",
                        "初始值 / Default: " + 3 + "; 范围 / Range: " + 0 + ".." + 10000,
                        "修改后重启世界或服务器 / Restart the world/server after editing.")
                .defineInRange("blacksmithPhialWeight", 3, 0, 10000);
        // Closes the loot section before build so that push and pop stay balanced.
        b.pop();
        SPEC = b.build();
    }

    private LootConfig() {}
}
