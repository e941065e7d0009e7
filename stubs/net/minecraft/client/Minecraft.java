// Stand-in for Minecraft's Minecraft: the client of the one player, the members velneno calls.
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public Player f_91074_; // player: the server's player object
    public ClientLevel f_91073_; // level
    public AbstractContainerScreen<?> f_91080_; // screen
    public final Font f_91062_ = new Font(); // font
    public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(); // gameMode
    /** Host: the partial tick of the frame being drawn. */
    public float partialTick;
    private final SoundManager sounds = new SoundManager();
    private final EntityModelSet models = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntities = new BlockEntityRenderDispatcher(models);
    private final EntityRenderDispatcher entities = new EntityRenderDispatcher(f_91063_.m_109153_());
    private final BlockRenderDispatcher blocks = new BlockRenderDispatcher();
    private final ItemRenderer items = new ItemRenderer();
    private final ModelManager modelManager = new ModelManager();

    public static Minecraft m_91087_() { // getInstance
        if (instance == null) instance = new Minecraft();
        instance.follow();
        return instance;
    }

    /** The player is the running server's first player; the level is a client view of the player's level. */
    private void follow() {
        if (f_91074_ != null && f_91074_.m_213877_()) f_91074_ = null;
        MinecraftServer server = MinecraftServer.current();
        if (f_91074_ == null && server != null && !server.m_6846_().getPlayers().isEmpty()) f_91074_ = server.m_6846_().getPlayers().get(0);
        Level level = f_91074_ == null ? null : f_91074_.m_9236_();
        if (level == null) f_91073_ = null;
        else if (f_91073_ == null || f_91073_.shared != level) f_91073_ = new ClientLevel(level);
    }

    /** Host: one client tick: the tick event's start, the open screen, the client level's block entity tickers, the end. */
    public void tick() {
        follow();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.tick();
        if (f_91073_ != null) f_91073_.tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public SoundManager m_91106_() { return sounds; } // getSoundManager

    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) { // getTextureAtlas
        return name -> new TextureAtlasSprite(atlas, name);
    }

    public BlockRenderDispatcher m_91289_() { return blocks; } // getBlockRenderer

    public ItemRenderer m_91291_() { return items; } // getItemRenderer

    public float m_91296_() { return partialTick; } // getFrameTime

    public ModelManager m_91304_() { return modelManager; } // getModelManager

    public EntityModelSet m_167973_() { return models; } // getEntityModels

    public BlockEntityRenderDispatcher m_167982_() { return blockEntities; } // getBlockEntityRenderDispatcher

    /** Host: the entity render dispatcher. */
    public EntityRenderDispatcher entityRenderer() { return entities; }
}
