// Stand-in for Forge's RegisterClientReloadListenersEvent: listeners the host runs when client resources load.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    public final List<PreparableReloadListener> listeners = new ArrayList<>(); // host

    public void registerReloadListener(PreparableReloadListener listener) { listeners.add(listener); }
}
