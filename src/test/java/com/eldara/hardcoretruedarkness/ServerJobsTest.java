/*
 * Tests the server side through TestHost: config loading, the channel's direction rules, when
 * darkness syncs are sent, and the readiness report the client must send. Players are kicked when
 * no report arrives in time and for each way a report can fail. Every TestHost.join starts a new
 * server, which reads serverconfig from the shared game directory.
 */
package com.eldara.hardcoretruedarkness;

import static com.eldara.hardcoretruedarkness.TestHost.MINECRAFT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldara.hardcoretruedarkness.config.HardcoreTrueDarknessConfig;
import com.eldara.hardcoretruedarkness.network.ClientHardeningStatusPacket;
import com.eldara.hardcoretruedarkness.network.DarknessSyncPacket;
import com.eldara.hardcoretruedarkness.network.ModNetworking;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    /**
     * Each failing report in eachFailingReportIsKickedWithItsOwnReason differs from this one in
     * one or two fields. Here it is also sent the wrong way, from server to player.
     */
    private static final ClientHardeningStatusPacket READY = new ClientHardeningStatusPacket("6.0", "vanilla", true, true, true, true);

    @AfterEach
    void leave() {
        TestHost.leave();
    }

    @Test
    void loadedModRegistersItsServerConfigAndBothMessagesEachWay() {
        ServerPlayer player = TestHost.join(true, 6_000L);

        assertEquals(200, HardcoreTrueDarknessConfig.statusTimeoutTicks());
        assertTrue(MINECRAFT.getConnection().lastReceived instanceof DarknessSyncPacket);
        DarknessSyncPacket sync = new DarknessSyncPacket(true, 0.5F, true, false, true, 1L);
        // Each message is registered for one direction only, so sending it the other way throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ModNetworking.CHANNEL.send(sync, PacketDistributor.SERVER.noArg()));
        assertThrows(IllegalArgumentException.class, () -> ModNetworking.CHANNEL.send(READY, PacketDistributor.PLAYER.with(player)));
    }

    @Test
    void serverConfigSetsTheReadinessTimeout() throws IOException {
        Path config = TestHost.GAME_DIRECTORY.resolve("serverconfig/hardcore_true_darkness-server.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "statusTimeoutTicks = 40\n");
        try {
            TestHost.join(true, 6_000L);
            for (int tick = 0; tick < 40; tick++) {
                // Only the server ticks here, so the client never sends its report. The player is
                // still connected after 40 ticks and is kicked on the 41st.
                TestHost.server.tick();
            }
            assertNotNull(MINECRAFT.player);
            TestHost.server.tick();
            assertTrue(MINECRAFT.disconnectReason.getString().contains("did not receive a valid client readiness report"));
        } finally {
            Files.delete(config);
        }
    }

    @Test
    void serverSyncsOnLoginOnChangeEveryTwentyTicksAndDisablesUnderNightVision() {
        ServerPlayer player = TestHost.join(true, 6_000L);
        ClientPacketListener connection = MINECRAFT.getConnection();
        // The login sync at noon under open sky has darkness disabled.
        assertEquals(false, ((DarknessSyncPacket) connection.lastReceived).enabled());

        connection.lastReceived = null;
        for (int tick = 1; tick < 20; tick++) {
            TestHost.server.tick();
        }
        // Once lastReceived is cleared, nineteen ticks with no change send nothing, and the
        // twentieth sends the periodic sync.
        assertNull(connection.lastReceived);
        TestHost.server.tick();
        assertNotNull(connection.lastReceived);

        player.serverLevel().setDayTime(18_000L);
        TestHost.server.tick();
        // A change of day time is synced on the very next tick, without waiting for the
        // twenty-tick period.
        assertEquals(1.0F, ((DarknessSyncPacket) connection.lastReceived).intensity());

        player.addEffect(MobEffects.NIGHT_VISION);
        TestHost.server.tick();
        // Under Night Vision every field is cleared except hasSkyLight. gameTime is 22, the server
        // ticks run so far: 19 + 1 + 1 + 1.
        assertEquals(new DarknessSyncPacket(false, 0.0F, false, false, true, 22L), connection.lastReceived);
    }

    @Test
    void readyClientIsAcceptedAndReportsAgainAfterReconnecting() {
        for (int connection = 0; connection < 2; connection++) {
            TestHost.join(true, 6_000L);
            // 201 full ticks pass the default 200-tick timeout, so staying connected shows the
            // report arrived. The second round shows the client reports again after reconnecting.
            TestHost.ticks(201);
            assertNotNull(MINECRAFT.player);
            TestHost.leave();
        }
    }

    @Test
    void eachFailingReportIsKickedWithItsOwnReason() {
        Map<ClientHardeningStatusPacket, String> reasons = Map.of(
                new ClientHardeningStatusPacket("5.0", "vanilla", true, true, true, true), "protocol mismatch",
                new ClientHardeningStatusPacket("6.0", "Iris", false, true, true, true), "unsupported shader loader setup",
                new ClientHardeningStatusPacket("6.0", "vanilla", true, true, true, false), "did not report Night Vision handling",
                new ClientHardeningStatusPacket("6.0", "vanilla", true, false, false, true), "no working final darkness enforcement path");
        reasons.forEach((report, reason) -> {
            TestHost.join(true, 6_000L);
            // Sent right after join, before any tick, so the kick comes from the report itself and
            // not from the timeout.
            ModNetworking.sendToServer(report);
            assertTrue(MINECRAFT.disconnectReason.getString().contains(reason), reason);
        });
    }
}
