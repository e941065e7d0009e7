// Stand-in for tc4revival's TCAspects: the catalog of Thaumcraft 4's aspects.
package tc4revival.aspect;

import java.util.ArrayList;
import java.util.List;

public final class TCAspects {
    private static final String PRIMALS = "aer ffff7e terra 56c000 ignis ff5a01 aqua 3cd4fc ordo d5d4ec perditio 404040";
    private static final String COMPOUNDS = "vacuos 888888 lux fff663 tempestas ffffff motus cdccf4 gelum e1ffff"
            + " vitreus 80ffff victus de0005 venenum 89f000 potentia c0ffff permutatio 578357 metallum b5b5cd"
            + " mortuus 887788 volatus e7e7d7 tenebrae 222222 spiritus ebebfb sano ff2f34 iter e0585b"
            + " alienis 805080 praecantatio 9700c0 auram ffc0ff vitium 800080 limus 01f800 herba 01ac00"
            + " arbor 876531 bestia 9f6409 corpus ee478d exanimis 3a4000 cognitio ffc2b3 sensus 0fd9ff"
            + " humanus ffd7c0 messis e1b371 perfodio dcd2d8 instrumentum 4040ee meto eead82 telum c05050"
            + " tutamen 00c0c0 fames 9a0305 lucrum e6be44 fabrico 809d80 pannus eaeac2 machina 8080a0 vinculum 9a8080";
    private static final AspectCatalog CATALOG = new AspectCatalog(parse(PRIMALS), parse(COMPOUNDS));

    public static AspectCatalog catalog() { return CATALOG; }

    private static List<Aspect> parse(String table) {
        String[] words = table.split(" ");
        List<Aspect> aspects = new ArrayList<>();
        for (int i = 0; i < words.length; i += 2) aspects.add(new Aspect(words[i], Integer.parseInt(words[i + 1], 16)));
        return aspects;
    }

    private TCAspects() {}
}
