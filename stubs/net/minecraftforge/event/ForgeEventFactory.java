// Stand-in for Forge's ForgeEventFactory: the members velneno calls, plus the ender teleport hook of the host.
package net.minecraftforge.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

public final class ForgeEventFactory {
    // Posted before an enderman-like teleport; the host teleports to the event's target unless it was canceled.
    public static EntityTeleportEvent.EnderEntity onEnderTeleport(LivingEntity entity, double x, double y, double z) {
        EntityTeleportEvent.EnderEntity event = new EntityTeleportEvent.EnderEntity(entity, x, y, z);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    // The events behind these three (crafted item, destroyed item, mob finalize-spawn) have no listener in this
    // program, and a mob's own spawn finishing (random gear by difficulty) is not modelled, so they do nothing.
    public static void firePlayerCraftingEvent(Player player, ItemStack crafted, Container grid) {}

    public static void onPlayerDestroyItem(Player player, ItemStack stack, InteractionHand hand) {}

    public static void onFinalizeSpawn(Mob mob, ServerLevel level, DifficultyInstance difficulty, MobSpawnType type, Object spawnData, CompoundTag tag) {}

    private ForgeEventFactory() {}
}
