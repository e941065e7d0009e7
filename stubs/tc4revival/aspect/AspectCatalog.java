// Stand-in for tc4revival's AspectCatalog: the known aspects by tag, primals first.
package tc4revival.aspect;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

public final class AspectCatalog {
    private final Map<String, Aspect> byTag = new LinkedHashMap<>();
    private final List<Aspect> primals;

    public AspectCatalog(List<Aspect> primals, List<Aspect> compounds) {
        this.primals = List.copyOf(primals);
        primals.forEach(a -> byTag.put(a.tag(), a));
        compounds.forEach(a -> byTag.put(a.tag(), a));
    }

    public Optional<Aspect> find(String tag) { return Optional.ofNullable(byTag.get(tag)); }

    public Aspect require(String tag) {
        return find(tag).orElseThrow(() -> new NoSuchElementException("Unknown aspect " + tag));
    }

    public List<Aspect> primals() { return primals; }
}
