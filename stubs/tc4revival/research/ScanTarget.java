// Stand-in for tc4revival's ScanTarget: what a scan is of, its kind, legacy identity and aspects.
package tc4revival.research;

import java.util.Optional;
import java.util.UUID;

import tc4revival.aspect.AspectAmounts;

public record ScanTarget(Continuity continuity, PlayerKnowledge.ScanKind kind, Optional<String> legacyIdentity, AspectAmounts aspects) {
    public interface Continuity {}

    public record Entity(UUID uuid) implements Continuity {}
}
