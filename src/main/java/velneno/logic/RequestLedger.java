/*
 * Keeps the outstanding demand for each item and destination pair, together with the claims issued
 * against it. The available amount for a pair is its demand minus the sum of its open claims. A
 * caller requests demand, then claims a slice up to some capacity. It then either finishes the
 * claim, which removes it and subtracts the accepted amount from demand, or fails it, which
 * removes only the claim so the amount becomes available again. restore rebuilds both maps and the
 * id counter from saved lists.
 */
package velneno.logic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/** Tracks requested amounts per item and destination and the claims in transit against them. */
public final class RequestLedger<K, D> {
	public record Request<K, D>(K item, D destination, long amount) {}
	public record Claim<K, D>(long id, K item, D destination, int amount) {}
	private record Key<K, D>(K item, D destination) {}

	/**
	 * Demand per pair, listed in key insertion order. request, finish and cancel never store zero
	 * or less: finish and cancel delete a key once it reaches zero.
	 */
	private final LinkedHashMap<Key<K, D>, Long> requests = new LinkedHashMap<>();
	private final LinkedHashMap<Long, Claim<K, D>> claims = new LinkedHashMap<>();
	/**
	 * Next candidate claim id. It stays positive by wrapping from Long.MAX_VALUE back to 1.
	 */
	private long nextId = 1;

	public long requested(K item, D destination) { return requests.getOrDefault(new Key<>(item, destination), 0L); }
	public long inTransit(K item, D destination) {
		// Scans every open claim, so the cost grows with the number of claims.
		return claims.values().stream().filter(claim -> claim.item.equals(item) && claim.destination.equals(destination)).mapToLong(Claim::amount).sum();
	}
	/**
	 * Clamped at zero because cancel can push demand below the open claims: demand 10, claim 6,
	 * cancel 8 gives 2 - 6, reported as 0.
	 */
	public long available(K item, D destination) { return Math.max(0, requested(item, destination) - inTransit(item, destination)); }

	/** Adds demand, saturating at Long.MAX_VALUE instead of overflowing. */
	public void request(K item, D destination, long amount) {
		Objects.requireNonNull(item);
		Objects.requireNonNull(destination);
		if (amount <= 0)
			return;

		Key<K, D> key = new Key<>(item, destination);
		long old = requests.getOrDefault(key, 0L);
		// The comparison catches overflow before adding, so old = MAX - 3 with amount 5 stores
		// Long.MAX_VALUE.
		requests.put(key, old > Long.MAX_VALUE - amount ? Long.MAX_VALUE : old + amount);
	}

	/** Claims up to capacity of the available amount under a fresh positive id, skipping ids still in use after wraparound. */
	public Optional<Claim<K, D>> claim(K item, D destination, int capacity) {
		// A negative capacity counts as 0, and the cast cannot overflow because the minimum never
		// exceeds an int capacity. For example, capacity 64 with 10 available claims 10.
		int amount = (int) Math.min(Math.max(0, capacity), available(item, destination));
		if (amount == 0)
			return Optional.empty();

		long id = nextId;
		// Walks forward, wrapping to 1, until it finds an id no open claim holds.
		while (id <= 0 || claims.containsKey(id))
			id = id == Long.MAX_VALUE ? 1 : id + 1;
		nextId = id == Long.MAX_VALUE ? 1 : id + 1;

		Claim<K, D> claim = new Claim<>(id, item, destination, amount);
		claims.put(id, claim);
		return Optional.of(claim);
	}

	public int deliveryLimit(long task) {
		Claim<K, D> claim = claims.get(task);
		// Caps delivery at both the claim amount and the current demand, since cancel may have cut
		// demand below the claim.
		return claim == null ? 0 : (int) Math.min(claim.amount, requested(claim.item, claim.destination));
	}

	public int finish(long task, int delivered) {
		Claim<K, D> claim = claims.remove(task);
		if (claim == null)
			return 0;

		// Accepts the smallest of demand, claim amount and delivered, floored at 0. Claim 10,
		// delivered 12 and demand 7 accept 7; a negative delivered accepts 0.
		int accepted = (int) Math.max(0L, Math.min(requested(claim.item, claim.destination), Math.min(claim.amount, delivered)));
		Key<K, D> key = new Key<>(claim.item, claim.destination);
		long remaining = Math.max(0, requests.getOrDefault(key, 0L) - accepted);
		if (remaining == 0)
			requests.remove(key);
		else
			requests.put(key, remaining);
		return accepted;
	}

	/**
	 * Dropping the claim returns its amount to available without touching demand.
	 */
	public void fail(long task) { claims.remove(task); }

	/** Removes up to amount of demand and returns how much was removed. */
	public long cancel(K item, D destination, long amount) {
		if (amount <= 0)
			return 0;

		Key<K, D> key = new Key<>(item, destination);
		long old = requests.getOrDefault(key, 0L);
		// With old 5 and amount 8, removes 5 and deletes the key; a pair with no demand yields 0.
		long removed = Math.min(old, amount);
		if (old == removed)
			requests.remove(key);
		else
			requests.put(key, old - removed);
		return removed;
	}

	public List<Request<K, D>> requests() {
		return requests.entrySet().stream()
				.map(entry -> new Request<>(entry.getKey().item, entry.getKey().destination, entry.getValue())).toList();
	}

	/**
	 * Returns an immutable copy, so later ledger changes do not show through it.
	 */
	public List<Claim<K, D>> claims() { return List.copyOf(claims.values()); }

	/** Rebuilds state: non-positive requests vanish, malformed, duplicate or orphaned claims are dropped. */
	public void restore(List<Request<K, D>> savedRequests, List<Claim<K, D>> savedClaims, Set<Long> liveTasks) {
		requests.clear();
		claims.clear();
		nextId = 1;

		// Replaying through request drops non-positive amounts, sums duplicate pairs with
		// saturation and throws on a null item or destination.
		for (Request<K, D> request : savedRequests)
			request(request.item, request.destination, request.amount);

		for (Claim<K, D> claim : savedClaims) {
			// Keeps a claim only if its id and amount are positive and its id is live and not yet
			// taken, so the first duplicate wins.
			if (claim.id <= 0 || claim.amount <= 0 || !liveTasks.contains(claim.id) || claims.containsKey(claim.id))
				continue;

			Objects.requireNonNull(claim.item);
			Objects.requireNonNull(claim.destination);
			claims.put(claim.id, claim);
			// Moves nextId just past the largest restored id, wrapping to 1 at Long.MAX_VALUE.
			if (claim.id >= nextId)
				nextId = claim.id == Long.MAX_VALUE ? 1 : claim.id + 1;
		}
	}
}
