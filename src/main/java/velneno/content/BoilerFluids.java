/*
 * Turns a fluid stack into the aspect amounts a boiler batch yields. Milk and the two soup fluids
 * have fixed tables. Any other fluid is looked up through its block form: first in the block scan
 * mapping, which may point to a modern item or a legacy scan key, and otherwise through that
 * block's item. Both public entry points pass the raw result through AspectProductionRules under
 * the boiler's key before returning it.
 */
package velneno.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.aspect.item.BlockScanMapping;
import tc4revival.aspect.item.BlockScanTargets;
import tc4revival.aspect.item.ItemAspectAccess;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.aspect.item.StackAspectBonuses;

import thaumcraft.api.aspects.AspectProductionRules;

public final class BoilerFluids {
    public static AspectAmounts aspects(FluidStack stack) {
        // Empty stacks return early here, so the default server access and mapping are only
        // fetched for a real fluid.
        if (stack.isEmpty()) return new AspectAmounts();
        return aspects(stack, ItemAspectAccess.SERVER, BlockScanTargets.mapping());
    }

    public static AspectAmounts aspects(FluidStack stack, ItemAspectAccess access, BlockScanMapping mapping) {
        return AspectProductionRules.fluid("velneno:boiler", stack, rawAspects(stack, access, mapping));
    }

    /**
     * Amounts computed here depend only on the fluid type, never on how much fluid the stack
     * holds.
     */
    private static AspectAmounts rawAspects(FluidStack stack, ItemAspectAccess access, BlockScanMapping mapping) {
        if (stack.isEmpty()) return new AspectAmounts();
        if (ForgeMod.MILK.get().m_6212_(stack.getFluid())) {
            AspectAmounts result = new AspectAmounts();
            for (String key : List.of("aqua", "fames", "sano")) {
                // Aspects missing from the catalog are skipped, so milk gives up to three aspects
                // at 2 each.
                TCAspects.catalog().find(key).ifPresent(aspect -> result.add(aspect, 2));
            }
            return result;
        }
        if (SoupFluids.MUSHROOM.source.get().m_6212_(stack.getFluid())
                || SoupFluids.VISHROOM.source.get().m_6212_(stack.getFluid())) {
            AspectAmounts result = new AspectAmounts();
            // Copied into a LinkedHashMap because Map.of is immutable and the vishroom case adds
            // entries. Vishroom soup ends with fames 3, herba 1, tenebrae 1, aqua 1, praecantatio
            // 2 and venenum 1.
            Map<String, Integer> values = new LinkedHashMap<>(Map.of(
                    "fames", 3,
                    "herba", 1,
                    "tenebrae", 1,
                    "aqua", 1));
            if (SoupFluids.VISHROOM.source.get().m_6212_(stack.getFluid())) {
                values.put("praecantatio", 2);
                values.put("venenum", 1);
            }
            values.forEach((name, amount) -> TCAspects.catalog().find(name).ifPresent(aspect -> result.add(aspect, amount)));
            return result;
        }
        // Other fluids take the aspects of their block form
        BlockState state = stack.getFluid().m_76145_().m_76188_();
        // Fluids whose block state reports m_60795_ yield nothing.
        if (state.m_60795_()) return new AspectAmounts();
        Optional<BlockScanMapping.Target> mapped = mapping.resolve(
                ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString(),
                BlockScanTargets.properties(state));
        if (mapped.isPresent()) {
            BlockScanMapping.Target target = mapped.get();
            // A mapped modern item id is resolved as an item. Otherwise, the legacy key goes
            // through the scan identity and the stack bonuses with no extra inputs.
            if (target.modernItem() != null) {
                return ItemStackAspects.resolve(
                                new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(target.modernItem()))), access)
                        .orElseGet(AspectAmounts::new);
            }
            return new StackAspectBonuses(access.catalog()).apply(
                    access.recipeObject(access.identity().scanKey(target.legacyKey())), null, null, List.of());
        }
        // Blocks the mapping does not cover fall back to the aspects of the block's own item, or
        // to empty amounts.
        return ItemStackAspects.resolve(new ItemStack(state.m_60734_()), access).orElseGet(AspectAmounts::new);
    }

    private BoilerFluids() {
    }
}
