/*
 * Sends the server one readiness report per connection. The report describes the detected shader
 * environment and whether the final post pass is working. sendWhenReady is called repeatedly and
 * stays silent once it has sent. reset re-arms it and also clears the darkness state and the post
 * chain.
 */
package com.eldara.hardcoretruedarkness.client;

import com.eldara.hardcoretruedarkness.HardcoreTrueDarkness;
import com.eldara.hardcoretruedarkness.network.ClientHardeningStatusPacket;
import com.eldara.hardcoretruedarkness.network.ModNetworking;

import net.minecraft.client.Minecraft;

public final class ClientHardeningStatus {
    private static boolean sentForCurrentConnection;

    private ClientHardeningStatus() {
    }

    public static void reset() {
        sentForCurrentConnection = false;
        ClientDarknessState.reset();
        FinalDarknessPostProcessor.close();
    }

    public static void sendWhenReady() {
        if (sentForCurrentConnection) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        // Returning here leaves the flag unset, so a later call retries once both the player and
        // the connection exist.
        if (minecraft.player == null || minecraft.getConnection() == null) {
            return;
        }

        ShaderCompatibilityGuard.DetectionReport report = ShaderCompatibilityGuard.getLastReport();
        // The post pass is reported as working unless a load has failed since the last successful
        // load or reset. The final flag is always sent as true.
        ClientHardeningStatusPacket packet = new ClientHardeningStatusPacket(
                HardcoreTrueDarkness.PROTOCOL_VERSION,
                report.summary(),
                report.supported(),
                !FinalDarknessPostProcessor.isPostPassKnownBroken(),
                FinalDarknessPostProcessor.isFallbackBlackoutAvailable(),
                true
        );

        ModNetworking.sendToServer(packet);
        sentForCurrentConnection = true;
        HardcoreTrueDarkness.LOGGER.info("Sent Hardcore True Darkness client readiness report: {}", report.summary());
    }
}
