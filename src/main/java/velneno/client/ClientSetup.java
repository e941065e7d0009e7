/*
 * Registers the mod's client-side pieces: renderers for block entities and entities from Content,
 * extra item models, resource reload listeners, item tint handlers, one key binding and menu
 * screens. The key binding links two handlers: keys registers CRAFTING_FOCUS_KEY, and setup adds a
 * client tick listener that polls it and calls FilterNetwork.craftKey. The extra models registered
 * here are the ones CraftingFocusOrnamentRenderer later looks up by location.
 */
package velneno.client;

import velneno.content.Content;
import velneno.content.FilterNetwork;
import velneno.content.SoupFluids;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ExperienceOrbRenderer;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Subscribes the static handlers to the mod event bus, and only on the physical client.
 */
@Mod.EventBusSubscriber(modid = "velneno", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    /** Swaps a transposing crafting focus onto the held wand and casts it. */
    public static final KeyMapping CRAFTING_FOCUS_KEY = new KeyMapping("key.velneno.crafting_focus", GLFW.GLFW_KEY_G, "key.categories.velneno");

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Content.MAW_TILE.get(), MawRenderer::new);
        event.registerBlockEntityRenderer(Content.SCRIBE_TILE.get(), UnseenScribeRenderer::new);
        event.registerBlockEntityRenderer(Content.THAUMOSTATIC_SPIRE_TILE.get(), ThaumostaticSpireRenderer::new);
        event.registerBlockEntityRenderer(Content.MOB_LURE_TILE.get(), MobLureRenderer::new);
        event.registerBlockEntityRenderer(Content.NETHERMIND_TILE.get(), NethermindRenderer::new);
        event.registerBlockEntityRenderer(Content.DIMENSION_LURE_TILE.get(), DimensionLureRenderer::new);
        event.registerBlockEntityRenderer(Content.EXPERIENCE_JAR_TILE.get(), ExperienceJarRenderer::new);
        event.registerBlockEntityRenderer(Content.INFINITY_JAR_TILE.get(), InfinityJarRenderer::new);
        event.registerBlockEntityRenderer(Content.EXPERIENCE_STONE_TILE.get(), ExperienceStoneRenderer::new);
        event.registerBlockEntityRenderer(Content.GOLEM_WORKBENCH_TILE.get(), GolemWorkbenchRenderer::new);
        event.registerBlockEntityRenderer(Content.THIRSTY_TANK_TILE.get(), ThirstyTankRenderer::new);
        event.registerBlockEntityRenderer(Content.BOILER_TILE.get(), BoilerRenderer::new);
        event.registerBlockEntityRenderer(Content.TASKMASTER_TILE.get(), context -> new GolemDeviceRenderer<>(false));
        event.registerBlockEntityRenderer(Content.INHIBITOR_TILE.get(), context -> new GolemDeviceRenderer<>(true));
        event.registerBlockEntityRenderer(Content.DELIVERY_MIRROR_TILE.get(), DeliveryMirrorRenderer::new);
        event.registerBlockEntityRenderer(Content.REQUISITION_TOME_TILE.get(), RequisitionTomeRenderer::new);
        event.registerEntityRenderer(Content.HOVERING_ITEM.get(), ItemEntityRenderer::new);
        event.registerEntityRenderer(Content.NETHER_WISP.get(), NetherWispRenderer::new);
        event.registerEntityRenderer(Content.SUPPRESSED_ORB.get(), ExperienceOrbRenderer::new);
        event.registerEntityRenderer(Content.PEARL_ENTITY.get(), ThrownItemRenderer::new);
        event.registerBlockEntityRenderer(Content.ESSENTIA_LOCUS_TILE.get(), EssentiaLocusRenderer::new);
        event.registerBlockEntityRenderer(Content.INVENTARIUM_TILE.get(), InventariumRenderer::new);
        event.registerBlockEntityRenderer(Content.TENACIOUS_TILE.get(), TenaciousChestRenderer::new);
        event.registerBlockEntityRenderer(Content.GREEDY_TILE.get(), GreedyChestRenderer::new);
        event.registerBlockEntityRenderer(Content.EAGER_TILE.get(), EagerChestRenderer::new);
        event.registerBlockEntityRenderer(Content.HOURGLASS_TILE.get(), HourglassRenderer::new);
        event.registerBlockEntityRenderer(Content.REDCRYSTAL_TILE.get(), RedcrystalRenderer::new);
        event.registerBlockEntityRenderer(Content.REMOTE_COMPARATOR_TILE.get(), RemoteComparatorRenderer::new);
    }

    @SubscribeEvent
    public static void additionalModels(ModelEvent.RegisterAdditional event) {
        // Registering these locations has the model manager bake them;
        // CraftingFocusOrnamentRenderer fetches SPRITE by this location when it draws.
        event.register(CraftingFocusOrnamentRenderer.ENTRY);
        event.register(CraftingFocusOrnamentRenderer.SPRITE);
    }

    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent event) {
        // Each ExternalObj constant takes part in every client resource reload.
        event.registerReloadListener(ExternalObj.BOILER);
        event.registerReloadListener(ExternalObj.HOURGLASS);
        event.registerReloadListener(ExternalObj.REDCRYSTAL);
        event.registerReloadListener(ExternalObj.MERCCRYSTAL);
        event.registerReloadListener(ExternalObj.COMPARATOR);
    }

    @SubscribeEvent
    public static void colors(RegisterColorHandlersEvent.Item event) {
        // The two arrays are paired by index, so they must keep the same length and order; for
        // example, index 1 gives fire the colour 0xFF5A01.
        var aspects = new String[]{"air", "fire", "water", "earth", "order", "entropy"};
        var colors = new int[]{0xFFFF7E, 0xFF5A01, 0x3CD4FC, 0x56C000, 0xD5D4EC, 0x404040};
        for (int i = 0; i < aspects.length; i++) {
            // Copied into a local because the lambdas below can capture only effectively final
            // variables, and the loop index changes.
            int color = colors[i];
            event.register((stack, tint) -> color, Content.SLIVERS.get(aspects[i]).get());
            // Slivers are tinted on every layer, but crystal brains are tinted only on layer 0;
            // other layers get 0xFFFFFF, which leaves their texture colour unchanged.
            event.register((stack, tint) -> tint == 0 ? color : 0xFFFFFF, Content.CRYSTAL_BRAINS.get(aspects[i]).get());
        }
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(CRAFTING_FOCUS_KEY);
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // The listener goes on the Forge game bus because client tick events are posted there, not
        // on the mod bus this class is subscribed to.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent tick) -> {
            // Acts only in the END phase, and repeats while m_90859_ keeps returning true, so one
            // tick may call craftKey several times.
            while (tick.phase == TickEvent.Phase.END && CRAFTING_FOCUS_KEY.m_90859_()) {
                // When either field check fails, that pass does nothing and the loop tests the key
                // again.
                if (Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91080_ == null) FilterNetwork.craftKey();
            }
        });
        // enqueueWork runs the lambda later on the main client thread; the source and flowing
        // variants of each soup fluid get the same render layer.
        event.enqueueWork(() -> {
            for (var soup : List.of(SoupFluids.MUSHROOM, SoupFluids.VISHROOM)) {
                ItemBlockRenderTypes.setRenderLayer(soup.source.get(), RenderType.m_110466_());
                ItemBlockRenderTypes.setRenderLayer(soup.flowing.get(), RenderType.m_110466_());
            }
        });

        // Each menu type is bound to its screen constructor in its own queued task, which also
        // runs on the main thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.GOLEM_WORKBENCH_MENU.get(), GolemWorkbenchScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.BOILER_MENU.get(), BoilerScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.MAW_MENU.get(), MawScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.MIRROR_SETTINGS_MENU.get(), MirrorSettingsScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.AUTO_HAND_MIRROR_MENU.get(), AutoHandMirrorScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.INVENTARIUM_MENU.get(), InventariumScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.PORTABLE_CRAFTING_MENU.get(), PortableCraftingScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.FILTER_MENU.get(), FilterScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.GREEDY_MENU.get(), GreedyChestScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.EAGER_MENU.get(), EagerChestScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.TALLY_MENU.get(), TallyScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.HOURGLASS_MENU.get(), HourglassScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.VIS_READER_MENU.get(), VisReaderScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(Content.ENTITY_SENSOR_MENU.get(), EntitySensorScreen::new));
    }
}
