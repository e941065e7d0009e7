/*
 * Tests ScanReset.objects on a PlayerKnowledge built with TCAspects' catalog. It should forget
 * object scans, either the one matching a given key or all of them, and carry entity scans, aspect
 * pools and research markers into the returned knowledge unchanged.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.research.PlayerKnowledge;

class ScanResetTest {
    private static PlayerKnowledge scholar() {
        var knowledge = new PlayerKnowledge(TCAspects.catalog());
        knowledge.rememberScan(PlayerKnowledge.ScanKind.OBJECT, "@42");
        knowledge.rememberScan(PlayerKnowledge.ScanKind.OBJECT, "#7");
        knowledge.rememberScan(PlayerKnowledge.ScanKind.ENTITY, "@42");
        // Setting the ignis pool to 30000 and then changing it by 30000 gives the 60000 checked
        // below.
        knowledge.setPool(TCAspects.catalog().require("ignis"), (short) 30000);
        knowledge.changePool(TCAspects.catalog().require("ignis"), (short) 30000);
        knowledge.rememberResearch("velneno:HUNGRYMAW");
        return knowledge;
    }

    @Test
    void theHeldItemForgetsOnlyItsOwnObjectScan() {
        // Passing "42" forgets only the object scan "@42"; "#7" and the entity scan with the same
        // key stay.
        var next = ScanReset.objects(scholar(), TCAspects.catalog(), "42");
        assertEquals(Set.of("#7"), Set.copyOf(next.scannedKeys(PlayerKnowledge.ScanKind.OBJECT)));
        assertEquals(Set.of("@42"), Set.copyOf(next.scannedKeys(PlayerKnowledge.ScanKind.ENTITY)));
    }

    @Test
    void allForgetsEveryObjectScanAndKeepsTheRest() {
        // A null key forgets every object scan while the entity scan, the 60000 ignis and the
        // research marker remain.
        var next = ScanReset.objects(scholar(), TCAspects.catalog(), null);
        assertEquals(0, next.scannedKeys(PlayerKnowledge.ScanKind.OBJECT).size());
        assertEquals(1, next.scannedKeys(PlayerKnowledge.ScanKind.ENTITY).size());
        assertEquals(60000, next.knownAspects().get(TCAspects.catalog().require("ignis")));
        assertEquals(Set.of("velneno:HUNGRYMAW"), next.researchMarkers());
    }
}
