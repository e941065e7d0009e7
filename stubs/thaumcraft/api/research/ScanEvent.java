// Stand-in for thaumcraft.api's ScanEvent: posted after a player scans something.
package thaumcraft.api.research;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import tc4revival.research.ScanTarget;

public final class ScanEvent extends Event {
    public record Result(boolean succeeded) {}

    private final ServerPlayer player;
    private final ScanTarget target;
    private final Result result;

    public ScanEvent(ServerPlayer player, ScanTarget target, Result result) {
        this.player = player;
        this.target = target;
        this.result = result;
    }

    public ServerPlayer getPlayer() { return player; }

    public ScanTarget getTarget() { return target; }

    public Result getScanResult() { return result; }
}
