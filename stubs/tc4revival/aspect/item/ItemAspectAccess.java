// Stand-in for tc4revival's ItemAspectAccess: the aspects of items (by id) and legacy scan keys.
package tc4revival.aspect.item;

import java.util.HashMap;
import java.util.Map;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectCatalog;
import tc4revival.aspect.TCAspects;

public class ItemAspectAccess {
    public record Identity() {
        public String scanKey(String legacyKey) { return legacyKey; }

        public int scanHash(String key) { return key.hashCode(); }
    }

    // legacy keys for blocks (fluids), then item ids
    private static final String DEFAULTS = "water aqua 4;lava ignis 4 terra 2;minecraft:gold_ingot metallum 3 lucrum 2;"
            + "minecraft:gold_nugget metallum 1;minecraft:gold_block metallum 27 lucrum 18;minecraft:emerald vitreus 4 lucrum 5;"
            + "minecraft:diamond vitreus 4 lucrum 4";
    public static final ItemAspectAccess SERVER = new ItemAspectAccess(TCAspects.catalog(), new HashMap<>());

    static {
        for (String entry : DEFAULTS.split(";")) {
            String[] w = entry.split(" ");
            AspectAmounts amounts = new AspectAmounts();
            for (int i = 1; i < w.length; i += 2) amounts.add(TCAspects.catalog().require(w[i]), Integer.parseInt(w[i + 1]));
            SERVER.put(w[0], amounts);
        }
    }

    private final AspectCatalog catalog;
    private final Map<String, AspectAmounts> aspects;
    private int version;

    protected ItemAspectAccess(AspectCatalog catalog, Map<String, AspectAmounts> aspects) {
        this.catalog = catalog;
        this.aspects = aspects;
    }

    protected ItemAspectAccess(ItemAspectAccess shared) { this(shared.catalog, shared.aspects); }

    public AspectCatalog catalog() { return catalog; }

    public Identity identity() { return new Identity(); }

    public AspectAmounts recipeObject(String scanKey) { return aspects.get(scanKey); }

    public void put(String key, AspectAmounts amounts) {
        aspects.put(key, amounts.copy());
        version++;
    }

    public int version() { return version; }
}
