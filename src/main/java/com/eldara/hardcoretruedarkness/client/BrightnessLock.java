/*
 * Forces the client's gamma (brightness) option back to 0 whenever it differs. It logs only the
 * first time in a client run, because announced is never cleared.
 */
package com.eldara.hardcoretruedarkness.client;

import com.eldara.hardcoretruedarkness.HardcoreTrueDarkness;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class BrightnessLock {
    private static final double FORCED_GAMMA = 0.0D;
    private static final double EPSILON = 0.0001D;

    /**
     * Vanilla brightness is stored in Options#gamma().
     */

    private static boolean announced;

    private BrightnessLock() {
    }

    public static void enforce() {
        Minecraft minecraft = Minecraft.getInstance();
        Options options = minecraft.options;

        if (options == null) {
            return;
        }

        Double current = options.gamma().get();

        // A gamma within EPSILON of 0 counts as already locked, so no set happens. A null value is
        // also left alone.
        if (current == null || Math.abs(current - FORCED_GAMMA) <= EPSILON) {
            return;
        }

        options.gamma().set(FORCED_GAMMA);

        if (!announced) {
            HardcoreTrueDarkness.LOGGER.info("Hardcore True Darkness locked Minecraft brightness to 0%.");
            announced = true;
        }
    }
}
