// Stand-in for thaumcraft.api's ScanRegistry: scan handlers, and the scan a thaumometer makes with them.
package thaumcraft.api.research;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import tc4revival.aspect.entity.EntityAspects;
import tc4revival.aspect.item.ItemAspectAccess;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ScanIdentity;
import tc4revival.research.ScanTarget;

public final class ScanRegistry {
    public abstract static class Handler {
        public Optional<ScanTarget> entity(Entity entity) { return Optional.empty(); }
    }

    private static final Map<ResourceLocation, Handler> HANDLERS = new LinkedHashMap<>();

    public static void register(ResourceLocation id, Handler handler) { HANDLERS.put(id, handler); }

    public static boolean scan(ServerPlayer player, Entity entity) {
        Optional<ScanTarget> target = HANDLERS.values().stream().map(h -> h.entity(entity)).flatMap(Optional::stream).findFirst()
                .or(() -> EntityAspects.resolve(entity).map(r -> new ScanTarget(new ScanTarget.Entity(entity.m_20148_()),
                        PlayerKnowledge.ScanKind.ENTITY, Optional.of(r.legacyIdentity()), r.aspects())));
        return target.isPresent() && record(player, target.get(), "@" + target.get().legacyIdentity().orElse(entity.m_20148_().toString()));
    }

    public static boolean scan(ServerPlayer player, ItemStack stack) {
        return ItemStackAspects.resolve(stack, ItemAspectAccess.SERVER).map(aspects -> record(player,
                new ScanTarget(null, PlayerKnowledge.ScanKind.OBJECT, Optional.empty(), aspects), "@" + ScanIdentity.item(stack))).orElse(false);
    }

    // a first scan teaches the target's aspects and adds them to the pools
    private static boolean record(ServerPlayer player, ScanTarget target, String key) {
        boolean[] fresh = {false};
        KnowledgeSavedData.get(player.f_8924_).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> {
            fresh[0] = k.rememberScan(target.kind(), key);
            if (fresh[0]) target.aspects().view().forEach((aspect, amount) -> k.changePool(aspect, amount.shortValue()));
            return null;
        });
        MinecraftForge.EVENT_BUS.post(new ScanEvent(player, target, new ScanEvent.Result(fresh[0])));
        return fresh[0];
    }

    private ScanRegistry() {}
}
