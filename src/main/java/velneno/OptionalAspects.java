/*
 * Looks up the aspect named by the nether aspect setting in the shared catalog, where a blank
 * setting means no aspect.
 */
package velneno;

import java.util.Optional;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectCatalog;
import tc4revival.aspect.TCAspects;

public final class OptionalAspects {
    private OptionalAspects() {}

    public static Optional<Aspect> nether() {
        var tag = VelnenoConfig.NETHER_ASPECT.get();
        return resolve(TCAspects.catalog(), tag);
    }

    /**
     * Only the bare tag infernus is retried, as forbidden_magic:infernus, and only when it has no
     * exact match.
     */
    public static Optional<Aspect> resolve(AspectCatalog catalog, String tag) {
        if (tag.isBlank()) return Optional.empty();
        var exact = catalog.find(tag);
        return exact.isPresent() || !tag.equals("infernus")
                ? exact : catalog.find("forbidden_magic:infernus");
    }
}
