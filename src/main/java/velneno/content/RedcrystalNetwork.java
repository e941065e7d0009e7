/*
 * Recomputes signal strength across a connected group of redcrystal nodes, meaning blocks that are
 * a RedcrystalBlock or match Blocks.f_50088_. update walks breadth-first from a start position,
 * possibly across dimensions, and collects each node's links from graphContacts, which builds on
 * contacts and adds mirror links. It then samples outside signals into every node, builds a
 * SignalGraph with per-node transforms and capped edges, and solves it. Changed power is written
 * back to block entities and block state, and neighbours are notified only after all writes. While
 * SAMPLING is set on the current thread, update returns at once.
 */
package velneno.content;

import velneno.api.AmplifiedSignal;
import velneno.logic.SignalGraph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class RedcrystalNetwork {
	/**
	 * True only while update samples outside sources. It is cleared with remove in a finally
	 * block, so an exception during sampling cannot leave it set.
	 */
	private static final ThreadLocal<Boolean> SAMPLING = ThreadLocal.withInitial(() -> false);
	/**
	 * Bounds the walk. Nodes past the limit are left out, and edges pointing at them are skipped
	 * when the graph is built.
	 */
	private static final int MAX_NODES = 16_384;

	public static boolean sampling() {
		return SAMPLING.get();
	}

	private static boolean node(ServerLevel level, BlockPos pos) {
		return level.m_46805_(pos)
				&& (level.m_8055_(pos).m_60734_() instanceof RedcrystalBlock
						|| level.m_8055_(pos).m_60713_(Blocks.f_50088_));
	}
	/**
	 * One directed link. out is the side leaving this node and in is the side entering target. cap
	 * is the most the link may carry: Short.MAX_VALUE when uncapped, 15 through a conducting
	 * block.
	 */
	private record Contact(BlockPos target, Direction out, Direction in, int cap) { }

	/**
	 * A target can appear more than once, reached by different routes with different in sides or
	 * caps. The mounting face defaults to UP when there is no RedcrystalBlockEntity.
	 */
	private static List<Contact> contacts(ServerLevel level, BlockPos pos) {
		List<Contact> result = new ArrayList<>();
		Direction face = level.m_7702_(pos) instanceof RedcrystalBlockEntity be ? be.face() : Direction.UP;

		for (Direction d : Direction.values()) {
			BlockPos next = pos.m_121945_(d);
			if (node(level, next))
				result.add(new Contact(next, d, d.m_122424_(), Short.MAX_VALUE));

			// weak power through a conducting block
			if (level.m_46805_(next) && level.m_8055_(next).m_60796_(level, next))
				for (Direction edge : Direction.values()) {
					BlockPos far = next.m_121945_(edge);
					// Excluding pos stops a node from linking back to itself through the block it
					// touches.
					if (!far.equals(pos) && node(level, far))
						result.add(new Contact(far, d, edge.m_122424_(), 15));
				}

			// stepping up or down one block relative to the mounting face
			if (d.m_122434_() != face.m_122434_() && level.m_46805_(next))
				if (level.m_8055_(next).m_60796_(level, next)) {
					BlockPos raised = next.m_121945_(face);
					BlockPos clearance = pos.m_121945_(face);
					if (node(level, raised) && !level.m_8055_(clearance).m_60796_(level, clearance))
						result.add(new Contact(raised, d, d.m_122424_(), Short.MAX_VALUE));
				} else {
					BlockPos lowered = next.m_121945_(face.m_122424_());
					if (node(level, lowered))
						result.add(new Contact(lowered, d, d.m_122424_(), Short.MAX_VALUE));
				}
		}

		// resonators link to the first facing resonator along their face, up to 15 blocks away
		if (level.m_7702_(pos) instanceof RedcrystalBlockEntity self && self.kind().equals("res"))
			for (int distance = 1; distance <= 15; distance++) {
				BlockPos target = pos.m_5484_(face, distance);
				if (!level.m_46805_(target))
					break;
				if (level.m_7702_(target) instanceof RedcrystalBlockEntity remote && remote.kind().equals("res")) {
					if (remote.face() == face.m_122424_())
						result.add(new Contact(target, face, face.m_122424_(), Short.MAX_VALUE));
					if (remote.face().m_122434_() == face.m_122434_())
						break;
				}
			}

		return result;
	}
	/**
	 * Blocks without a RedcrystalBlockEntity accept from every side and send on every side except
	 * UP.
	 */
	private static boolean accepts(ServerLevel level, BlockPos pos, Direction direction) {
		return !(level.m_7702_(pos) instanceof RedcrystalBlockEntity be) || be.input(direction);
	}
	private static boolean sends(ServerLevel level, BlockPos pos, Direction direction) {
		return !(level.m_7702_(pos) instanceof RedcrystalBlockEntity be) ? direction != Direction.UP : be.output(direction);
	}
	/**
	 * Nodes return 0, so network power never counts as an outside source. An AmplifiedSignal
	 * entity may exceed 15; other blocks are capped at 15. A conductor also takes the strongest
	 * push from its non-node neighbours.
	 */
	private static int independentSignal(ServerLevel level, BlockPos pos, Direction toward) {
		if (!level.m_46805_(pos) || node(level, pos))
			return 0;

		BlockState state = level.m_8055_(pos);
		int strength = level.m_7702_(pos) instanceof AmplifiedSignal enhanced
				? enhanced.amplifiedSignal(toward.m_122424_())
				: Math.min(15, state.m_60746_(level, pos, toward));

		if (state.m_60796_(level, pos))
			for (Direction d : Direction.values()) {
				BlockPos source = pos.m_121945_(d);
				if (level.m_46805_(source) && !node(level, source))
					strength = Math.max(strength, level.m_8055_(source).m_60775_(level, source, d));
			}

		return Math.max(0, Math.min(Short.MAX_VALUE, strength));
	}

	/**
	 * Wireless links skip the sends and accepts checks. Mirror links carry null sides.
	 */
	private record GraphContact(GlobalPos target, Direction out, Direction in, int cap, boolean wireless) { }

	private static List<GraphContact> graphContacts(ServerLevel level, BlockPos pos) {
		List<GraphContact> result = new ArrayList<>();
		BlockEntity tile = level.m_7702_(pos);
		for (Contact edge : contacts(level, pos)) {
			// Only the resonator beam qualifies: leaving through this resonator's face toward a
			// resonator facing the opposite way.
			boolean wireless = tile instanceof RedcrystalBlockEntity be && be.kind().equals("res")
					&& edge.out == be.face()
					&& level.m_7702_(edge.target) instanceof RedcrystalBlockEntity other
					&& other.kind().equals("res") && other.face() == be.face().m_122424_();
			result.add(new GraphContact(GlobalPos.m_122643_(level.m_46472_(), edge.target), edge.out, edge.in, edge.cap, wireless));
		}
		// Mirror links are uncapped and wireless, and may point into another dimension.
		if (tile instanceof RedcrystalBlockEntity be && be.kind().equals("merc"))
			for (GlobalPos remote : MirrorSignalLinks.contacts(level, be))
				result.add(new GraphContact(remote, null, null, Short.MAX_VALUE, true));
		return result;
	}

	public static void update(ServerLevel origin, BlockPos start) {
		if (sampling())
			return;
		LinkedHashMap<GlobalPos, List<GraphContact>> component = new LinkedHashMap<>();
		HashSet<GlobalPos> seen = new HashSet<>();
		ArrayDeque<GlobalPos> queue = new ArrayDeque<>();
		GlobalPos initial = GlobalPos.m_122643_(origin.m_46472_(), start);
		queue.add(initial);
		seen.add(initial);

		// seen is marked when a position is queued, so each position enters the queue at most
		// once. A queued position that is no longer a node is dropped.
		while (!queue.isEmpty() && component.size() < MAX_NODES) {
			GlobalPos key = queue.removeFirst();
			ServerLevel world = origin.m_7654_().m_129880_(key.m_122640_());
			if (world == null || !node(world, key.m_122646_()))
				continue;
			List<GraphContact> contacts = graphContacts(world, key.m_122646_());
			component.put(key, contacts);
			for (GraphContact edge : contacts)
				if (seen.add(edge.target))
					queue.addLast(edge.target);
		}

		SignalGraph<GlobalPos> graph = new SignalGraph<>();
		HashMap<GlobalPos, Integer> sources = new HashMap<>();
		SAMPLING.set(true);
		try {
			for (Map.Entry<GlobalPos, List<GraphContact>> entry : component.entrySet()) {
				GlobalPos key = entry.getKey();
				ServerLevel level = origin.m_7654_().m_129880_(key.m_122640_());
				BlockPos pos = key.m_122646_();
				int source = 0;
				// A block matching Blocks.f_50088_ samples all six sides; others sample only the
				// sides they accept from.
				for (Direction direction : Direction.values())
					if (accepts(level, pos, direction) || level.m_8055_(pos).m_60713_(Blocks.f_50088_))
						source = Math.max(source, independentSignal(level, pos.m_121945_(direction), direction));
				sources.put(key, source);

				// Block entities transform a value by kind and setting; other nodes just clamp to
				// 15.
				if (level.m_7702_(pos) instanceof RedcrystalBlockEntity be)
					graph.node(key, source, value -> SignalGraph.transform(be.kind(), be.setting, value));
				else
					graph.node(key, source, value -> Math.min(15, value));
				for (GraphContact edge : entry.getValue()) {
					if (!component.containsKey(edge.target))
						continue;
					ServerLevel remote = origin.m_7654_().m_129880_(edge.target.m_122640_());
					// Edges are added only when both ends are in the component.
					if ((edge.wireless || sends(level, pos, edge.out))
							&& (edge.wireless || accepts(remote, edge.target.m_122646_(), edge.in)))
						graph.edge(key, edge.target, 1, edge.cap);
				}
			}
		} finally {
			SAMPLING.remove();
		}

		ArrayList<GlobalPos> changed = new ArrayList<>();
		Map<GlobalPos, Integer> solved = graph.solve();
		for (Map.Entry<GlobalPos, Integer> entry : solved.entrySet()) {
			ServerLevel level = origin.m_7654_().m_129880_(entry.getKey().m_122640_());
			if (level.m_7702_(entry.getKey().m_122646_()) instanceof RedcrystalBlockEntity be) {
				int wired = sources.getOrDefault(entry.getKey(), 0);
				// a mirror counts as receiving from its link only if wired inputs can't explain its power
				if (be.kind().equals("merc"))
					for (GraphContact contact : component.getOrDefault(entry.getKey(), List.of()))
						if (!contact.wireless && contact.in != null) {
							ServerLevel remote = origin.m_7654_().m_129880_(contact.target.m_122640_());
							if (remote != null && accepts(level, be.m_58899_(), contact.out)
									&& sends(remote, contact.target.m_122646_(), contact.in))
								wired = Math.max(wired, Math.min(contact.cap, solved.getOrDefault(contact.target, 0)) - 1);
						}
				boolean mirrorInput = be.kind().equals("merc") && entry.getValue() > wired;
				// Only a change in power or mirrorInput dirties the entity, sets POWER capped at
				// 15, and queues notification. solvedAt is stamped for every solved entity.
				if (be.power != entry.getValue() || be.mirrorInput != mirrorInput) {
					be.mirrorInput = mirrorInput;
					be.power = entry.getValue();
					be.changed();
					level.m_7731_(be.m_58899_(), be.m_58900_().m_61124_(RedcrystalBlock.POWER, Math.min(15, be.power)), 2);
					changed.add(entry.getKey());
				}
				be.solvedAt = level.m_46467_();
			}
		}

		// Notifying after every write lets neighbours see the whole component's final state. Each
		// changed node notifies itself and its six neighbours.
		for (GlobalPos key : changed) {
			ServerLevel level = origin.m_7654_().m_129880_(key.m_122640_());
			BlockPos pos = key.m_122646_();
			Block block = level.m_8055_(pos).m_60734_();
			level.m_46672_(pos, block);
			for (Direction direction : Direction.values())
				level.m_46672_(pos.m_121945_(direction), block);
		}
	}

	private RedcrystalNetwork() { }
}
