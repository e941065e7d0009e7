/*
 * Defines one Forge SimpleChannel, velneno:menus, carrying seven client-to-server message types,
 * each a private record sent by a matching static helper. register binds each record to a fixed
 * discriminator, an encoder and decoder that handle fields in the same order, and a main-thread
 * handler. Handlers take the sending player and, except for CraftKey, drop the message unless the
 * id of the player's open menu equals the message's menu id. They then dispatch by menu type to
 * FilterMenu, GolemWorkbenchMenu, InventariumMenu or GreedyChestMenu, and a menu of any other type
 * leaves the message without effect. register has to run before any message is sent, because the
 * channel knows no message types until then.
 */
package velneno.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Velneno's serverbound channel. Each handler runs on the main thread and only acts when the
 * sender's open menu is the one the message names.
 */
public final class FilterNetwork {
    // Protocol version; client and server must match.
    private static final String VERSION = "7";

    /**
     * The same VERSION supplier and equality test serve as the client and server acceptance
     * checks.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("velneno", "menus"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);

    private record Rename(int menu, String name) {}

    public static void rename(int menu, String name) {
        CHANNEL.sendToServer(new Rename(menu, name));
    }

    private record Search(int menu, String query) {}

    public static void search(int menu, String query) {
        CHANNEL.sendToServer(new Search(menu, query));
    }

    private record Request(int menu, int slot, ItemStack item, int count, boolean cancel, boolean alt) {}

    public static void request(int menu, int slot, ItemStack item, int count, boolean cancel, boolean alt) {
        // The item goes out as m_255036_(1) of the given stack; the requested amount travels
        // separately in count.
        CHANNEL.sendToServer(new Request(menu, slot, item.m_255036_(1), count, cancel, alt));
    }

    private record Ghost(int menu, int page, int slot, ItemStack item) {}

    public static void ghost(int menu, int page, int slot, ItemStack item) {
        // The item is passed through m_255036_(1) here as in request; FilterMenu.setGhost applies
        // the same call when storing.
        CHANNEL.sendToServer(new Ghost(menu, page, slot, item.m_255036_(1)));
    }

    private record RecipeTemplate(int menu, ResourceLocation recipe, int page) {}

    public static void recipeTemplate(int menu, ResourceLocation recipe, int page) {
        CHANNEL.sendToServer(new RecipeTemplate(menu, recipe, page));
    }

    private record CraftKey() {}

    public static void craftKey() {
        CHANNEL.sendToServer(new CraftKey());
    }

    private record GreedyQuantity(int menu, int mode, double value) {}

    public static void greedyQuantity(int menu, int mode, double value) {
        CHANNEL.sendToServer(new GreedyQuantity(menu, mode, value));
    }

    public static void register() {
        // Fields go out as menu, mode, value and the decoder reads them back in that order, so the
        // two must change together.
        CHANNEL.messageBuilder(GreedyQuantity.class, 6, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {
                    b.m_130130_(m.menu);
                    b.m_130130_(m.mode);
                    b.writeDouble(m.value);
                })
                .decoder(b -> new GreedyQuantity(b.m_130242_(), b.m_130242_(), b.readDouble()))
                .consumerMainThread((m, ctx) -> {
                    var p = ctx.get().getSender();
                    // A message naming a menu other than the sender's open one is dropped, such as
                    // one sent just before that menu closed.
                    if (p == null || p.f_36096_.f_38840_ != m.menu) return;
                    if (p.f_36096_ instanceof GreedyChestMenu greedy) greedy.quantity(p, m.mode, m.value);
                })
                .add();

        // no payload; the key press is handled entirely on the server
        CHANNEL.messageBuilder(CraftKey.class, 5, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {})
                .decoder(b -> new CraftKey())
                .consumerMainThread((m, ctx) -> {
                    var p = ctx.get().getSender();
                    // No menu id travels with this message, so it is acted on whatever menu the
                    // sender has open.
                    if (p != null) CraftingFocusKey.press(p);
                })
                .add();

        CHANNEL.messageBuilder(Ghost.class, 4, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {
                    b.m_130130_(m.menu);
                    b.m_130130_(m.page);
                    b.m_130130_(m.slot);
                    b.m_130055_(m.item);
                })
                .decoder(b -> new Ghost(b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130267_()))
                .consumerMainThread((m, ctx) -> {
                    var p = ctx.get().getSender();
                    if (p == null || p.f_36096_.f_38840_ != m.menu) return;
                    // Only slots 0..8 and non-empty items go on to a menu.
                    if (m.slot < 0 || m.slot >= 9 || m.item.m_41619_()) return;
                    // reject stacks with oversized NBT
                    if (m.item.m_41782_() && m.item.m_41783_().toString().length() > 16_384) return;
                    // FilterMenu ignores page; only the golem workbench receives it.
                    if (p.f_36096_ instanceof FilterMenu f) {
                        f.setGhost(p, m.slot, m.item);
                    } else if (p.f_36096_ instanceof GolemWorkbenchMenu w) {
                        w.setGhost(p, m.page, m.slot, m.item);
                    }
                })
                .add();

        CHANNEL.messageBuilder(RecipeTemplate.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {
                    b.m_130130_(m.menu);
                    b.m_130085_(m.recipe);
                    b.m_130130_(m.page);
                })
                .decoder(b -> new RecipeTemplate(b.m_130242_(), b.m_130281_(), b.m_130242_()))
                .consumerMainThread((m, ctx) -> {
                    var p = ctx.get().getSender();
                    if (p == null || p.f_36096_.f_38840_ != m.menu) return;
                    // Only a golem workbench applies recipe templates; any other open menu ignores
                    // the message.
                    if (p.f_36096_ instanceof GolemWorkbenchMenu w) w.applyRecipe(p, m.recipe, m.page);
                })
                .add();

        CHANNEL.messageBuilder(Request.class, 2, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {
                    // Written as menu, slot, item, count, then cancel and alt, matching the
                    // decoder's read order.
                    b.m_130130_(m.menu);
                    b.m_130130_(m.slot);
                    b.m_130055_(m.item);
                    b.m_130130_(m.count);
                    b.writeBoolean(m.cancel);
                    b.writeBoolean(m.alt);
                })
                .decoder(b -> new Request(b.m_130242_(), b.m_130242_(), b.m_130267_(), b.m_130242_(),
                        b.readBoolean(), b.readBoolean()))
                .consumerMainThread((m, ctx) -> {
                    var p = ctx.get().getSender();
                    if (p == null || p.f_36096_.f_38840_ != m.menu) return;
                    if (p.f_36096_ instanceof InventariumMenu inv) {
                        // Every field is passed to request as decoded.
                        inv.request(p, m.slot, m.item, m.count, m.cancel, m.alt);
                    }
                })
                .add();

        CHANNEL.messageBuilder(Search.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {
                    b.m_130130_(m.menu);
                    b.m_130072_(m.query, 80); // query is capped at 80 characters
                })
                .decoder(b -> new Search(b.m_130242_(), b.m_130136_(80)))
                .consumerMainThread((m, ctx) -> {
                    var p = ctx.get().getSender();
                    if (p == null || p.f_36096_.f_38840_ != m.menu) return;
                    // The query arrives already bounded by the decoder's 80-character limit.
                    if (p.f_36096_ instanceof InventariumMenu inv) inv.search(p, m.query);
                })
                .add();

        CHANNEL.messageBuilder(Rename.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {
                    b.m_130130_(m.menu);
                    // ItemFilter.MAX_NAME bounds the name both when written and when read, so an
                    // incoming name longer than that fails to decode.
                    b.m_130072_(m.name, ItemFilter.MAX_NAME);
                })
                .decoder(b -> new Rename(b.m_130242_(), b.m_130136_(ItemFilter.MAX_NAME)))
                .consumerMainThread((m, ctx) -> {
                    var p = ctx.get().getSender();
                    if (p == null || p.f_36096_.f_38840_ != m.menu) return;
                    // FilterMenu.setName checks validity again before storing and saving.
                    if (p.f_36096_ instanceof FilterMenu f) f.setName(p, m.name);
                })
                .add();
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private FilterNetwork() {
    }
}
