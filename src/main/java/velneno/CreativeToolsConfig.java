/*
 * Builds a standalone Forge config spec with two boolean toggles, both defaulting to true, that
 * decide whether the Infinity Jar and the Thinking Cap are listed in the creative inventory and
 * recipe viewers; SPEC is the finished spec that holds them.
 */
package velneno;

import net.minecraftforge.common.ForgeConfigSpec;

/** 思考之帽 / 无限源质罐是否在创造模式物品栏和配方浏览器露出。默认露出，玩家可关掉。 */
public final class CreativeToolsConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue LIST_JAR;
    public static final ForgeConfigSpec.BooleanValue LIST_CAP;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        LIST_JAR = b.comment(
                        "在创造物品栏和配方浏览器中显示无限源质罐",
                        "设置说明 / Setting: Show the Infinity Jar in creative inventory and recipe viewers",
                        "初始值 / Default: " + true + "; 可选 / Allowed: true, false",
                        "修改后重启世界或服务器 / Restart the world/server after editing.")
                .define("listInfinityJar", true);
        LIST_CAP = b.comment(
                        "在创造物品栏和配方浏览器中显示思考之帽",
                        "设置说明 / Setting: Show the Thinking Cap in creative inventory and recipe viewers",
                        "初始值 / Default: " + true + "; 可选 / Allowed: true, false",
                        "修改后重启世界或服务器 / Restart the world/server after editing.")
                .define("listThinkingCap", true);
        // Built only after both values are defined, because the spec holds just the entries
        // defined before build is called.
        SPEC = b.build();
    }

    private CreativeToolsConfig() {}
}
