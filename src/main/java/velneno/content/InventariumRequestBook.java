/*
 * Keeps item requests and claims per destination in a RequestLedger, and records which carrier
 * UUID has taken each claim id. Callers request amounts, claim part of them, bind a carrier to the
 * claim and end it with finish or fail, both of which drop the binding. State changes call the
 * changed callback, though load does not. save and load round-trip the ledger, the carrier
 * bindings and an identity through NBT, and reconcile narrows claims and bindings to a live id
 * set.
 */
package velneno.content;

import velneno.logic.RequestLedger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class InventariumRequestBook {
    private final RequestLedger<RequestedItem, GlobalPos> ledger = new RequestLedger<>();
    /**
     * Invoked after state changes; the constructor rejects null.
     */
    private final Runnable changed;

    /**
     * Random per new book; load replaces it with the saved value, or draws a fresh one when none
     * was stored.
     */
    private UUID identity = UUID.randomUUID();
    /**
     * Claim id to carrier; only ids the ledger held at bind or load time get entries.
     */
    private final Map<Long, UUID> carriers = new HashMap<>();

    /**
     * Only ids currently among the ledger's claims can be bound. Binding the same carrier again
     * returns true and notifies again, while a different carrier is refused, so each claim keeps
     * one carrier.
     */
    public boolean bind(long claim, UUID carrier) {
        if (ledger.claims().stream().noneMatch(current -> current.id() == claim)) return false;
        var existing = carriers.putIfAbsent(claim, carrier);
        if (existing != null && !existing.equals(carrier)) return false;
        changed.run();
        return true;
    }

    /**
     * An unbound claim gives false, because equals against a null lookup is false.
     */
    public boolean owned(long claim, UUID carrier) {
        return carrier.equals(carriers.get(claim));
    }

    public UUID identity() { return identity; }

    public InventariumRequestBook(Runnable changed) {
        this.changed = Objects.requireNonNull(changed);
    }

    /**
     * A count of zero or less returns without touching the ledger or notifying.
     */
    public void request(ItemStack item, GlobalPos destination, long count) {
        if (item.m_41619_() || count <= 0) return;
        ledger.request(new RequestedItem(item), destination, count);
        changed.run();
    }

    /**
     * Returns the amount the ledger removed; only a positive result notifies.
     */
    public long cancel(RequestedItem item, GlobalPos destination, long count) {
        long removed = ledger.cancel(item, destination, count);
        if (removed > 0) changed.run();
        return removed;
    }

    /**
     * Long.MAX_VALUE asks the ledger to cancel the whole amount of each item sent to this
     * destination; notifies even when nothing matched.
     */
    public void cancelDestination(GlobalPos destination) {
        for (var request : ledger.requests()) if (request.destination().equals(destination))
            ledger.cancel(request.item(), destination, Long.MAX_VALUE);
        changed.run();
    }

    public List<RequestLedger.Request<RequestedItem, GlobalPos>> requests() { return ledger.requests(); }
    public List<RequestLedger.Claim<RequestedItem, GlobalPos>> claims() { return ledger.claims(); }

    public Optional<RequestLedger.Claim<RequestedItem, GlobalPos>> claim(
            RequestedItem item, GlobalPos destination, int capacity) {
        // Notifies only when the ledger actually produced a claim.
        var claim = ledger.claim(item, destination, capacity);
        if (claim.isPresent()) changed.run();
        return claim;
    }

    public int deliveryLimit(long id) { return ledger.deliveryLimit(id); }

    public int finish(long id, int delivered) {
        // The binding goes first, so the claim is unowned whatever the ledger accepts; the
        // ledger's accepted count is returned.
        carriers.remove(id);
        int accepted = ledger.finish(id, delivered);
        changed.run();
        return accepted;
    }

    public void fail(long id) {
        carriers.remove(id);
        ledger.fail(id);
        changed.run();
    }

    public void reconcile(Set<Long> liveClaims) {
        // Restores the ledger from its own current lists with liveClaims as the live id set, then
        // drops carrier bindings for ids outside it.
        ledger.restore(ledger.requests(), ledger.claims(), liveClaims);
        carriers.keySet().retainAll(liveClaims);
        changed.run();
    }

    /**
     * Common layout for request and claim entries: item, dimension id as text, position, and
     * amount as a long.
     */
    private static CompoundTag entry(RequestedItem item, GlobalPos destination, long count) {
        var tag = new CompoundTag();
        tag.m_128365_("Item", item.stack().m_41739_(new CompoundTag()));
        tag.m_128359_("Dimension", destination.m_122640_().m_135782_().toString());
        tag.m_128365_("Position", NbtUtils.m_129224_(destination.m_122646_()));
        tag.m_128356_("Amount", count);
        return tag;
    }

    public CompoundTag save() {
        var tag = new CompoundTag();
        var requests = new ListTag();
        var claims = new ListTag();

        for (var request : ledger.requests())
            requests.add(entry(request.item(), request.destination(), request.amount()));
        for (var claim : ledger.claims()) {
            var saved = entry(claim.item(), claim.destination(), claim.amount());
            // Claims add their id under Claim so load can rebuild them and match carrier bindings.
            saved.m_128356_("Claim", claim.id());
            claims.add(saved);
        }
        var owners = new ListTag();
        carriers.forEach((claim, carrier) -> {
            var owner = new CompoundTag();
            owner.m_128356_("Claim", claim);
            owner.m_128362_("Carrier", carrier);
            owners.add(owner);
        });
        tag.m_128365_("Carriers", owners);

        tag.m_128365_("Requests", requests);
        tag.m_128365_("Claims", claims);
        tag.m_128362_("Identity", identity);
        return tag;
    }

    public void load(CompoundTag tag) {
        identity = tag.m_128403_("Identity") ? tag.m_128342_("Identity") : UUID.randomUUID();
        var requests = new ArrayList<RequestLedger.Request<RequestedItem, GlobalPos>>();
        var claims = new ArrayList<RequestLedger.Claim<RequestedItem, GlobalPos>>();
        var ids = new HashSet<Long>();

        // Requests and Claims share the same parsing; an entry with a null dimension, an amount of
        // zero or less, or no compound Position is skipped.
        for (var key : List.of("Requests", "Claims"))
            for (Tag raw : tag.m_128437_(key, 10)) {
                var saved = (CompoundTag) raw;
                var item = ItemStack.m_41712_(saved.m_128469_("Item"));
                var dimension = ResourceLocation.m_135820_(saved.m_128461_("Dimension"));
                long amount = saved.m_128454_("Amount");
                if (item.m_41619_() || dimension == null || amount <= 0 || !saved.m_128425_("Position", 10))
                    continue;
                var wrappedItem = new RequestedItem(item);
                var destination = GlobalPos.m_122643_(
                        ResourceKey.m_135785_(Registries.f_256858_, dimension),
                        NbtUtils.m_129239_(saved.m_128469_("Position")));
                if (key.equals("Requests")) {
                    requests.add(new RequestLedger.Request<>(wrappedItem, destination, amount));
                    continue;
                }
                long id = saved.m_128454_("Claim");
                // Claims also need a positive id, an amount that fits an int, and an id not seen
                // before; a second entry with id 7 is dropped and the first kept. ids then serves
                // as the live set for restore and the filter for carriers.
                if (id <= 0 || amount > Integer.MAX_VALUE || !ids.add(id)) continue;
                claims.add(new RequestLedger.Claim<>(id, wrappedItem, destination, (int) amount));
            }
        ledger.restore(requests, claims, ids);

        carriers.clear();
        for (Tag raw : tag.m_128437_("Carriers", 10)) {
            var owner = (CompoundTag) raw;
            long id = owner.m_128454_("Claim");
            // Only bindings for claims that survived loading are kept, and the first binding read
            // for an id wins.
            if (ids.contains(id) && owner.m_128403_("Carrier")) carriers.putIfAbsent(id, owner.m_128342_("Carrier"));
        }
    }
}
