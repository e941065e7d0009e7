// Stand-in for Mixin's weaving: loads the mixin configs that mods.toml names and runs their handlers where a target calls in.
package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinWeaver {
    /** A handler method of a mixin: the classes and methods it targets, the point (an @At value, or a redirected call). */
    private record Handler(Set<String> targets, Set<String> methods, String at, Method method, Object mixin, boolean cancellable) { }

    private static final List<Handler> INJECTS = new ArrayList<>(), REDIRECTS = new ArrayList<>();
    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");

    static {
        try {
            ClassLoader loader = MixinWeaver.class.getClassLoader();
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                boolean mixins = false;
                for (String line : read(toml).split("\\R")) {
                    line = line.trim();
                    if (line.startsWith("[")) mixins = line.equals("[[mixins]]");
                    Matcher config = CONFIG.matcher(line);
                    if (mixins && config.lookingAt()) load(JsonParser.parseString(read(loader.getResource(config.group(1)))).getAsJsonObject());
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin configuration failed to load", e);
        }
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    private static void load(JsonObject config) throws ReflectiveOperationException {
        String pkg = config.get("package").getAsString();
        for (String side : List.of("mixins", "client", "server"))
            if (config.has(side)) for (JsonElement name : config.getAsJsonArray(side)) add(Class.forName(pkg + "." + name.getAsString()));
    }

    private static void add(Class<?> type) throws ReflectiveOperationException {
        Mixin mixin = type.getAnnotation(Mixin.class);
        Set<String> targets = new HashSet<>(Arrays.asList(mixin.targets()));
        for (Class<?> target : mixin.value()) targets.add(target.getName());
        Object instance = null;
        for (Method method : type.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            Redirect redirect = method.getAnnotation(Redirect.class);
            if (inject == null && redirect == null) continue;
            method.setAccessible(true);
            if (!Modifier.isStatic(method.getModifiers()) && instance == null) {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            }
            if (inject != null) for (At at : inject.at())
                INJECTS.add(new Handler(targets, names(inject.method()), at.value(), method, instance, inject.cancellable()));
            if (redirect != null) REDIRECTS.add(new Handler(targets, names(redirect.method()), redirect.at().target(), method, instance, false));
        }
    }

    private static Set<String> names(String[] methods) {
        Set<String> names = new HashSet<>();
        // The descriptor from the opening parenthesis on is dropped, so a selector matches every
        // overload with that name, where Mixin tells overloads apart.
        for (String method : methods) names.add(method.contains("(") ? method.substring(0, method.indexOf('(')) : method);
        return names;
    }

    private static Object call(Handler handler, Object[] args) {
        try {
            // A non-static handler runs on the one mixin instance built in add, not on the target
            // object as in Mixin, so a handler never sees the target as this.
            return handler.method.invoke(handler.mixin, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** At a RETURN of target's method (by any of its names): runs the @Inject handlers, returns the value they leave. */
    public static <R> R onReturn(Class<?> target, String method, Object self, Object[] args, R value) {
        for (Handler handler : INJECTS) {
            // Only RETURN points ever run; @Inject handlers at other @At values, such as HEAD, are
            // stored in INJECTS but nothing here fires them, unlike Mixin.
            if (!handler.at.equals("RETURN") || !handler.targets.contains(target.getName()) || !handler.methods.contains(method)) continue;
            CallbackInfoReturnable<R> callback = new CallbackInfoReturnable<>(handler.cancellable, value);
            Object[] full = Arrays.copyOf(args, args.length + 1);
            full[args.length] = callback;
            call(handler, full);
            value = callback.getReturnValue();
        }
        return value;
    }

    /** At a call (invoke, as @At target writes it) in the target's method: the @Redirect handler's result, else the call's. */
    public static Object redirect(String target, String method, String invoke, Object[] args, Supplier<Object> original) {
        for (Handler handler : REDIRECTS)
            if (handler.targets.contains(target) && handler.methods.contains(method) && handler.at.equals(invoke)) return call(handler, args);
        return original.get();
    }

    private MixinWeaver() { }
}
