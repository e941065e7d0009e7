/*
 * Shows the boiler's container screen: the background, gauges for burn, cook progress, essentia
 * and liquid, read from the menu's tile, plus tooltips. The aspects of the tank's fluid are cached
 * and worked out again only when ClientItemAspects.version() changes or the fluid changes. That
 * cache drives a cannot-process icon and a row of aspect cells beside the liquid tooltip. The row
 * appears only when the player has scanned the fluid's block, its filled bucket or a matching
 * stew. m_88315_ refreshes the cache before anything reads it.
 */
package velneno.client;

import velneno.content.BoilerFluids;
import velneno.content.BoilerMenu;
import velneno.content.Content;
import velneno.content.SoupFluids;
import velneno.logic.BoilerCycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.item.BlockScanMapping;
import tc4revival.aspect.item.BlockScanTargets;
import tc4revival.client.AspectTooltips;
import tc4revival.client.ClientItemAspects;
import tc4revival.client.ClientKnowledge;
import tc4revival.client.LegacyGui;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ScanIdentity;

public final class BoilerScreen extends AbstractContainerScreen<BoilerMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("velneno:textures/gui/boiler.png");
    private FluidStack cachedFluid = FluidStack.EMPTY;
    /**
     * -1 makes the first refresh recompute unless version() itself returns -1.
     */
    private int cachedVersion = -1;
    private AspectAmounts fluidAspects = new AspectAmounts();
    /**
     * Scan identity of the fluid's block, or null when none could be found.
     */
    private String blockIdentity;
    /**
     * Whether ClientItemAspects had calculation data at the last refresh.
     */
    private boolean aspectDataReady;

    public BoilerScreen(BoilerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        f_97727_ = 175;
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        LegacyGui.blit(g, TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        if (f_97732_.tile == null) return;
        var tile = f_97732_.tile;
        BoilerCycle.State state = tile.process();
        // Burn fills up to 20 pixels, scaled to currentBurn, e.g. 100 of 400 gives 5; a
        // currentBurn of 0 draws nothing and skips the division.
        int burn = state.currentBurn() == 0 ? 0 : Math.min(20, state.burn() * 20 / state.currentBurn());
        // Bars grow upward: the screen y and the texture v both drop by the bar's height, so the
        // bottom edge stays fixed.
        LegacyGui.blit(g, TEXTURE, f_97735_ + 80, f_97736_ + 46 - burn, 176, 20 - burn, 16, burn);
        // Cook progress fills up to 46 pixels, e.g. 50 of a smeltTime of 100 gives 23.
        int cook = Math.min(46, state.cook() * 46 / tile.smeltTime());
        LegacyGui.blit(g, TEXTURE, f_97735_ + 100, f_97736_ + 69 - cook, 216, 46 - cook, 9, cook);
        // Essentia fills 48 pixels at capacity; integer division truncates, so 16 of 64 gives 12
        // and very small amounts give 0.
        int essentia = tile.storedEssentia() * 48 / tile.essentiaCapacity();
        LegacyGui.blit(g, TEXTURE, f_97735_ + 56, f_97736_ + 66 - essentia, 200, 48 - essentia, 8, essentia);
        int liquid = tile.tank.getFluidAmount() * 48 / tile.tank.getCapacity();
        if (liquid > 0) {
            FluidStack fluid = tile.tank.getFluid();
            IClientFluidTypeExtensions attributes = IClientFluidTypeExtensions.of(fluid.getFluid());
            TextureAtlasSprite sprite = f_96541_.m_91258_(InventoryMenu.f_39692_).apply(attributes.getStillTexture(fluid));
            int color = attributes.getTintColor(fluid);
            // The tint is packed ARGB: bits 16 to 23 are red, 8 to 15 green, 0 to 7 blue and 24 to
            // 31 alpha, each divided by 255.
            g.m_280246_((color >> 16 & 0xff) / 255.0F, (color >> 8 & 0xff) / 255.0F, (color & 0xff) / 255.0F, (color >>> 24 & 0xff) / 255.0F);
            // The sprite is tiled in pieces up to 16 high, so a liquid height of 40 draws pieces
            // of 16, 16 and 8.
            for (int y = 0; y < liquid; y += 16) LegacyGui.blit(g, f_97735_ + 117, f_97736_ + 66 - liquid + y, 0, 8, Math.min(16, liquid - y), sprite);
            // Resets the tint to white so the frame blits after this aren't coloured by the fluid.
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        }
        // Frames go over the essentia gauge at x 55 and the liquid gauge at x 116, after the bars,
        // so they sit on top.
        LegacyGui.blit(g, TEXTURE, f_97735_ + 55, f_97736_ + 14, 232, 0, 10, 55);
        LegacyGui.blit(g, TEXTURE, f_97735_ + 116, f_97736_ + 14, 232, 0, 10, 55);
    }

    private void updateFluidAspects() {
        if (f_97732_.tile == null) return;
        FluidStack fluid = f_97732_.tile.tank.getFluid();
        int version = ClientItemAspects.version();
        // The fluid is copied into the cache so that later changes to the tank no longer compare
        // equal.
        if (cachedVersion == version && cachedFluid.isFluidEqual(fluid)) return;
        cachedVersion = version;
        cachedFluid = fluid.copy();
        // The aspects and identity are cleared before the early returns, so data for an old fluid
        // never survives a change.
        fluidAspects = new AspectAmounts();
        blockIdentity = null;
        var data = ClientItemAspects.calculation();
        aspectDataReady = data != null;
        if (!aspectDataReady || fluid.isEmpty()) return;
        fluidAspects = BoilerFluids.aspects(fluid, data, data.blocks());
        BlockState block = fluid.getFluid().m_76145_().m_76188_();
        // Looks up the scan target for the fluid's block by registry key and block properties; a
        // legacy key gives a hashed identity, and otherwise a block that passes the m_60795_ and
        // item checks uses its item stack's identity.
        Optional<BlockScanMapping.Target> blockTarget = data.blocks().resolve(
            ForgeRegistries.BLOCKS.getKey(block.m_60734_()).toString(), BlockScanTargets.properties(block));
        if (blockTarget.isPresent() && blockTarget.get().legacyKey() != null)
            blockIdentity = Integer.toString(data.identity().scanHash(blockTarget.get().legacyKey()));
        else if (!block.m_60795_() && block.m_60734_().m_5456_() != Items.f_41852_)
            blockIdentity = ScanIdentity.item(new ItemStack(block.m_60734_()), data);
    }

    private boolean cannotProcess() {
        // False while aspect data isn't loaded, so the icon appears only for a cached fluid whose
        // calculation came back with no aspects.
        return aspectDataReady && !cachedFluid.isEmpty() && fluidAspects.isEmpty();
    }

    private boolean scanned(ItemStack stack, PlayerKnowledge knowledge) {
        // A stack that ClientItemAspects can't resolve counts as not scanned.
        return ClientItemAspects.resolve(stack)
            .map(value -> knowledge.scanned(PlayerKnowledge.ScanKind.OBJECT, value.identity()))
            .orElse(false);
    }

    /** Shows the fluid's aspects once the player has scanned the fluid or a matching item. */
    private void renderFluidAspects(GuiGraphics g, int mouseX, int mouseY) {
        PlayerKnowledge knowledge = ClientKnowledge.snapshot().orElse(null);
        if (knowledge == null || cachedFluid.isEmpty()) return;
        // Any one match is enough: the block identity, the filled bucket, or, for mushroom and
        // vishroom soup fluids, the matching stew item.
        boolean known = blockIdentity != null && knowledge.scanned(PlayerKnowledge.ScanKind.OBJECT, blockIdentity);
        known |= scanned(FluidUtil.getFilledBucket(cachedFluid), knowledge);
        if (SoupFluids.MUSHROOM.source.get().m_6212_(cachedFluid.getFluid())) known |= scanned(new ItemStack(Items.f_42400_), knowledge);
        if (SoupFluids.VISHROOM.source.get().m_6212_(cachedFluid.getFluid())) known |= scanned(new ItemStack(Content.VISHROOM_STEW.get()), knowledge);
        if (!known) return;
        List<Aspect> aspects = new ArrayList<>(fluidAspects.aspects());
        // Aspects are shown largest amount first, e.g. amounts 3, 8 and 5 are drawn as 8, 5, 3.
        aspects.sort(Comparator.<Aspect>comparingInt(fluidAspects::amount).reversed());
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 500);
        for (int i = 0; i < aspects.size(); i++) {
            Aspect aspect = aspects.get(i);
            // Cells run to the right in 18-pixel steps from 9 pixels right of the cursor, 34
            // pixels above it, each on a 20 by 20 back plate set 2 pixels up and left.
            int x = mouseX + 9 + i * 18;
            int y = mouseY - 34;
            LegacyGui.blit(g, new ResourceLocation("thaumcraft:textures/aspects/_back.png"),
                x - 2, y - 2, 0.0F, 0.0F, 20, 20, 20, 20);
            // For aspects the player doesn't know, empty strings are passed in place of the tag
            // and the amount.
            AspectTooltips.draw(g, f_96547_, new AspectTooltips.Cell(
                knowledge.knows(aspect) ? aspect.tag() : "",
                knowledge.knows(aspect) ? Integer.toString(fluidAspects.amount(aspect)) : ""), x, y);
        }
        g.m_280168_().m_85849_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Runs first so that cannotProcess() and the tooltips below read a cache that matches the
        // current fluid.
        updateFluidAspects();
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The icon's area, 12 by 12 at 82, 14, is the same area tested for its tooltip below.
        if (cannotProcess()) LegacyGui.blit(g, TEXTURE, f_97735_ + 82, f_97736_ + 14, 178, 82, 12, 12);
        m_280072_(g, mouseX, mouseY);
        if (f_97732_.tile == null) return;
        // Hovering the 10 by 56 liquid area with a non-empty tank shows the fluid's name and
        // amount, then the aspect row.
        if (m_6774_(116, 14, 10, 56, mouseX, mouseY) && !f_97732_.tile.tank.isEmpty()) {
            g.m_280666_(f_96547_, List.of(f_97732_.tile.tank.getFluid().getDisplayName(),
              Component.m_237110_("Velneno.gui.boiler.liquidQty", f_97732_.tile.tank.getFluidAmount())), mouseX, mouseY);
            renderFluidAspects(g, mouseX, mouseY);
        } else if (cannotProcess() && m_6774_(82, 14, 12, 12, mouseX, mouseY))
            g.m_280666_(f_96547_, Arrays.stream(I18n.m_118938_("Velneno.gui.boiler.cannotProcess").replace("\\n", "\n")
              .split("\n")).<Component>map(Component::m_237113_).toList(), mouseX, mouseY);
    }
}
