// Stand-in for Forge's IEventBus: the members velneno calls, plus register and post for the host.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    void register(Object target); // a Class: its static @SubscribeEvent methods; an object: its instance ones

    boolean post(Event event); // true when the event was canceled
}
