/*
 * Tests RequestLedger, which keeps demand per key pair and reserves it through numbered claims.
 * finish returns how much was done and leaves the rest available again; fail gives a claim's whole
 * reservation back. Demand saturates at Long.MAX_VALUE, and restore rebuilds state while dropping
 * bad claims.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RequestLedgerTest {
    @Test
    void claimsReserveDemandUntilFinishedOrFailed() {
        var ledger = new RequestLedger<String, String>();
        ledger.request("iron", "tome", 10);
        // A claim asking for 64 gets only the 10 requested, and while that is reserved a second
        // claim gets nothing.
        var claim = ledger.claim("iron", "tome", 64).orElseThrow();
        assertEquals(10, claim.amount());
        assertTrue(ledger.claim("iron", "tome", 64).isEmpty());
        // Finishing 6 of the 10 releases the other 4; a failed claim releases all of its 3, and
        // finishing it afterwards counts 0.
        assertEquals(6, ledger.finish(claim.id(), 6));
        assertEquals(4, ledger.available("iron", "tome"));
        var second = ledger.claim("iron", "tome", 3).orElseThrow();
        ledger.fail(second.id());
        assertEquals(4, ledger.available("iron", "tome"));
        assertEquals(0, ledger.finish(second.id(), 3));
    }

    @Test
    void demandSaturatesAndCancelsDownToNothing() {
        var ledger = new RequestLedger<String, String>();
        ledger.request("iron", "tome", Long.MAX_VALUE);
        // Adding 5 to Long.MAX_VALUE saturates instead of overflowing, and the negative request
        // leaves the total unchanged.
        ledger.request("iron", "tome", 5);
        ledger.request("iron", "tome", -5);
        assertEquals(Long.MAX_VALUE, ledger.requested("iron", "tome"));
        // Cancelling everything returns the full amount and removes the entry, leaving requests
        // empty.
        assertEquals(Long.MAX_VALUE, ledger.cancel("iron", "tome", Long.MAX_VALUE));
        assertTrue(ledger.requests().isEmpty());
    }

    @Test
    void restoreDropsOrphanedAndDuplicateClaimsAndKeepsIdsFresh() {
        var ledger = new RequestLedger<String, String>();
        // Only the first claim 7 survives. Its duplicate id is dropped, claim 9 is missing from
        // the set of ids to keep, and claim 4 has amount 0. That leaves 8 - 2 = 6 available, and
        // the next id is 8, one past the kept 7.
        ledger.restore(List.of(new RequestLedger.Request<>("iron", "tome", 8)),
                List.of(new RequestLedger.Claim<>(7, "iron", "tome", 2), new RequestLedger.Claim<>(7, "iron", "tome", 3),
                        new RequestLedger.Claim<>(9, "iron", "tome", 2), new RequestLedger.Claim<>(4, "iron", "tome", 0)),
                Set.of(7L, 4L));
        assertEquals(1, ledger.claims().size());
        assertEquals(6, ledger.available("iron", "tome"));
        assertEquals(8, ledger.claim("iron", "tome", 1).orElseThrow().id());
    }
}
