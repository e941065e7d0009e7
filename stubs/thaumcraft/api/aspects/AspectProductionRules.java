// Stand-in for thaumcraft.api's AspectProductionRules: no rule changes what a producer makes.
package thaumcraft.api.aspects;

import net.minecraftforge.fluids.FluidStack;

import tc4revival.aspect.AspectAmounts;

public final class AspectProductionRules {
    public static AspectAmounts fluid(String ruleId, FluidStack fluid, AspectAmounts raw) { return raw; }

    private AspectProductionRules() {}
}
