/*
 * Supplies Jade tooltip lines for Velneno block entities and for golems. On the server, each
 * provider's appendServerData builds a list of JSON-serialized chat components and stores it under
 * the VelnenoInfo key. On the client, appendTooltip reads that list back and adds each component
 * to the tooltip. Block data can also carry an Option tag so the two config toggles added in
 * registerClient can hide experience-stone and brain-jar lines. Nothing is written when no line
 * applies.
 */
package velneno.compat.jade;

import velneno.content.BoilerBlockEntity;
import velneno.content.Content;
import velneno.content.ExperienceContainer;
import velneno.content.ExperienceJarBlockEntity;
import velneno.content.GolemInhibitorBlockEntity;
import velneno.content.GolemLinkDevice;
import velneno.content.GolemLinkerItem;
import velneno.content.HourglassBlockEntity;
import velneno.content.InventariumDeliveryGoal;
import velneno.content.RedcrystalBlockEntity;
import velneno.content.ThirstyTankBlockEntity;
import velneno.logic.ExperienceLevels;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

import tc4revival.content.BrainJarBlockEntity;
import tc4revival.content.GolemEntity;

/** Jade support for Velneno machine state and golem links. */
@WailaPlugin
public final class VelnenoJadePlugin implements IWailaPlugin {
    /**
     * BLOCK and GOLEM identify the providers, while STONE and BRAIN serve as config keys.
     */
    private static final ResourceLocation BLOCK = new ResourceLocation("velneno:machines");
    private static final ResourceLocation GOLEM = new ResourceLocation("velneno:golem_link");
    private static final ResourceLocation STONE = new ResourceLocation("velneno:experience_stone");
    private static final ResourceLocation BRAIN = new ResourceLocation("velneno:brain_jar");
    private static final String KEY = "VelnenoInfo";

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Registered for every BlockEntity, because appendServerData does its own instanceof
        // filtering.
        registration.registerBlockDataProvider(BlockInfo.INSTANCE, BlockEntity.class);
        registration.registerEntityDataProvider(GolemInfo.INSTANCE, GolemEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registered for all blocks; a tooltip only gains lines when the server data holds KEY.
        registration.registerBlockComponent(BlockInfo.INSTANCE, Block.class);
        registration.registerEntityComponent(GolemInfo.INSTANCE, GolemEntity.class);
        registration.addConfig(STONE, true);
        registration.addConfig(BRAIN, true);
    }

    /**
     * Each component is stored as a JSON string tag so it can be sent inside NBT.
     */
    private static void add(ListTag lines, Component text) {
        lines.add(StringTag.m_129297_(Component.Serializer.m_130703_(text)));
    }
    private static void append(ITooltip tooltip, CompoundTag data) {
        // Type 8 is the NBT string tag type, matching the entries written by add.
        for (Tag line : data.m_128437_("Lines", 8)) {
            MutableComponent text = Component.Serializer.m_130701_(line.m_7916_());
            // Lines that fail to parse back into a component are skipped.
            if (text != null) tooltip.add(text);
        }
    }

    private static void fluid(ListTag lines, FluidTank tank) {
        // An empty tank shows only its capacity.
        if (tank.isEmpty()) add(lines, Component.m_237110_("jade.velneno.fluid_empty", tank.getCapacity()));
        else add(lines, Component.m_237110_("jade.velneno.fluid", tank.getFluidAmount(), tank.getCapacity(), tank.getFluid().getDisplayName()));
    }

    private static final class BlockInfo implements IServerDataProvider<BlockAccessor>, IBlockComponentProvider {
        static final BlockInfo INSTANCE = new BlockInfo();

        @Override public ResourceLocation getUid() { return BLOCK; }

        @Override
        public void appendServerData(CompoundTag out, BlockAccessor accessor) {
            BlockEntity tile = accessor.getBlockEntity();
            CompoundTag data = new CompoundTag();
            ListTag lines = new ListTag();
            if (tile instanceof HourglassBlockEntity glass) {
                // Integer division by 20 truncates, so a target of 50 shows 2.
                add(lines, Component.m_237110_("jade.velneno.timer", glass.timer.target() / 20));
                if (glass.timer.running()) {
                    add(lines, Component.m_237110_("jade.velneno.remaining", glass.timer.remainingSeconds()));
                }
            }
            if (tile instanceof RedcrystalBlockEntity crystal) {
                // Power is split into a part capped at 15 and the excess: 22 shows 15 and 7, and 9
                // shows 9 and 0.
                add(lines, Component.m_237110_("jade.velneno.power", Math.min(15, crystal.power), Math.max(0, crystal.power - 15)));
                // The setting is labelled as a cap for dim crystals and a minimum for dense ones,
                // and other kinds show power only.
                if (crystal.kind().equals("dim")) add(lines, Component.m_237110_("jade.velneno.cap", crystal.setting));
                if (crystal.kind().equals("dense")) add(lines, Component.m_237110_("jade.velneno.minimum", crystal.setting));
            }
            if (tile instanceof GolemInhibitorBlockEntity inhibitor) {
                add(lines, Component.m_237115_(inhibitor.omitLinked ? "jade.velneno.omit" : "jade.velneno.exclusive"));
            }
            if (tile instanceof BoilerBlockEntity boiler) fluid(lines, boiler.tank);
            if (tile instanceof ThirstyTankBlockEntity tank) {
                fluid(lines, tank.tank);
                // The glyph depends on the viewed side, and 0 or an id missing from TANK_GLYPHS
                // adds no line.
                int glyph = tank.glyph(accessor.getSide());
                if (glyph > 0 && Content.TANK_GLYPHS.containsKey(glyph)) {
                    // Builds a temporary stack of the registered glyph item to get its text,
                    // coloured aqua.
                    add(lines, new ItemStack(Content.TANK_GLYPHS.get(glyph).get()).m_41786_().m_6881_().m_130940_(ChatFormatting.AQUA));
                }
            }
            // A value of -1 means there is no experience source, so a stored 0 still produces a
            // line.
            int xp = -1;
            if (tile instanceof ExperienceContainer container) {
                xp = container.experience();
                // Experience containers other than jars are tagged stone so the stone toggle can
                // hide them, while jars are always shown.
                if (!(tile instanceof ExperienceJarBlockEntity)) data.m_128359_("Option", "stone");
            }
            // Checked after the container case, so a brain jar's experience and Option take
            // precedence.
            if (tile instanceof BrainJarBlockEntity brain) {
                xp = brain.experience();
                data.m_128359_("Option", "brain");
            }
            if (xp >= 0) {
                // The level is cut to one decimal without rounding up, so 2.97 shows 2.9, and
                // toPlainString avoids exponent notation.
                add(lines, Component.m_237110_("jade.velneno.experience", xp, BigDecimal.valueOf(ExperienceLevels.level(xp)).setScale(1, RoundingMode.DOWN).toPlainString()));
            }
            // KEY is written only when there is at least one line.
            if (!lines.isEmpty()) {
                data.m_128365_("Lines", lines);
                out.m_128365_(KEY, data);
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData().m_128469_(KEY);
            String option = data.m_128461_("Option");
            // Only the stone and brain options are checked against their toggles, and any other
            // value is always shown.
            if ((option.equals("stone") && !config.get(STONE)) || (option.equals("brain") && !config.get(BRAIN))) return;
            append(tooltip, data);
        }
    }

    private static final class GolemInfo implements IServerDataProvider<EntityAccessor>, IEntityComponentProvider {
        static final GolemInfo INSTANCE = new GolemInfo();

        @Override public ResourceLocation getUid() { return GOLEM; }

        @Override
        public void appendServerData(CompoundTag out, EntityAccessor accessor) {
            // Non-golem entities get no data.
            if (!(accessor.getEntity() instanceof GolemEntity golem)) return;
            ListTag lines = new ListTag();
            CompoundTag tag = golem.configuration().addonData(GolemLinkerItem.LINK);
            Level level = golem.m_9236_();
            // A link is shown only when a Device entry exists and the stored dimension matches the
            // golem's current level.
            if (tag.m_128403_("Device") && tag.m_128461_("Dimension").equals(level.m_46472_().m_135782_().toString())) {
                BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("Position"));
                // The position check guards the block entity lookup, and GolemLinkerItem.linked
                // must still confirm the link, so a stale tag shows nothing.
                if (level.m_46805_(pos)) {
                    BlockEntity tile = level.m_7702_(pos);
                    if (tile instanceof GolemLinkDevice device && GolemLinkerItem.linked(golem, tile, device)) {
                        add(lines, Component.m_237110_("jade.velneno.link", tile.m_58900_().m_60734_().m_49954_(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
                    }
                }
            }
            // Any non-empty delivery addon data adds the delivery line.
            if (!golem.configuration().addonData(InventariumDeliveryGoal.ID).m_128456_()) {
                add(lines, Component.m_237115_("jade.velneno.delivery"));
            }
            if (!lines.isEmpty()) {
                CompoundTag data = new CompoundTag();
                data.m_128365_("Lines", lines);
                out.m_128365_(KEY, data);
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            // Golem data never carries an Option, so no config toggle filters these lines.
            append(tooltip, accessor.getServerData().m_128469_(KEY));
        }
    }
}
