// Stand-in for tc4revival's TCConfig: the server options velneno reads, with their defaults.
package tc4revival.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TCConfig {
    public static final Server SERVER;
    public static final ForgeConfigSpec SERVER_SPEC;

    static {
        var b = new ForgeConfigSpec.Builder();
        SERVER = new Server(b);
        SERVER_SPEC = b.build();
    }

    public static final class Server {
        public final ForgeConfigSpec.BooleanValue disableWarp;
        public final ForgeConfigSpec.BooleanValue wardedStone;
        public final Revival revival;

        Server(ForgeConfigSpec.Builder b) {
            disableWarp = b.define("disableWarp", false);
            wardedStone = b.define("wardedStone", true);
            revival = new Revival(b.define("revivalProfile", "revival"));
        }
    }

    public record Revival(ForgeConfigSpec.ConfigValue<String> value) {
        public String profile() { return value.get(); }
    }

    private TCConfig() {}
}
