package velneno.logic;

import tc4revival.aspect.AspectCatalog;
import tc4revival.research.PlayerKnowledge;

/** Rebuilds player knowledge with object scans cleared. */
public final class ScanReset {
	/** Copies pools in short-sized steps; clears the object scans for the given identity, or all of them when it is null. */
	public static PlayerKnowledge objects(PlayerKnowledge old, AspectCatalog aspects, String identity) {
		PlayerKnowledge next = new PlayerKnowledge(aspects);
		old.knownAspects().forEach((aspect, amount) -> {
			if (amount <= Short.MAX_VALUE) {
				next.setPool(aspect, amount.shortValue());
				return;
			}
			next.setPool(aspect, (short) 0);
			for (int remaining = amount; remaining > 0;) {
				short increment = (short) Math.min(Short.MAX_VALUE, remaining);
				next.changePool(aspect, increment);
				remaining -= increment;
			}
		});
		old.researchMarkers().forEach(next::rememberResearch);
		for (PlayerKnowledge.ScanKind kind : PlayerKnowledge.ScanKind.values())
			for (String key : old.scannedKeys(kind))
				if (kind != PlayerKnowledge.ScanKind.OBJECT || identity != null
						&& !(key.equals("@" + identity) || key.equals("#" + identity)))
					next.rememberScan(kind, key);
		for (PlayerKnowledge.WarpKind kind : PlayerKnowledge.WarpKind.values())
			next.setWarp(kind, old.warp(kind));
		next.setWarpCounter(old.warpCounter());
		next.researchPreferences(old.researchPreferences());
		return next;
	}

	private ScanReset() {}
}
