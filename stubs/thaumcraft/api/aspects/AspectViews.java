// Stand-in for thaumcraft.api's AspectViews: how an aspect is shown.
package thaumcraft.api.aspects;

import tc4revival.aspect.Aspect;

public final class AspectViews {
    public record View(String displayName) {}

    public static View display(Aspect aspect) { return new View(aspect.displayName()); }

    private AspectViews() {}
}
