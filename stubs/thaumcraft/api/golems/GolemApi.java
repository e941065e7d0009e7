// Stand-in for thaumcraft.api's GolemApi: custom golem tasks, add-on data and configuration.
package thaumcraft.api.golems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import tc4revival.content.GolemEntity;

public final class GolemApi {
    @FunctionalInterface
    public interface Task {
        void install(GolemEntity golem, GoalSelector goals, GoalSelector targets);
    }

    private static final Map<ResourceLocation, Task> TASKS = new HashMap<>();

    public static void registerTask(ResourceLocation id, Task task) { TASKS.put(id, task); }

    // the golem installs its custom task's goals when its configuration is refreshed
    public static Task task(ResourceLocation id) { return TASKS.get(id); }

    public static void data(GolemEntity golem, ResourceLocation id, CompoundTag data) {
        golem.state().configure(golem.configuration().withAddonData(id, data.m_6426_()));
    }

    public static void configure(GolemEntity golem, String material, ResourceLocation task, String appearance) {
        golem.state().configure(golem.configuration().withCustom(material, task, appearance));
        golem.refreshConfiguration();
    }

    private GolemApi() {}
}
