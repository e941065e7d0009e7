// Stand-in for thaumcraft.api's AspectSelection: named sets of aspects.
package thaumcraft.api.aspects;

import java.util.List;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectCatalog;

public final class AspectSelection {
    public static List<Aspect> select(AspectCatalog catalog, String selection) {
        return switch (selection) {
            case "thaumcraft:structure_cost", "thaumcraft:primals" -> catalog.primals();
            default -> throw new IllegalArgumentException("Unknown aspect selection " + selection);
        };
    }

    private AspectSelection() {}
}
