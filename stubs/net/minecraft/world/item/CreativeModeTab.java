// Stand-in for Minecraft's CreativeModeTab and its builder: title, icon and the generator of its items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        title = builder.title;
        icon = builder.icon;
        generator = builder.generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component title() { return title; }
    /**
     * The supplier runs on every call; Minecraft keeps the first icon.
     */
    public ItemStack icon() { return icon.get(); }

    // What the creative inventory lists for the tab.
    public List<ItemStack> displayItems() {
        List<ItemStack> items = new ArrayList<>();
        // Keeps stacks of any count and duplicates; Minecraft throws for a count other than one
        // and for duplicates.
        generator.m_257865_(new ItemDisplayParameters(), items::add);
        return items;
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (parameters, output) -> {};

        public Builder m_257941_(Component value) { title = value; return this; } // title
        public Builder m_257737_(Supplier<ItemStack> value) { icon = value; return this; } // icon
        public Builder m_257501_(DisplayItemsGenerator value) { generator = value; return this; } // displayItems
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); } // build
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output); // accept
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack); // accept
    }

    public static final class ItemDisplayParameters {}
}
