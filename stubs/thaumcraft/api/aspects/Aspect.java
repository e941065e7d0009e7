// Stand-in for thaumcraft.api's legacy Aspect: a name for one of tc4revival's aspects.
package thaumcraft.api.aspects;

import tc4revival.aspect.TCAspects;

public final class Aspect {
    public static final Aspect AIR = new Aspect("aer");
    public static final Aspect FIRE = new Aspect("ignis");
    public static final Aspect WATER = new Aspect("aqua");
    public static final Aspect ORDER = new Aspect("ordo");
    public static final Aspect ENTROPY = new Aspect("perditio");
    public static final Aspect GREED = new Aspect("lucrum");

    private final String tag;

    private Aspect(String tag) { this.tag = tag; }

    public tc4revival.aspect.Aspect modern() { return TCAspects.catalog().require(tag); }
}
