// Stand-in for Forge's event bus: priorities, cancellation, listeners by event type (subtypes included).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {}

    private static final Pattern CAST = Pattern.compile("cannot be cast to class (\\S+)");
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener(eventType(listener), EventPriority.NORMAL, false, e -> ((Consumer<Event>) listener).accept(e)));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // Only methods this class declares are scanned, private ones included; Forge takes the
        // public methods, inherited ones too.
        Method[] methods = type.getDeclaredMethods();
        // Sorting by name fixes the order of same-priority listeners from one class; Java's
        // reflection, which Forge follows, gives no set order.
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(method.getParameterTypes()[0], subscribe.priority(), subscribe.receiveCanceled(), e -> invoke(method, receiver, e)));
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners)
            if (listener.type.isInstance(event) && (!event.isCanceled() || listener.receiveCanceled)) listener.call.accept(event);
        return event.isCanceled();
    }

    private void add(Listener listener) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.compareTo(listener.priority) <= 0) i++;
        listeners.add(i, listener);
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Erasure hides the event type of a lambda or method reference. A named class tells it through its generic
    // interface; a lambda's generated glue casts its argument to the type before its body runs, so calling it with a
    // plain Object fails in that cast (never in the body), and the failure names the type.
    @SuppressWarnings("unchecked")
    private static Class<?> eventType(Consumer<?> listener) {
        // Forge finds a lambda's event type without calling it; here a hidden-class listener is
        // called once, when added, with a plain Object.
        Class<?> type = listener.getClass();
        if (!type.isHidden()) {
            for (Type t : type.getGenericInterfaces())
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class && p.getActualTypeArguments()[0] instanceof Class<?> c) return c;
        } else {
            try {
                ((Consumer<Object>) listener).accept(new Object());
            } catch (ClassCastException e) {
                StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
                Matcher m = CAST.matcher(String.valueOf(e.getMessage()));
                if (top != null && (top.getClassName().equals(EventBus.class.getName()) || top.getClassName().equals(type.getName())) && m.find()) {
                    try {
                        Class<?> c = Class.forName(m.group(1), false, type.getClassLoader());
                        if (Event.class.isAssignableFrom(c)) return c;
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        }
        throw new IllegalArgumentException("Cannot tell the event type of listener " + listener);
    }
}
