/*
 * Tests DarknessRules on levels built by TestHost. It covers the night ramp by day time, and how
 * open sky, stone roofs, a skyless dimension and block light set the state at a position.
 */
package com.eldara.hardcoretruedarkness;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldara.hardcoretruedarkness.rules.DarknessRules;
import com.eldara.hardcoretruedarkness.rules.DarknessRules.DarknessState;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class DarknessRulesTest {
    private static final long NOON = 6_000L;
    private static final BlockPos FEET = new BlockPos(0, 70, 0);

    @Test
    void nightRampsInAndOutByDayTime() {
        assertEquals(0.0F, DarknessRules.getNightIntensity(NOON));
        // 12,900 and 23,100 lie 5,100 ticks on either side of 18,000 and both give 0.5, so the
        // ramp is symmetric about midnight.
        assertEquals(0.5F, DarknessRules.getNightIntensity(12_900L), 1e-6F);
        assertEquals(1.0F, DarknessRules.getNightIntensity(18_000L));
        assertEquals(0.5F, DarknessRules.getNightIntensity(23_100L), 1e-6F);
    }

    @Test
    void openSkyDeepCoverAndSkylessDimensions() {
        ServerLevel level = TestHost.newLevel(true, NOON);
        assertEquals(0.0F, DarknessRules.getState(level, FEET).intensity());

        roof(level, 45, 2);
        // A 5×5 roof five blocks above y 40 gives full cave darkness at noon. The fifth component
        // follows the level's sky light: true here, false for the skyless level below.
        assertEquals(new DarknessState(true, 1.0F, false, true, true), DarknessRules.getState(level, new BlockPos(0, 40, 0)));

        assertEquals(new DarknessState(true, 1.0F, false, true, false), DarknessRules.getState(TestHost.newLevel(false, NOON), FEET));
    }

    @Test
    void shallowShadeOpenEdgesAndBlockLightSoftenCover() {
        ServerLevel openEdge = TestHost.newLevel(true, NOON);
        roof(openEdge, 72, 1);
        // A roof at 72 is two blocks above feet at 70. A 3×3 roof gives 0.18 and a 5×5 roof gives
        // 0.30, so more open edge means less darkness.
        assertEquals(0.18F, DarknessRules.getState(openEdge, FEET).intensity(), 1e-6F);

        ServerLevel shallow = TestHost.newLevel(true, NOON);
        roof(shallow, 72, 2);
        assertEquals(0.30F, DarknessRules.getState(shallow, FEET).intensity(), 1e-6F);

        shallow.setBrightness(LightLayer.BLOCK, FEET.above(), 14);
        // Block light 14 at head height scales 0.30 by 0.35, to 0.105.
        assertEquals(0.30F * 0.35F, DarknessRules.getState(shallow, FEET).intensity(), 1e-6F);
    }

    private static void roof(ServerLevel level, int y, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.setBlock(new BlockPos(x, y, z), BlockState.STONE);
            }
        }
    }
}
