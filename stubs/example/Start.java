// The start: plays the host's part for the mod. It opens the stand-in client, which loads the mod and runs client
// setup, starts the integrated server, logs a player in under a stone roof below sea level at night, runs ten
// seconds of ticks with a frame each, and prints what the mod's jobs produced. Argument: the game directory
// (else a fresh temporary one), whose mods/ and serverconfig/ are read as the game reads them.
package example;

import com.eldara.hardcoretruedarkness.client.ClientDarknessState;
import com.eldara.hardcoretruedarkness.mixin.PostChainAccessor;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        File gameDirectory = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("hardcore-true-darkness").toFile();
        Minecraft minecraft = new Minecraft(gameDirectory);

        MinecraftServer server = new MinecraftServer(gameDirectory);
        ServerLevel overworld = new ServerLevel(server, true);
        overworld.setDayTime(18_000L);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                overworld.setBlock(new BlockPos(x, 53, z), BlockState.STONE);
            }
        }
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile("Player"));
        player.setPos(0.5, 50.0, 0.5);
        minecraft.connect(server, player);

        for (int tick = 0; tick < 200 && minecraft.player != null; tick++) {
            minecraft.runTick();
        }

        if (minecraft.disconnectReason != null) {
            System.out.println("Disconnected: " + minecraft.disconnectReason.getString());
            return;
        }
        System.out.println("Last darkness state synced to the client: " + minecraft.getConnection().lastReceived);
        System.out.println("Client render intensity: " + ClientDarknessState.getRenderState(1.0F).intensity());
        System.out.printf("Lightmap cell, unlit: %08X; torch-lit (block light 14): %08X%n",
                minecraft.lightTexture.getUploadedPixel(0, 0), minecraft.lightTexture.getUploadedPixel(14, 0));
        PostChain chain = PostChain.lastLoaded;
        if (chain == null || chain.closed) {
            System.out.println("Final darkness pass: not loaded");
        } else {
            EffectInstance effect = ((PostChainAccessor) chain).hardcore_true_darkness$getPasses().get(0).getEffect();
            System.out.println("Final darkness pass: loaded, DarknessStrength "
                    + ((Uniform) effect.safeGetUniform("DarknessStrength")).get() + ", DaylightPreserve "
                    + ((Uniform) effect.safeGetUniform("DaylightPreserve")).get());
        }
        System.out.println("Gamma option: " + minecraft.options.gamma().get());
    }
}
