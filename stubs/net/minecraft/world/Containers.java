// Stand-in for Minecraft's Containers: dropping stacks into the world as item entities.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) { // dropItemStack
        while (!stack.m_41619_()) level.m_7967_(new ItemEntity(level, x, y, z, stack.split(level.f_46441_.m_188503_(21) + 10)));
    }
}
