/*
 * Converts the state of a NethermindCycle and of a NetherBait to and from a CompoundTag by way of
 * each object's Snapshot record, so saving always goes through snapshot() and loading through
 * restore(). Count maps are written as one int entry per key and read back into insertion-ordered
 * maps that keep only positive int entries.
 */
package velneno.content;

import velneno.logic.NetherBait;
import velneno.logic.NethermindCycle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

final class NetherProgressData {
	static CompoundTag cycle(NethermindCycle cycle) {
		NethermindCycle.Snapshot snap = cycle.snapshot();
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("Rune", snap.rune());
		tag.m_128379_("DoubleBlaze", snap.doubleBlaze());
		tag.m_128405_("Remaining", snap.remaining());
		tag.m_128405_("Power", snap.power());
		tag.m_128405_("Age", snap.age());
		tag.m_128379_("InstabilityChecked", snap.instabilityChecked());
		tag.m_128365_("Needed", amounts(snap.needed()));
		return tag;
	}

	/**
	 * Must read exactly the keys that cycle(NethermindCycle) writes, and pass them to the Snapshot
	 * constructor in the same order.
	 */
	static void cycle(NethermindCycle cycle, CompoundTag tag) {
		cycle.restore(new NethermindCycle.Snapshot(tag.m_128461_("Rune"), tag.m_128471_("DoubleBlaze"),
				tag.m_128451_("Remaining"), tag.m_128451_("Power"), tag.m_128451_("Age"),
				tag.m_128471_("InstabilityChecked"), amounts(tag.m_128469_("Needed"))));
	}

	static CompoundTag bait(NetherBait bait) {
		NetherBait.Snapshot snap = bait.snapshot();
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("Active", snap.active());
		tag.m_128405_("Reward", snap.reward());
		tag.m_128365_("Uses", amounts(snap.uses()));
		tag.m_128365_("Needed", amounts(snap.needed()));
		return tag;
	}

	/**
	 * Mirrors bait(NetherBait): the four keys and their order in the Snapshot must match what that
	 * method writes.
	 */
	static void bait(NetherBait bait, CompoundTag tag) {
		bait.restore(new NetherBait.Snapshot(tag.m_128461_("Active"), tag.m_128451_("Reward"),
				amounts(tag.m_128469_("Uses")), amounts(tag.m_128469_("Needed"))));
	}

	/**
	 * Every entry is written, zero and negative counts included; they are only dropped on reading,
	 * so {"a":2,"b":0} saves both keys but loads back as {"a":2}.
	 */
	private static CompoundTag amounts(Map<String, Integer> values) {
		CompoundTag tag = new CompoundTag();
		values.forEach(tag::m_128405_);
		return tag;
	}

	private static Map<String, Integer> amounts(CompoundTag tag) {
		LinkedHashMap<String, Integer> values = new LinkedHashMap<>();
		for (String id : tag.m_128431_()) {
			// 3 is the int tag type
			if (tag.m_128425_(id, 3) && tag.m_128451_(id) > 0) {
				values.put(id, tag.m_128451_(id));
			}
		}
		return values;
	}

	private NetherProgressData() {
	}
}
