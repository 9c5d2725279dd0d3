/*
 * Works out each player's darkness state on the server and sends it to that player's client,
 * swapping in a disabled state while the player has Night Vision. Login, respawn and
 * dimension-change events send at once through forceSync. The per-tick handler sends only when a
 * rounded snapshot differs from the last one sent, or on every twentieth player tick. Both paths
 * record what they sent in a shared map keyed by player UUID, and logout removes the player's
 * entry.
 */
package com.eldara.hardcoretruedarkness.server;

import com.eldara.hardcoretruedarkness.network.DarknessSyncPacket;
import com.eldara.hardcoretruedarkness.network.ModNetworking;
import com.eldara.hardcoretruedarkness.rules.DarknessRules;
import com.eldara.hardcoretruedarkness.rules.DarknessRules.DarknessState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hardcore_true_darkness", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerDarknessHandler {
    /**
     * Resend period in player ticks, so an unchanged state is still sent again once every 20
     * ticks.
     */
    private static final int SYNC_INTERVAL_TICKS = 20;
    /**
     * Holds the snapshot last sent to each player; with no entry, the next tick's comparison
     * always counts as a change.
     */
    private static final Map<UUID, PlayerSnapshot> LAST_SYNCED_STATE = new HashMap<>();

    private ServerDarknessHandler() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            forceSync(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            LAST_SYNCED_STATE.remove(serverPlayer.getUUID());
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            forceSync(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            forceSync(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of server-side ticks is handled, so each player is evaluated once per
        // tick on the server.
        if (event.phase != TickEvent.Phase.END || event.player.level().isClientSide()) {
            return;
        }

        if (event.player instanceof ServerPlayer serverPlayer) {
            DarknessState rawState = DarknessRules.getState(serverPlayer.serverLevel(), serverPlayer.blockPosition());
            // Players with Night Vision receive a disabled darkness state
            boolean nightVisionImmune = serverPlayer.hasEffect(MobEffects.NIGHT_VISION);
            DarknessState effectiveState = nightVisionImmune ? DarknessState.disabled() : rawState;
            PlayerSnapshot current = PlayerSnapshot.from(effectiveState, nightVisionImmune);

            PlayerSnapshot previous = LAST_SYNCED_STATE.get(serverPlayer.getUUID());
            // Record equality compares all six fields; a null previous (first tick, or after
            // logout) makes this true.
            boolean changed = !current.equals(previous);
            // For example, tickCount 40 gives 40 % 20 = 0 and forces a send, while 41 does not.
            boolean periodicRefresh = serverPlayer.tickCount % SYNC_INTERVAL_TICKS == 0;

            if (changed || periodicRefresh) {
                sync(serverPlayer, effectiveState);
                // The snapshot is stored only after sending, so later comparisons are made against
                // what the client was last given.
                LAST_SYNCED_STATE.put(serverPlayer.getUUID(), current);
            }
        }
    }

    /**
     * Repeats the tick path's state computation but sends without comparing, for events where the
     * player's level or position may have jumped.
     */
    private static void forceSync(ServerPlayer player) {
        DarknessState rawState = DarknessRules.getState(player.serverLevel(), player.blockPosition());
        DarknessState effectiveState = player.hasEffect(MobEffects.NIGHT_VISION) ? DarknessState.disabled() : rawState;
        sync(player, effectiveState);
        LAST_SYNCED_STATE.put(player.getUUID(), PlayerSnapshot.from(effectiveState, player.hasEffect(MobEffects.NIGHT_VISION)));
    }

    private static void sync(ServerPlayer player, DarknessState state) {
        // The packet carries the raw float intensity and the level's game time; only the stored
        // snapshot is rounded.
        ModNetworking.sendToPlayer(player, new DarknessSyncPacket(
                state.enabled(),
                state.intensity(),
                state.night(),
                state.cave(),
                state.hasSkyLight(),
                player.level().getGameTime()
        ));
    }

    private record PlayerSnapshot(
            boolean enabled,
            int intensityPercent,
            boolean night,
            boolean cave,
            boolean hasSkyLight,
            boolean nightVisionImmune
    ) {
        /**
         * Intensity is kept as a rounded percentage, so float changes under half a percent don't
         * count as a change: 0.504 becomes 50 and 0.506 becomes 51.
         */
        static PlayerSnapshot from(DarknessState state, boolean nightVisionImmune) {
            return new PlayerSnapshot(
                    state.enabled(),
                    Math.round(state.intensity() * 100.0F),
                    state.night(),
                    state.cave(),
                    state.hasSkyLight(),
                    nightVisionImmune
            );
        }
    }
}
