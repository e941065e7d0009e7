// Stand-in for Minecraft's MenuType: a registered factory of client-side menus.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3",
        (id, inventory) -> new ChestMenu(MenuType.GENERIC_9x3, id, inventory, new SimpleContainer(27), 3));

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    // Builds the client's menu from the bytes the server wrote when it opened the screen.
    public T create(int id, Inventory inventory, FriendlyByteBuf buf) { return constructor.create(id, inventory, buf); }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuSupplier<T> constructor) {
        MenuType<T> type = new MenuType<>(constructor);
        BuiltInRegistries.MENU.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);

        default T create(int id, Inventory inventory, FriendlyByteBuf buf) { return create(id, inventory); }
    }
}
