// Stand-in for tc4revival's WarpEvents: the random warp events, a hook the stand-in leaves empty.
package tc4revival.content;

import net.minecraft.server.level.ServerPlayer;

public final class WarpEvents {
    public static void check(ServerPlayer player) {}

    private WarpEvents() {}
}
