/*
 * Tests the client side of the mod through TestHost. Each test joins a new integrated server and
 * runs ticks, where each tick runs the server, the client and one frame. It then checks the render
 * state, the uploaded lightmap, GL viewport and scissor state, the loaded post chain and the
 * shader loader guard. After each test the player leaves and client setup runs again with no added
 * jars, so the guard does not act on a jar a test left behind.
 */
package com.eldara.hardcoretruedarkness;

import static com.eldara.hardcoretruedarkness.TestHost.MINECRAFT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldara.hardcoretruedarkness.client.ClientDarknessState;
import com.eldara.hardcoretruedarkness.client.FinalDarknessPostProcessor;
import com.eldara.hardcoretruedarkness.mixin.PostChainAccessor;
import com.eldara.hardcoretruedarkness.network.DarknessSyncPacket;
import com.eldara.hardcoretruedarkness.network.ModNetworking;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11C;

class ClientJobsTest {
    /**
     * Peak of the night ramp: DarknessRulesTest expects night intensity 1.0 at this day time.
     */
    private static final long NIGHT = 18_000L;

    @AfterEach
    void leave() throws IOException {
        TestHost.leave();
        setUpWithJars();
    }

    @Test
    void serverSyncIsMergedFadedInCancelledByNightVisionAndResetOnLogout() {
        ServerPlayer player = TestHost.join(true, 6_000L);
        // Ten ticks stay under the server's twenty-tick resync shown in ServerJobsTest, so this
        // packet is not replaced by the server's own noon state before the check.
        ModNetworking.sendToPlayer(player, new DarknessSyncPacket(true, 1.0F, false, true, true, 0L));
        TestHost.ticks(10);
        // The expectations in this class fit a rise of 0.014 per tick: 10 ticks give 0.14, one
        // tick after a fresh join gives 0.014, and 72 ticks reach the cap of 1.0 (72 × 0.014 =
        // 1.008).
        assertEquals(0.14F, renderIntensity(), 1e-5F);

        player.addEffect(MobEffects.NIGHT_VISION);
        // Checked with no tick in between, so Night Vision turns rendering off at once rather than
        // fading.
        assertFalse(ClientDarknessState.getRenderState(1.0F).enabled());

        TestHost.leave();
        TestHost.join(true, NIGHT);
        TestHost.ticks(1);
        // The fade restarts from zero after logging out and back in: one tick gives 0.014, not a
        // value carried over from the earlier 0.14.
        assertEquals(0.014F, renderIntensity(), 1e-6F);
    }

    @Test
    void fullDarknessBlackensLightmapCellsWithoutBlockLightUnlessNightVision() {
        ServerPlayer player = TestHost.join(false, NIGHT);
        TestHost.ticks(72);
        assertEquals(1.0F, renderIntensity());
        int[][] dark = uploadedLightmap();
        player.addEffect(MobEffects.NIGHT_VISION);
        TestHost.ticks(1);
        int[][] vanilla = uploadedLightmap();

        // Cells are indexed [blockLight][skyLight]. Unlit cells must be near black at every sky
        // level, while cells with block light 9 to 15 match the Night Vision capture exactly.
        for (int skyLight = 0; skyLight < 16; skyLight++) {
            assertTrue((dark[0][skyLight] & 0xFFFFFF) <= 0x010101, "unlit cell at sky light " + skyLight);
            for (int blockLight = 9; blockLight < 16; blockLight++) {
                assertEquals(vanilla[blockLight][skyLight], dark[blockLight][skyLight]);
            }
        }
        // The unlit, full-sky cell is opaque white under Night Vision, which shows that capture
        // was taken without darkening.
        assertEquals(0xFFFFFFFF, vanilla[0][15]);
    }

    @Test
    void lightmapKeepsAmbientDarknessForUnlitCellsWithoutActiveDarkness() {
        TestHost.join(true, 6_000L);
        TestHost.ticks(1);
        // At noon, with no darkness active, the unlit cell still reads 0xFF040404 rather than pure
        // black.
        assertEquals(0xFF040404, MINECRAFT.lightTexture.getUploadedPixel(0, 0));
        assertEquals(0xFFFFFFFF, MINECRAFT.lightTexture.getUploadedPixel(0, 15));
    }

    @Test
    void finalPassSetsItsUniformsAndRestoresViewportAndScissor() {
        TestHost.join(true, NIGHT);
        // A scissor box set before the frames must still be in place after them, so the final pass
        // must put back any scissor or viewport it changes.
        RenderSystem.enableScissor(1, 2, 30, 40);
        try {
            TestHost.ticks(10);
            assertTrue(GL11C.glIsEnabled(GL11C.GL_SCISSOR_TEST));
            assertArrayEquals(new int[]{1, 2, 30, 40}, glIntegers(GL11C.GL_SCISSOR_BOX));
            // 854 × 480 is the window size the client opens with, so the viewport is restored to
            // the full window.
            assertArrayEquals(new int[]{0, 0, 854, 480}, glIntegers(GL11C.GL_VIEWPORT));
        } finally {
            RenderSystem.disableScissor();
        }
        assertFalse(PostChain.lastLoaded.closed);
        EffectInstance effect = ((PostChainAccessor) PostChain.lastLoaded).hardcore_true_darkness$getPasses().get(0).getEffect();
        assertEquals(renderIntensity(), ((Uniform) effect.safeGetUniform("DarknessStrength")).get());
        // DarknessStrength follows the render intensity, and DaylightPreserve is 0 at night.
        assertEquals(0.0F, ((Uniform) effect.safeGetUniform("DaylightPreserve")).get());
    }

    @Test
    void withoutThePostEffectStrongNightIsFilledBlackAndWeakIsLeftToTheLightmap() throws IOException, URISyntaxException {
        Path effect = Path.of(getClass().getResource("/assets/hardcore_true_darkness/shaders/post/hardcore_true_darkness.json").toURI());
        Path hidden = effect.resolveSibling("hidden.json");
        // Moving the post effect's JSON away makes the chain fail to load; finally moves it back
        // so later tests still find it.
        Files.move(effect, hidden);
        try {
            GuiGraphics.lastFill = null;
            TestHost.join(true, NIGHT);
            TestHost.ticks(1);
            assertTrue(FinalDarknessPostProcessor.isPostPassKnownBroken());
            // After one tick the intensity is only 0.014, so no black fill is drawn and the
            // lightmap alone darkens the screen.
            assertNull(GuiGraphics.lastFill);

            TestHost.ticks(46);
            // After 47 ticks the intensity is 47 × 0.014 = 0.658. The fill covers the GUI-scaled
            // screen, 427 × 240, with black at alpha round(230 × 0.658) = 151, shifted into the
            // top byte.
            assertArrayEquals(new int[]{0, 0, 427, 240, Math.round(230.0F * renderIntensity()) << 24}, GuiGraphics.lastFill);
        } finally {
            Files.move(hidden, effect);
        }
    }

    @Test
    void underAShaderLoaderTheFinalPassIsClosed() throws IOException {
        TestHost.join(true, NIGHT);
        TestHost.ticks(1);
        PostChain chain = PostChain.lastLoaded;
        setUpWithJars("forgeoculus-1.0.jar");
        TestHost.ticks(1);
        // A chain loaded under plain setup is closed once setup runs again with a shader loader
        // jar, as fits the LIGHTMAP_ONLY path that ShaderPackState picks there.
        assertTrue(chain.closed);
    }

    @Test
    void clientTickLocksBrightnessToZero() {
        MINECRAFT.options.gamma().set(1.0D);
        // MINECRAFT.tick posts only the client tick events, so the lock acts without any server
        // connection.
        MINECRAFT.tick();
        assertEquals(0.0D, MINECRAFT.options.gamma().get());
    }

    @Test
    void guardStopsUnsupportedShaderSetupsAtClientSetup() {
        for (String[] jars : new String[][]{{"iris-1.8.jar"}, {"OptiFine_HD_U_J1.jar"}, {"forgeoculus-1.0.jar", "neoculus-1.0.jar"}, {"neoculus-1.0.jar"}}) {
            // Each of these setups makes client setup throw IllegalStateException; the forgeoculus
            // jar alone passes, but not when paired with neoculus.
            assertThrows(IllegalStateException.class, () -> setUpWithJars(jars), jars[0]);
        }
        assertDoesNotThrow(() -> setUpWithJars("forgeoculus-1.0.jar"));
    }

    /** Runs client setup again with these jars in mods/, as a restart with them would. */
    private static void setUpWithJars(String... jars) throws IOException {
        Path mods = Files.createDirectories(TestHost.GAME_DIRECTORY.resolve("mods"));
        for (String jar : jars) {
            // Each jar is an empty file; only its name in mods/ matters to setup.
            Files.createFile(mods.resolve(jar));
        }
        try {
            ModLoader.MOD_BUS.post(new FMLClientSetupEvent());
        } finally {
            // Deleting in finally clears the jars even when setup throws, so the next call starts
            // with none of them.
            for (String jar : jars) {
                Files.delete(mods.resolve(jar));
            }
        }
    }

    private static float renderIntensity() {
        // Partial tick 1.0 matches the value runTick draws each frame with.
        return ClientDarknessState.getRenderState(1.0F).intensity();
    }

    private static int[][] uploadedLightmap() {
        int[][] cells = new int[16][16];
        for (int blockLight = 0; blockLight < 16; blockLight++) {
            for (int skyLight = 0; skyLight < 16; skyLight++) {
                // Reads all 256 uploaded cells into [blockLight][skyLight] order.
                cells[blockLight][skyLight] = MINECRAFT.lightTexture.getUploadedPixel(blockLight, skyLight);
            }
        }
        return cells;
    }

    private static int[] glIntegers(int parameter) {
        int[] values = new int[4];
        // Four ints fit both GL_VIEWPORT and GL_SCISSOR_BOX, which are each x, y, width and
        // height.
        GL11C.glGetIntegerv(parameter, values);
        return values;
    }
}
