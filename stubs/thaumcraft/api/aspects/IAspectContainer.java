// Stand-in for thaumcraft.api's IAspectContainer: a block that holds aspects up to a capacity.
package thaumcraft.api.aspects;

import tc4revival.aspect.Aspect;

public interface IAspectContainer {
    AspectList getAspects();

    int capacity(Aspect aspect);
}
