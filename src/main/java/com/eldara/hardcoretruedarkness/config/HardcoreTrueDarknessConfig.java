/*
 * Builds a Forge server config spec in a static initializer, so the single tick setting and
 * SERVER_SPEC exist as soon as the class loads; statusTimeoutTicks reads the current value back.
 */
package com.eldara.hardcoretruedarkness.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server settings for the client readiness handshake.
 */
public final class HardcoreTrueDarknessConfig {
    public static final ForgeConfigSpec.IntValue STATUS_TIMEOUT_TICKS;
    public static final ForgeConfigSpec SERVER_SPEC;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.comment("Hardcore True Darkness server settings.");
        // Accepted range is 20 to 1200 ticks, which is 1 to 60 seconds at 20 ticks per second; the
        // default of 200 is 10 seconds.
        STATUS_TIMEOUT_TICKS = builder
                .comment(
                        "How long the server waits for a player's Hardcore True Darkness client to confirm it is ready before disconnecting them.",
                        "Minecraft measures time in ticks: 20 ticks equals 1 second.",
                        "The default of 200 ticks gives players 10 seconds to finish loading.",
                        "Increase this only if slow computers or connections are causing valid players to be disconnected.",
                        "This setting does not disable darkness or allow players without the matching mod to join.")
                .defineInRange("statusTimeoutTicks", 200, 20, 1200);
        SERVER_SPEC = builder.build();
    }

    private HardcoreTrueDarknessConfig() {
    }

    public static int statusTimeoutTicks() {
        return STATUS_TIMEOUT_TICKS.get();
    }
}
