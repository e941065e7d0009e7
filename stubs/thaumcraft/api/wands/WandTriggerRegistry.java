// Stand-in for thaumcraft.api's WandTriggerRegistry: wand uses on matching blocks go to their trigger.
package thaumcraft.api.wands;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public final class WandTriggerRegistry {
    private record Trigger(Predicate<BlockState> blocks, Function<UseOnContext, InteractionResult> action) {}

    private static final Map<ResourceLocation, Trigger> TRIGGERS = new LinkedHashMap<>();

    public static void register(ResourceLocation id, Predicate<BlockState> blocks, Function<UseOnContext, InteractionResult> action) {
        TRIGGERS.put(id, new Trigger(blocks, action));
    }

    // the first trigger for the clicked block that does not pass decides
    public static InteractionResult use(UseOnContext context) {
        BlockState state = context.m_43725_().m_8055_(context.m_8083_());
        for (Trigger trigger : TRIGGERS.values()) {
            if (!trigger.blocks().test(state)) continue;
            InteractionResult result = trigger.action().apply(context);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    }

    private WandTriggerRegistry() {}
}
