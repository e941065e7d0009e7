// Stand-in for tc4revival's TCItems: Thaumcraft's items.
package tc4revival.content;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public final class TCItems {
    public static final Supplier<Item> ADVANCED_ALCHEMICAL_CONSTRUCT = TCArcane.item("advanced_alchemical_construct", new Item(new Item.Properties()));
    public static final Supplier<Item> ALUMENTUM = TCArcane.item("alumentum", new Item(new Item.Properties()));
    public static final Supplier<Item> EMPTY_PHIAL = TCArcane.item("phial", new Item(new Item.Properties()));
    public static final Supplier<Item> JAR_LABEL = TCArcane.item("jar_label", new JarLabelItem());
    public static final Supplier<EssentiaPhialItem> ESSENTIA_PHIAL = TCArcane.item("essentia_phial", new EssentiaPhialItem());
    public static final Supplier<CastingWandItem> WAND = TCArcane.item("wand_casting", new CastingWandItem());
    public static final Supplier<VisAmuletItem> VIS_AMULET = TCArcane.item("amulet_vis", new VisAmuletItem(2500));
    public static final Supplier<FocusPouchItem> FOCUS_POUCH = TCArcane.item("focus_pouch", new FocusPouchItem());
    public static final Supplier<PortableHoleFocusItem> PORTABLE_HOLE_FOCUS = TCArcane.item("focus_portable_hole", new PortableHoleFocusItem());
    public static final Supplier<HoverHarnessItem> HOVER_HARNESS = TCArcane.item("hover_harness", new HoverHarnessItem());
    public static final Supplier<GolemPlacerItem> GOLEM_PLACER = TCArcane.item("golem_placer", new GolemPlacerItem());

    private TCItems() {}
}
