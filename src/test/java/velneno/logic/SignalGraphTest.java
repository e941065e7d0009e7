/*
 * Checks SignalGraph by building small graphs through node and edge, then reading the map that
 * solve returns, and checks the static transform by itself. Each node gets an id, a start signal
 * and its own operator. Each edge gets a source, a target and two ints, which the first test name
 * treats as loss and cap.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.function.IntUnaryOperator;

import org.junit.jupiter.api.Test;

class SignalGraphTest {
    @Test
    void signalsCapThenLoseAlongEdgesAndSettleInCycles() {
        var graph = new SignalGraph<String>();
        graph.node("a", 15, IntUnaryOperator.identity());
        graph.node("b", 0, IntUnaryOperator.identity());
        graph.node("c", 0, IntUnaryOperator.identity());
        // The expected values fit capping before the loss: b = min(15, 15) - 1 = 14 and c =
        // min(14, 10) - 1 = 9. The edges back out of c then carry at most 8, so a keeps 15 and b
        // keeps 14.
        graph.edge("a", "b", 1, 15);
        graph.edge("b", "c", 1, 10);
        graph.edge("c", "a", 1, 15);
        graph.edge("c", "b", 1, 15);
        var out = graph.solve();
        assertEquals(15, out.get("a"));
        assertEquals(14, out.get("b"));
        assertEquals(9, out.get("c"));
    }

    @Test
    void amplifiedSignalsPassBetweenCrystalsAboveFifteen() {
        var graph = new SignalGraph<Integer>();
        graph.node(0, 3, input -> SignalGraph.transform("amp", 0, input));
        graph.node(1, 0, IntUnaryOperator.identity());
        graph.edge(0, 1, 1, 32767);
        assertEquals(49, graph.solve().get(1));
        // This edge call comes after solve on the same graph, and a negative third argument must
        // be rejected.
        assertThrows(IllegalArgumentException.class, () -> graph.edge(0, 1, -1, 15));
    }

    @Test
    void transformsThresholdAndDim() {
        assertEquals(0, SignalGraph.transform("amp", 0, 0));
        assertEquals(0, SignalGraph.transform("dense", 8, 7));
        assertEquals(8, SignalGraph.transform("dense", 8, 8));
        assertEquals(4, SignalGraph.transform("dim", 4, 12));
        assertEquals(1, SignalGraph.transform("dim", 0, 12));
        assertEquals(32767, SignalGraph.transform("standard", 0, 99999));
    }
}
