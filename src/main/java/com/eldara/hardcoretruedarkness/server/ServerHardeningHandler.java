/*
 * Disconnects players whose client does not send an acceptable readiness report within a timeout,
 * or whose report fails validation. Login records a waiting status stamped with the player's tick
 * count. acceptStatus checks an incoming report and either kicks with a reason or stores an
 * accepted status. The tick handler kicks any player still waiting past the configured timeout.
 * The shared status map is cleared on logout, and a player who ticks with no entry is given a
 * fresh waiting entry.
 */
package com.eldara.hardcoretruedarkness.server;

import com.eldara.hardcoretruedarkness.HardcoreTrueDarkness;
import com.eldara.hardcoretruedarkness.config.HardcoreTrueDarknessConfig;
import com.eldara.hardcoretruedarkness.network.ClientHardeningStatusPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hardcore_true_darkness", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerHardeningHandler {
    private static final Map<UUID, PlayerStatus> STATUSES = new HashMap<>();

    private ServerHardeningHandler() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // The player's tickCount at login is the starting point for the timeout.
            STATUSES.put(serverPlayer.getUUID(), PlayerStatus.waiting(serverPlayer.tickCount));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            STATUSES.remove(serverPlayer.getUUID());
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.level().isClientSide()
                || !(event.player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        PlayerStatus status = STATUSES.get(serverPlayer.getUUID());
        // A player ticking with no entry starts the timeout from the current tick, and the check
        // is skipped for this tick.
        if (status == null) {
            STATUSES.put(serverPlayer.getUUID(), PlayerStatus.waiting(serverPlayer.tickCount));
            return;
        }

        // Kick clients that have not sent an accepted status within the configured timeout
        if (!status.accepted() && serverPlayer.tickCount - status.joinTick() > HardcoreTrueDarknessConfig.statusTimeoutTicks()) {
            // For example, with join tick 100 and a timeout of 200, the kick happens at tick 301,
            // because 301 - 100 = 201 > 200.
            kick(serverPlayer, "Hardcore True Darkness did not receive a valid client readiness report.\n"
                    + "Install the matching v6 client mod and restart Minecraft.");
        }
    }

    /**
     * Handles an incoming report; every report is validated, including one that arrives after an
     * earlier acceptance, so a later bad report still kicks the player.
     */
    public static void acceptStatus(ServerPlayer player, ClientHardeningStatusPacket packet) {
        String rejectionReason = getRejectionReason(packet);
        if (rejectionReason != null) {
            HardcoreTrueDarkness.LOGGER.warn(
                    "Rejecting {} from Hardcore True Darkness: {} Client report: {}",
                    player.getGameProfile().getName(),
                    rejectionReason,
                    packet.shaderSummary()
            );
            kick(player, rejectionReason);
            return;
        }

        // An accepted status stores the current tick in joinTick, and the tick handler never times
        // it out.
        STATUSES.put(player.getUUID(), PlayerStatus.accepted(player.tickCount, packet.shaderSummary()));
        HardcoreTrueDarkness.LOGGER.info(
                "Accepted Hardcore True Darkness client status from {}: {}",
                player.getGameProfile().getName(),
                packet.shaderSummary()
        );
    }

    /**
     * The checks run in order, and the first failure's message becomes the kick text; null means
     * the report passes.
     */
    private static String getRejectionReason(ClientHardeningStatusPacket packet) {
        if (!HardcoreTrueDarkness.PROTOCOL_VERSION.equals(packet.protocolVersion())) {
            return "Hardcore True Darkness client/server protocol mismatch. Use the matching v6 mod jar.";
        }
        if (!packet.shaderSetupSupported()) {
            return "Hardcore True Darkness detected an unsupported shader loader setup.\n"
                    + "For Forge 1.21.1, use vanilla rendering or an available Oculus-compatible Forge port.\n"
                    + "Remove Iris, OptiFine, and conflicting shader loaders.";
        }
        if (!packet.nightVisionHandlingEnabled()) {
            return "Hardcore True Darkness client did not report Night Vision handling. Use the matching v6 mod jar.";
        }
        // The report is rejected only when both enforcement paths are missing; either one alone is
        // enough to pass.
        if (!packet.finalPostPassAvailable() && !packet.fallbackBlackoutAvailable()) {
            return "Hardcore True Darkness client has no working final darkness enforcement path. Use the matching v6 mod jar.";
        }
        return null;
    }

    private static void kick(ServerPlayer player, String message) {
        // The message is shown to the client as literal text, including its line breaks.
        player.connection.disconnect(Component.literal(message));
    }

    /**
     * The summary reads "waiting" until a report is accepted, after which it holds the client's
     * shader summary.
     */
    private record PlayerStatus(boolean accepted, int joinTick, String summary) {
        static PlayerStatus waiting(int joinTick) {
            return new PlayerStatus(false, joinTick, "waiting");
        }

        static PlayerStatus accepted(int tick, String summary) {
            return new PlayerStatus(true, tick, summary);
        }
    }
}
