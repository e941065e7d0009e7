// Stand-in for tc4revival's BlockScanMapping: which item or legacy key a block scans as.
package tc4revival.aspect.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.block.state.BlockState;

public class BlockScanMapping {
    public record Target(String modernItem, String legacyKey) {}

    private final Map<String, Target> targets = new HashMap<>();

    public Optional<Target> resolve(String blockId, BlockState state) { return Optional.ofNullable(targets.get(blockId)); }

    public BlockScanMapping put(String blockId, Target target) {
        targets.put(blockId, target);
        return this;
    }
}
