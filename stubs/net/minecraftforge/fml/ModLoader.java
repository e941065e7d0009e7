// Stand-in for FML's mod loading, the host's start: finds, constructs and sets up the mods in the game's order.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MARKER = "Lnet/minecraftforge/fml/common/Mod"; // how a class file names @Mod and its subscriber
    private static final List<String> FIRST_REGISTRIES = List.of("forge:fluid_type", "minecraft:fluid", "minecraft:block", "minecraft:item");
    private static final Map<String, ModLoadingContext> MODS = new LinkedHashMap<>();

    // Construction, subscribers, registries, attributes, configs, key mappings, common then client setup, client registrations.
    public static synchronized void loadMods() {
        if (!MODS.isEmpty()) return;
        Object vanilla = net.minecraft.world.item.enchantment.Enchantments.f_44985_; // the game's bootstrap registers the vanilla enchantments first
        List<Class<?>> classes = scan();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModLoadingContext context = new ModLoadingContext(mod.value());
            MODS.put(mod.value(), context);
            ModList.get().ids.add(mod.value());
            ModLoadingContext.activate(context);
            try {
                type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + mod.value(), e.getCause() != null ? e.getCause() : e);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !List.of(subscriber.value()).contains(Dist.CLIENT)) continue; // one process: the client
            ModLoadingContext context = MODS.getOrDefault(subscriber.modid(), MODS.values().iterator().next());
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(DeferredRegister.registryKeys());
        keys.sort(Comparator.comparingInt(key -> {
            int i = FIRST_REGISTRIES.indexOf(key.m_135782_().toString());
            return i < 0 ? FIRST_REGISTRIES.size() : i;
        }));
        for (ResourceKey<? extends Registry<?>> key : keys) postToMods(new RegisterEvent(key));
        postToMods(new EntityAttributeCreationEvent(DefaultAttributes.suppliers()));
        for (ModConfig config : ModLoadingContext.CONFIGS) config.spec().load();
        postToMods(new RegisterKeyMappingsEvent());
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        postToMods(common);
        common.runEnqueuedWork();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        postToMods(client);
        client.runEnqueuedWork();
        postToMods(new EntityRenderersEvent.RegisterRenderers());
        postToMods(new ModelEvent.RegisterAdditional());
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        postToMods(reload);
        for (PreparableReloadListener listener : reload.listeners)
            if (listener instanceof ResourceManagerReloadListener simple) simple.m_6213_(ResourceManager.CLASSPATH);
        postToMods(new RegisterColorHandlersEvent.Item());
    }

    private static void postToMods(Event event) {
        for (ModLoadingContext context : MODS.values()) context.modBus.post(event);
    }

    // Classes in the classpath's directories, and in jars that hold META-INF/mods.toml, whose files name @Mod.
    private static List<Class<?>> scan() {
        TreeSet<String> names = new TreeSet<>();
        List<Path> roots = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty()) roots.add(Path.of(entry).toAbsolutePath());
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("")))
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()).toAbsolutePath());
            for (Path root : new TreeSet<>(roots)) {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList())
                            if (marked(Files.readAllBytes(file))) names.add(className(root.relativize(file).toString()));
                    }
                } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        if (jar.getEntry("META-INF/mods.toml") == null) continue;
                        for (JarEntry entry : Collections.list(jar.entries()))
                            if (entry.getName().endsWith(".class") && marked(jar.getInputStream(entry).readAllBytes())) names.add(className(entry.getName()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError ignored) { // not loadable here: not part of a mod
            }
        }
        return classes;
    }

    private static boolean marked(byte[] bytes) { return new String(bytes, StandardCharsets.ISO_8859_1).contains(MARKER); }

    private static String className(String file) { return file.substring(0, file.length() - ".class".length()).replace(File.separatorChar, '.').replace('/', '.'); }

    private ModLoader() {}
}
