// Stand-in for tc4revival's PlayerKnowledge: a player's aspect pools, research markers, scans and warp.
package tc4revival.research;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectCatalog;

public final class PlayerKnowledge {
    public enum ScanKind { OBJECT, ENTITY, PHENOMENON }

    public enum WarpKind { PERMANENT, STICKY, TEMPORARY }

    private final AspectCatalog catalog;
    private final Map<Aspect, Integer> pools = new LinkedHashMap<>();
    private final Set<String> research = new LinkedHashSet<>();
    private final Map<ScanKind, Set<String>> scans = new EnumMap<>(ScanKind.class);
    private final Map<WarpKind, Integer> warp = new EnumMap<>(WarpKind.class);
    private int warpCounter;
    private CompoundTag preferences = new CompoundTag();

    public PlayerKnowledge(AspectCatalog catalog) {
        this.catalog = catalog;
        for (ScanKind kind : ScanKind.values()) scans.put(kind, new LinkedHashSet<>());
    }

    public Map<Aspect, Integer> knownAspects() { return Collections.unmodifiableMap(pools); }

    public void setPool(Aspect aspect, short amount) { pools.put(aspect, Math.max(0, (int) amount)); }

    public void changePool(Aspect aspect, short delta) { pools.put(aspect, Math.max(0, pools.getOrDefault(aspect, 0) + delta)); }

    public boolean knows(Aspect aspect) { return pools.containsKey(aspect); }

    public Set<String> researchMarkers() { return Collections.unmodifiableSet(research); }

    public boolean rememberResearch(String key) { return research.add(key); }

    public Collection<String> scannedKeys(ScanKind kind) { return Collections.unmodifiableSet(scans.get(kind)); }

    public boolean rememberScan(ScanKind kind, String key) { return scans.get(kind).add(key); }

    // scans are stored with a "@" (or "#") prefix before the identity
    public boolean scanned(ScanKind kind, String key) {
        Set<String> keys = scans.get(kind);
        return keys.contains(key) || keys.contains("@" + key) || keys.contains("#" + key);
    }

    public int warp(WarpKind kind) { return warp.getOrDefault(kind, 0); }

    public void setWarp(WarpKind kind, int amount) { warp.put(kind, Math.max(0, amount)); }

    public void changeWarp(WarpKind kind, int delta) { setWarp(kind, warp(kind) + delta); }

    public int totalWarp() { return warp.values().stream().mapToInt(Integer::intValue).sum(); }

    public int warpCounter() { return warpCounter; }

    public void setWarpCounter(int counter) { warpCounter = counter; }

    public CompoundTag researchPreferences() { return preferences.m_6426_(); }

    public void researchPreferences(CompoundTag value) { preferences = value.m_6426_(); }

    public PlayerKnowledge copy() { return load(save(new CompoundTag()), catalog); }

    public CompoundTag save(CompoundTag tag) {
        CompoundTag pooled = new CompoundTag();
        pools.forEach((aspect, amount) -> pooled.m_128405_(aspect.tag(), amount));
        tag.m_128365_("Pools", pooled);
        tag.m_128365_("Research", strings(research));
        CompoundTag scanned = new CompoundTag();
        scans.forEach((kind, keys) -> scanned.m_128365_(kind.name(), strings(keys)));
        tag.m_128365_("Scans", scanned);
        CompoundTag warped = new CompoundTag();
        warp.forEach((kind, amount) -> warped.m_128405_(kind.name(), amount));
        tag.m_128365_("Warp", warped);
        tag.m_128405_("WarpCounter", warpCounter);
        tag.m_128365_("Preferences", preferences.m_6426_());
        return tag;
    }

    public static PlayerKnowledge load(CompoundTag tag, AspectCatalog catalog) {
        PlayerKnowledge k = new PlayerKnowledge(catalog);
        CompoundTag pooled = tag.m_128469_("Pools");
        for (String key : pooled.m_128431_()) catalog.find(key).ifPresent(a -> k.pools.put(a, pooled.m_128451_(key)));
        tag.m_128437_("Research", 8).forEach(t -> k.research.add(t.m_7916_()));
        CompoundTag scanned = tag.m_128469_("Scans");
        for (ScanKind kind : ScanKind.values()) scanned.m_128437_(kind.name(), 8).forEach(t -> k.scans.get(kind).add(t.m_7916_()));
        CompoundTag warped = tag.m_128469_("Warp");
        for (WarpKind kind : WarpKind.values()) k.setWarp(kind, warped.m_128451_(kind.name()));
        k.warpCounter = tag.m_128451_("WarpCounter");
        k.preferences = tag.m_128469_("Preferences").m_6426_();
        return k;
    }

    private static ListTag strings(Collection<String> values) {
        ListTag list = new ListTag();
        values.forEach(v -> list.add(StringTag.m_129297_(v)));
        return list;
    }
}
