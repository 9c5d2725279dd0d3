/*
 * Stores the darkness state last pushed by the server in static fields and merges it with a
 * locally computed state into the RenderState that the renderers read each frame. getRenderState
 * evaluates DarknessRules at the player's block and takes the stronger of the server and local
 * intensities. It then eases a smoothed intensity toward that target, stepping by elapsed game
 * ticks. reset clears every field, including the smoothing history, so the next call starts from
 * zero.
 */
package com.eldara.hardcoretruedarkness.client;

import com.eldara.hardcoretruedarkness.network.DarknessSyncPacket;
import com.eldara.hardcoretruedarkness.rules.DarknessRules;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffects;

public final class ClientDarknessState {
    /**
     * These are fade steps per game tick. Darkening is slow: about 72 ticks to go from 0 to 1.
     * Brightening is fast: about 12 ticks to go from 1 to 0.
     */
    private static final float ENTER_FADE_PER_TICK = 0.014F;
    private static final float EXIT_FADE_PER_TICK = 0.085F;

    /**
     * This flag stays false until the first packet arrives. While it is false on a remote server
     * (no integrated server), only the local rules decide.
     */
    private static boolean serverEnforced;
    private static boolean serverEnabled;
    private static float serverIntensity;
    private static boolean serverNight;
    private static boolean serverCave;
    private static boolean serverHasSkyLight = true;
    private static long lastServerGameTime;
    private static long lastLocalGameTimeSeen;
    private static float smoothedIntensity;

    private ClientDarknessState() {
    }

    public static void acceptServerState(DarknessSyncPacket packet) {
        serverEnforced = true;
        serverEnabled = packet.enabled();
        serverIntensity = DarknessRules.clamp01(packet.intensity());
        serverNight = packet.night();
        serverCave = packet.cave();
        serverHasSkyLight = packet.hasSkyLight();
        lastServerGameTime = packet.gameTime();
    }

    public static RenderState getRenderState(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        LocalPlayer player = minecraft.player;

        if (level == null || player == null) {
            reset();
            return RenderState.disabled();
        }

        // Night vision bypasses darkness completely and drops the smoothed value to 0. Once the
        // effect ends, darkness fades back in from nothing.
        if (player.hasEffect(MobEffects.NIGHT_VISION)) {
            smoothedIntensity = 0.0F;
            return RenderState.disabled();
        }

        DarknessRules.DarknessState localState = DarknessRules.getState(level, player.blockPosition());
        float localIntensity = localState.intensity();

        // The stronger side wins: a server value of 0.4 and a local value of 0.7 give a target of
        // 0.7. Darkness is enabled if either side enables it.
        float targetIntensity = Math.max(serverIntensity, localIntensity);
        boolean targetEnabled = serverEnabled || localState.enabled();

        if (!serverEnforced && minecraft.getSingleplayerServer() == null) {
            targetEnabled = localState.enabled();
            targetIntensity = localIntensity;
        }

        if (!targetEnabled) {
            targetIntensity = 0.0F;
        }

        long currentGameTime = level.getGameTime();
        updateSmoothedIntensity(targetIntensity, currentGameTime);
        lastLocalGameTimeSeen = currentGameTime;

        // Values at or below 0.001 count as off, so the tail of a fade reports a disabled state.
        if (smoothedIntensity <= 0.001F) {
            return RenderState.disabled();
        }

        // Night and cave are set if either side reports them. Sky light counts as present only if
        // both sides report it.
        return new RenderState(
                true,
                DarknessRules.clamp01(smoothedIntensity),
                serverNight || localState.night(),
                serverCave || localState.cave(),
                serverHasSkyLight && localState.hasSkyLight()
        );
    }

    public static boolean isNightVisionImmune() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        return player != null && player.hasEffect(MobEffects.NIGHT_VISION);
    }

    public static void reset() {
        serverEnforced = false;
        serverEnabled = false;
        serverIntensity = 0.0F;
        serverNight = false;
        serverCave = false;
        serverHasSkyLight = true;
        lastServerGameTime = 0L;
        lastLocalGameTimeSeen = 0L;
        smoothedIntensity = 0.0F;
    }

    private static void updateSmoothedIntensity(float targetIntensity, long currentGameTime) {
        targetIntensity = DarknessRules.clamp01(targetIntensity);

        // If no local time has been recorded yet (first use or after reset), the smoothed value is
        // capped at 0 before stepping.
        if (lastLocalGameTimeSeen <= 0L) {
            smoothedIntensity = Math.min(smoothedIntensity, 0.0F);
        }

        long rawElapsedTicks = currentGameTime - lastLocalGameTimeSeen;

        // If the game time is the same or earlier than last time (several frames within one tick,
        // or time moving backwards), no step is taken on this call.
        if (lastLocalGameTimeSeen > 0L && rawElapsedTicks <= 0L) {
            return;
        }

        // Elapsed ticks are clamped to the range 1 to 20, so a long gap moves at most 20 ticks'
        // worth. This includes the first call, where the elapsed value is the whole game time. For
        // example, darkening can then step by at most 0.014 × 20 = 0.28.
        long elapsedTicks = Math.max(1L, Math.min(20L, rawElapsedTicks));
        float rate = targetIntensity > smoothedIntensity
                ? ENTER_FADE_PER_TICK
                : EXIT_FADE_PER_TICK;
        float maxStep = rate * elapsedTicks;

        if (targetIntensity > smoothedIntensity) {
            smoothedIntensity = Math.min(targetIntensity, smoothedIntensity + maxStep);
        } else if (targetIntensity < smoothedIntensity) {
            smoothedIntensity = Math.max(targetIntensity, smoothedIntensity - maxStep);
        }
    }

    /**
     * disabled() is the neutral snapshot: zero intensity, no night or cave, and sky light present.
     */
    public record RenderState(boolean enabled, float intensity, boolean night, boolean cave, boolean hasSkyLight) {
        public static RenderState disabled() {
            return new RenderState(false, 0.0F, false, false, true);
        }
    }
}
