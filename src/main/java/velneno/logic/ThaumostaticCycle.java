/*
 * Holds up to eight units of each of three aspects and runs three tick timers. Each distribution
 * period, it gives one potentia to each harness that accepts a unit. When a boost timer hits zero
 * while potentia remains, it consumes one aer or volatus to restart a 1200-tick range or rate
 * boost. The range boost raises range per pylon from 4 to 15, and the rate boost shortens the
 * period by 4 ticks per pylon, counting at most six pylons. restore clamps snapshot values back
 * into these ranges.
 */
package velneno.logic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntUnaryOperator;

public final class ThaumostaticCycle {
	public static final List<String> ASPECTS = List.of("potentia", "aer", "volatus");

	private final Map<String, Integer> amounts = new LinkedHashMap<>();
	private int rangeTicks;
	private int rateTicks;
	private int distributionTicks = 30;

	public int amount(String aspect) { return amounts.getOrDefault(aspect, 0); }

	public int insert(String aspect, int amount) {
		// Accepts only single units of a listed aspect, one per call, up to 8.
		if (amount != 1 || !ASPECTS.contains(aspect) || amount(aspect) >= 8)
			return 0;
		amounts.put(aspect, amount(aspect) + 1);
		return 1;
	}

	public int extract(String aspect, int amount, boolean active) {
		// Extraction is refused while the structure is active.
		if (active || amount <= 0 || amount(aspect) < amount)
			return 0;
		set(aspect, amount(aspect) - amount);
		return amount;
	}

	private void set(String aspect, int amount) {
		if (amount == 0)
			amounts.remove(aspect);
		else
			amounts.put(aspect, amount);
	}

	public int range(int pylons) { return Math.max(0, Math.min(6, pylons)) * (rangeTicks > 0 ? 15 : 4); }
	public boolean rangeBoost() { return rangeTicks > 0; }
	public boolean rateBoost() { return rateTicks > 0; }
	public void activated() { distributionTicks = 30; }

	public boolean tick(boolean active, int pylons, List<IntUnaryOperator> harnesses) {
		if (!active)
			return false;
		boolean transferred = false;
		if (distributionTicks > 0)
			distributionTicks--;
		if (distributionTicks == 0) {
			// With six pylons under a rate boost, the period is 30 - 24 = 6 ticks; unboosted, it
			// is 30.
			distributionTicks = 30 - (rateTicks > 0 ? Math.max(0, Math.min(6, pylons)) * 4 : 0);
			for (IntUnaryOperator harness : harnesses) {
				// Once potentia runs out, the remaining harnesses get nothing this round.
				if (amount("potentia") < 1)
					break;
				int accepted = harness.applyAsInt(1);
				// The harness returns how much of the offered unit it took, which must be 0 or 1.
				if (accepted < 0 || accepted > 1)
					throw new IllegalStateException("Invalid harness transfer amount");
				if (accepted == 1) {
					set("potentia", amount("potentia") - 1);
					transferred = true;
				}
			}
		}

		if (rangeTicks > 0)
			rangeTicks--;
		// Renewal happens on the same tick the timer reaches zero, so with aspects in stock the
		// boost never lapses.
		if (rangeTicks == 0 && amount("potentia") > 0 && amount("aer") > 0) {
			set("aer", amount("aer") - 1);
			rangeTicks = 1200;
		}
		if (rateTicks > 0)
			rateTicks--;
		if (rateTicks == 0 && amount("potentia") > 0 && amount("volatus") > 0) {
			set("volatus", amount("volatus") - 1);
			rateTicks = 1200;
		}
		return transferred;
	}

	public Snapshot snapshot() { return new Snapshot(amounts, rangeTicks, rateTicks, distributionTicks); }

	public void restore(Snapshot snapshot) {
		amounts.clear();
		for (String aspect : ASPECTS) {
			int amount = Math.max(0, Math.min(8, snapshot.amounts.getOrDefault(aspect, 0)));
			if (amount > 0)
				amounts.put(aspect, amount);
		}
		rangeTicks = Math.max(0, Math.min(1200, snapshot.rangeTicks));
		rateTicks = Math.max(0, Math.min(1200, snapshot.rateTicks));
		// A restored 0 makes the next active tick distribute at once.
		distributionTicks = Math.max(0, Math.min(30, snapshot.distributionTicks));
	}

	public record Snapshot(Map<String, Integer> amounts, int rangeTicks, int rateTicks, int distributionTicks) {
		public Snapshot { amounts = Map.copyOf(amounts); }
	}
}
