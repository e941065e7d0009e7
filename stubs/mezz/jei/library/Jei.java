// Stand-in for JEI itself: finds the @JeiPlugin classes, calls them in JEI's order and keeps what they register.
package mezz.jei.library;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

public final class Jei implements IRecipeCategoryRegistration, IRecipeRegistration, IGuiHandlerRegistration,
        IRecipeCatalystRegistration, IRecipeTransferRegistration, IRecipeTransferHandlerHelper, IJeiRuntime,
        IIngredientManager, IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<IRecipeTransferInfo<?, ?>> transferInfos = new ArrayList<>();
    public final Map<IRecipeTransferHandler<?, ?>, RecipeType<?>> transferHandlers = new LinkedHashMap<>();
    /** The ingredient list: a stack of every registered item, less what plugins removed. */
    public final List<ItemStack> ingredients = new ArrayList<>();

    /** Loads the plugins and runs them as JEI does once the player has joined a world. */
    public static Jei start() {
        Jei jei = new Jei();
        // JEI's ingredient list also holds registered subtypes and other ingredient types such as
        // fluids; here it is one default stack per registered item, skipping any that is empty.
        for (Item item : BuiltInRegistries.f_257033_) {
            ItemStack stack = new ItemStack(item);
            if (!stack.m_41619_()) jei.ingredients.add(stack);
        }
        try {
            for (Class<?> type : annotated(JeiPlugin.class)) jei.plugins.add((IModPlugin) type.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("JEI plugin failed to load", e);
        }
        // Only these six phases run here; JEI also calls others, such as registerItemSubtypes,
        // registerIngredients and registerAdvanced, which no plugin receives in this stub.
        jei.plugins.forEach(plugin -> plugin.registerCategories(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipes(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipeTransferHandlers(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipeCatalysts(jei));
        jei.plugins.forEach(plugin -> plugin.registerGuiHandlers(jei));
        jei.plugins.forEach(plugin -> plugin.onRuntimeAvailable(jei));
        return jei;
    }

    /** The classes on the class path (directories) carrying the annotation, as the mod loader's scan finds them. */
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL root : Collections.list(Jei.class.getClassLoader().getResources(""))) {
                // Jar roots are skipped, unlike the mod loader's scan that JEI relies on, so a
                // plugin packed in a jar is never found here.
                if (!root.getProtocol().equals("file")) continue;
                Path base = Path.of(root.toURI());
                List<Path> files;
                try (Stream<Path> walk = Files.walk(base)) { files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList(); }
                for (Path file : files) {
                    if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
                    String name = base.relativize(file).toString().replace(File.separatorChar, '.');
                    try {
                        Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, Jei.class.getClassLoader());
                        if (type.isAnnotationPresent(annotation)) found.add(type);
                    } catch (ClassNotFoundException | LinkageError notHere) { // a class file of another root nested in this one
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Class path scan failed", e);
        }
        return found;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
    }

    @Override public IJeiHelpers getJeiHelpers() { return this; }

    @Override public IGuiHelper getGuiHelper() { return this; }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) { recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added); }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(guiClass, handler);
    }

    /** Host: the user drops an item stack dragged from JEI onto the screen at x, y; true when a target took it. */
    @SuppressWarnings("unchecked")
    public <T extends AbstractContainerScreen<?>> boolean dropGhost(T screen, ItemStack stack, int x, int y) {
        IGhostIngredientHandler<T> handler = (IGhostIngredientHandler<T>) ghostHandlers.get(screen.getClass());
        if (handler == null) return false;
        boolean taken = false;
        for (IGhostIngredientHandler.Target<ItemStack> target : handler.getTargetsTyped(screen, new Typed<>(VanillaTypes.ITEM_STACK, stack), true))
            if (target.getArea().contains(x, y)) {
                target.accept(stack);
                taken = true;
                break;
            }
        handler.onComplete();
        return taken;
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
    }

    @Override public IRecipeTransferHandlerHelper getTransferHelper() { return this; }

    @Override public IRecipeTransferError createInternalError() { return () -> IRecipeTransferError.Type.INTERNAL; }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferInfo<C, R> info) { transferInfos.add(info); }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> type) {
        transferHandlers.put(handler, type);
    }

    /** Host: the user clicks a shown recipe's transfer button with the menu open on the client. A plugin's handler for the menu
     *  does the transfer; otherwise JEI's basic transfer by the menu's transfer info runs on the server's menu: unless items are
     *  missing, the recipe slots are cleared into the inventory slots, then each takes one matching item from them. Null when done. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public IRecipeTransferError transfer(AbstractContainerMenu menu, CraftingRecipe recipe, Player player) {
        for (IRecipeTransferHandler handler : transferHandlers.keySet())
            if (handler.getContainerClass().isInstance(menu)) return handler.transferRecipe(menu, recipe, new IRecipeSlotsView() {}, player, false, true);
        for (IRecipeTransferInfo info : transferInfos) {
            if (!info.getContainerClass().isInstance(menu)) continue;
            if (!info.canHandle(menu, recipe)) return createInternalError();
            // The client menu's slots are mapped by index onto the player's current menu and
            // changed directly, while JEI sends the transfer to the server as a packet.
            AbstractContainerMenu server = player.f_36096_;
            List<net.minecraft.world.inventory.Slot> grid = serverSlots(server, menu, info.getRecipeSlots(menu, recipe));
            List<net.minecraft.world.inventory.Slot> inventory = serverSlots(server, menu, info.getInventorySlots(menu, recipe));
            List<Ingredient> ingredients = recipe.m_7527_();
            List<ItemStack> available = new ArrayList<>();
            for (net.minecraft.world.inventory.Slot slot : grid) available.add(slot.m_7993_().m_41777_());
            for (net.minecraft.world.inventory.Slot slot : inventory) available.add(slot.m_7993_().m_41777_());
            for (Ingredient ingredient : ingredients) {
                if (ingredient.m_43947_()) continue;
                ItemStack found = available.stream().filter(stack -> !stack.m_41619_() && ingredient.test(stack)).findFirst().orElse(null);
                // Missing items give a bare user-facing error, without the message and highlighted
                // missing slots that JEI's basic handler reports.
                if (found == null) return () -> IRecipeTransferError.Type.USER_FACING; // missing items
                found.m_41774_(1);
            }
            for (net.minecraft.world.inventory.Slot slot : grid) {
                ItemStack held = slot.m_7993_().m_41777_();
                slot.m_5852_(ItemStack.f_41583_);
                for (net.minecraft.world.inventory.Slot target : inventory) held = target.safeInsert(held, held.m_41613_());
                if (!held.m_41619_()) player.m_36176_(held, false);
            }
            int width = recipe instanceof ShapedRecipe shaped ? shaped.m_44220_() : ingredients.size() <= 1 ? 1 : ingredients.size() <= 4 ? 2 : 3;
            for (int i = 0; i < ingredients.size(); i++) {
                Ingredient ingredient = ingredients.get(i);
                if (ingredient.m_43947_()) continue;
                net.minecraft.world.inventory.Slot source = inventory.stream().filter(slot -> slot.m_6657_() && ingredient.test(slot.m_7993_())).findFirst().orElseThrow();
                grid.get(i / width * 3 + i % width).m_5852_(source.m_6201_(1));
            }
            server.m_38946_();
            return null;
        }
        return createInternalError();
    }

    private static List<net.minecraft.world.inventory.Slot> serverSlots(AbstractContainerMenu server, AbstractContainerMenu client, List<net.minecraft.world.inventory.Slot> slots) {
        return slots.stream().map(slot -> server.m_38853_(client.f_38839_.indexOf(slot))).toList();
    }

    @Override public IIngredientManager getIngredientManager() { return this; }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> removed) {
        for (V ingredient : removed)
            if (ingredient instanceof ItemStack stack) ingredients.removeIf(shown -> shown.m_41720_() == stack.m_41720_());
    }

    @Override public IDrawable createDrawableItemStack(ItemStack stack) { return (g, x, y) -> g.m_280480_(stack, x, y); }

    @Override public IDrawable getSlotDrawable() { return (g, x, y) -> g.draw("jei slot"); }

    @Override public IDrawable getRecipeArrow() { return (g, x, y) -> g.draw("jei arrow"); }

    /** An ingredient with its type. */
    public record Typed<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> { }

    /** Host: the layout a category sets for a recipe: its slots and whether it is shapeless. */
    public static final class Layout implements IRecipeLayoutBuilder {
        public final List<Slot> slots = new ArrayList<>();
        public boolean shapeless;

        private Slot add(boolean output, int x, int y) { Slot slot = new Slot(output, x, y, new ArrayList<>()); slots.add(slot); return slot; }

        @Override public IRecipeSlotBuilder addInputSlot(int x, int y) { return add(false, x, y); }

        @Override public IRecipeSlotBuilder addOutputSlot(int x, int y) { return add(true, x, y); }

        @Override public void setShapeless() { shapeless = true; }
    }

    /** One slot of a layout with the ingredients (Ingredient or ItemStack) put in it. */
    public record Slot(boolean output, int x, int y, List<Object> contents) implements IRecipeSlotBuilder {
        @Override public IRecipeSlotBuilder addIngredients(Ingredient ingredient) { contents.add(ingredient); return this; }

        @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) { contents.add(stack); return this; }
    }
}
