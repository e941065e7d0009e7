/*
 * Adds a nethermind section to a Forge builder supplied by the caller, then later uses those
 * values to override rune definitions. define must run first: it sets IGNORE_CUSTOM and
 * BASIC_LAVA_CHANCE and fills SETTINGS with one subsection for each non-speed built-in rune plus
 * the basic rune. apply rebuilds a definition from its rune's entry and passes each cost list
 * through resolve, which parses it and falls back to the built-in cost when an aspect tag is
 * unknown. While ignoreSection is true, apply and basicLavaChance disregard every custom value.
 */
package velneno;

import velneno.logic.EssentiaCostSetting;
import velneno.logic.NetherRuneCatalog;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;

import tc4revival.aspect.TCAspects;

public final class NetherConfig {
    private NetherConfig() {}

    /**
     * Holds the config handles for one rune; apply reads through them on each call instead of
     * taking a copy at define time.
     */
    private record Settings(ForgeConfigSpec.IntValue duration, ForgeConfigSpec.ConfigValue<List<? extends String>> cost,
                            ForgeConfigSpec.ConfigValue<List<? extends String>> bait, ForgeConfigSpec.IntValue uses,
                            ForgeConfigSpec.IntValue instability) {}

    private static final Map<String, Settings> SETTINGS = new LinkedHashMap<>();
    /**
     * Tags already logged as unknown; Set.add returns false for a repeat, so each unknown tag is
     * warned about only once per run.
     */
    private static final Set<String> WARNED = new HashSet<>();
    public static ForgeConfigSpec.IntValue BASIC_LAVA_CHANCE;
    public static ForgeConfigSpec.BooleanValue IGNORE_CUSTOM;

    public static void define(ForgeConfigSpec.Builder b) {
        b.push("nethermind");
        IGNORE_CUSTOM = b.comment("忽略下方下界思维自定义参数，使用当前默认值；新世界初始 true，已有现代配置迁移为 false；可选 true/false，重启世界。",
                        "Ignore the custom Nethermind settings below and use current defaults; new worlds default true, existing port configs migrate to false. true/false; restart the world.")
                .define("ignoreSection", true);
        BASIC_LAVA_CHANCE = b.comment("基础符文产出岩浆的概率（百分比）；初始 15，范围 0..100；仅 ignoreSection=false 时生效；重启世界。",
                        "Basic rune lava chance in percent; default 15, range 0..100; requires ignoreSection=false; restart the world.")
                .defineInRange("basicLavaPercent", 15, 0, 100);
        // The definition from basic(false) is appended so the basic rune gets a subsection of its
        // own.
        var all = new ArrayList<>(NetherRuneCatalog.BUILTINS.values());
        all.add(NetherRuneCatalog.basic(false));
        for (var d : all) {
            // Speed runes get no subsection and therefore no SETTINGS entry, so apply returns them
            // unchanged.
            if (d.speed()) continue;
            b.push(d.key());
            var duration = b.comment("本符文周期 tick 数；初始 " + d.duration() + "，范围 1..1000000；仅 ignoreSection=false 时生效；重启世界。",
                            "Cycle ticks for this rune; default " + d.duration() + ", range 1..1000000; requires ignoreSection=false; restart the world.")
                    .defineInRange("durationTicks", d.duration(), 1, 1_000_000);
            var cost = cost(b, "cost", d.cost());
            var bait = cost(b, "baitCost", d.baitCost());
            // The default is raised to at least 1 so it stays inside 1..65535; a rune whose
            // baitUses is 0 shows and defaults to 1.
            var uses = b.comment("每份诱饵的使用次数；初始 " + Math.max(1, d.baitUses()) + "，范围 1..65535；仅 ignoreSection=false 时生效；重启世界。",
                            "Uses per bait payment; default " + Math.max(1, d.baitUses()) + ", range 1..65535; requires ignoreSection=false; restart the world.")
                    .defineInRange("baitUses", Math.max(1, d.baitUses()), 1, 65535);
            var instability = b.comment("本符文额外不稳定度；初始 " + d.instability() + "，范围 0..1000；仅 ignoreSection=false 时生效；重启世界。",
                            "Extra instability for this rune; default " + d.instability() + ", range 0..1000; requires ignoreSection=false; restart the world.")
                    .defineInRange("extraInstability", d.instability(), 0, 1000);
            SETTINGS.put(d.key(), new Settings(duration, cost, bait, uses, instability));
            b.pop();
        }
        b.pop();
    }

    /**
     * Default entries are sorted by tag and written as tag=amount, so defaults {b=2, a=1} become
     * [a=1, b=2]. An entry passes validation only if EssentiaCostSetting.entry can read it.
     */
    private static ForgeConfigSpec.ConfigValue<List<? extends String>> cost(ForgeConfigSpec.Builder b, String name, Map<String, Integer> defaults) {
        return b.comment("要素标识=数量；初始 " + defaults + "。重复项取最后一个，0 删除费用，空列表免费；未知要素回退默认值。仅 ignoreSection=false 时生效；重启世界。",
                        "Aspect tag=amount; default " + defaults + ". Last duplicate wins; zero removes a cost; an empty list is free. Unknown aspects fall back to defaults. Requires ignoreSection=false; restart the world.")
                .defineListAllowEmpty(name, defaults.entrySet().stream().sorted(Map.Entry.comparingByKey())
                                .map(e -> e.getKey() + "=" + e.getValue()).toList(),
                        o -> o instanceof String s && EssentiaCostSetting.entry(s).isPresent());
    }

    /**
     * A single unknown tag discards the whole configured list, not just that one entry: parsed
     * keys [known, unknown] return the fallback map as it is.
     */
    private static Map<String, Integer> resolve(List<? extends String> values, Map<String, Integer> fallback) {
        var result = EssentiaCostSetting.parse(values);
        for (var key : result.keySet()) {
            if (TCAspects.catalog().find(key).isEmpty()) {
                if (WARNED.add(key)) LogUtils.getLogger().warn("Velneno: unknown essentia aspect {}; using default recipe costs", key);
                return fallback;
            }
        }
        return result;
    }

    /**
     * Null passes through as null. Key, creature, speed, output and lure distance always come from
     * d, while duration, both cost maps, bait uses and instability come from the configured
     * values.
     */
    public static NetherRuneCatalog.Definition apply(NetherRuneCatalog.Definition d) {
        if (d == null) return null;
        if (IGNORE_CUSTOM.get()) return d;
        var c = SETTINGS.get(d.key());
        if (c == null) return d;
        return new NetherRuneCatalog.Definition(d.key(), d.creature(), d.speed(), d.output(),
                c.duration.get(), resolve(c.cost.get(), d.cost()), resolve(c.bait.get(), d.baitCost()),
                c.uses.get(), c.instability.get(), d.lureDistance());
    }

    /**
     * The value 15 equals the basicLavaPercent default, so ignoring the section gives the same
     * chance as an untouched config.
     */
    public static int basicLavaChance() {
        return IGNORE_CUSTOM.get() ? 15 : BASIC_LAVA_CHANCE.get();
    }
}
