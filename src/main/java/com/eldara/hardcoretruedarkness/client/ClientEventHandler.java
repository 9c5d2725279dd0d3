package com.eldara.hardcoretruedarkness.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Runs the client jobs: the brightness lock and readiness report each tick, the final darkness
 * pass each frame, the reset on logout and the shader loader guard at setup.
 */
@Mod.EventBusSubscriber(modid = "hardcore_true_darkness", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientEventHandler {
    private ClientEventHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in a START and an END phase each tick; acting only on END runs
        // each job once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // This runs every tick, so a changed brightness option lasts at most one tick;
        // ClientJobsTest sets gamma to 1.0 and finds 0.0 after one tick.
        BrightnessLock.enforce();
        ClientHardeningStatus.sendWhenReady();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing the readiness state on logout makes the client report again on its next
        // connection, which the server needs before its timeout.
        ClientHardeningStatus.reset();
    }

    /**
     * AFTER_LEVEL comes once a frame, after the world is drawn and before the HUD.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            FinalDarknessPostProcessor.apply(event.getPartialTick().getGameTimeDeltaPartialTick(false));
        }
    }

    /**
     * FMLClientSetupEvent is posted on the mod bus, not the Forge bus, so it needs its own
     * subscriber class.
     */
    @Mod.EventBusSubscriber(modid = "hardcore_true_darkness", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        private ModBusEvents() {
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // An unsupported shader setup throws here at client setup, so the game stops before
            // any world is joined.
            ShaderCompatibilityGuard.enforce();
        }
    }
}
