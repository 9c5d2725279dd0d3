// Stand-in for Minecraft's client: its window, options and lightmap, the mod loading it starts, the connection
// to an integrated server, and its tick and frame.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final LightTexture lightTexture = new LightTexture();
    public ClientLevel level;
    public LocalPlayer player;
    /** Why the last connection ended, as the disconnect screen would show it. */
    public Component disconnectReason;

    private final Window window;
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;

    /** Opens the window, loads the mods and runs client setup, which may stop the game by throwing. */
    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.window = new Window(854, 480);
        ModLoader.loadMods(Dist.CLIENT);
        ModLoader.MOD_BUS.post(new FMLClientSetupEvent());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Joins the integrated server as the given player, whose client copy follows it. */
    public void connect(MinecraftServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server;
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer);
        connection = new ClientPacketListener(serverPlayer);
        disconnectReason = null;
        server.placeNewPlayer(serverPlayer);
    }

    public void disconnect(Component reason) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        disconnectReason = reason;
        level = null;
        player = null;
        connection = null;
        singleplayerServer = null;
    }

    /** One game tick: the integrated server's, then the client's, then a rendered frame. */
    public void runTick() {
        if (singleplayerServer != null) {
            // Unlike the game, where the integrated server runs on its own thread, here it ticks
            // on the caller's thread just before the client, keeping the two in lockstep.
            singleplayerServer.tick();
        }
        tick();
        // Every frame here uses partial tick 1.0, where the game passes the fraction of a tick
        // that has elapsed.
        render(1.0F);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void render(float partialTick) {
        if (level == null) {
            return;
        }
        // Only the lightmap update and the AFTER_LEVEL event run here; the game's frame also draws
        // the world and the HUD.
        lightTexture.updateLightTexture(partialTick);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, partialTick));
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public Window getWindow() {
        return window;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
