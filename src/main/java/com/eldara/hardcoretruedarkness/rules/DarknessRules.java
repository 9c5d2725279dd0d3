/*
 * Computes how dark a player's position should be by combining a time-of-day ramp with an
 * underground cover estimate. getState takes the larger of the two and packs it with flags into a
 * DarknessState. Cover draws on sky and block light, the heightmap, sea level, and samples of sky
 * openness and overhead solid blocks. All fields are constants, so no state is kept between calls.
 */
package com.eldara.hardcoretruedarkness.rules;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Determines the intensity of each darkness reason from shared server/client world data.
 */
public final class DarknessRules {
    /**
     * Marks within a 24,000-tick day: darkness ramps in from 12,000 to 13,800, stays full to
     * 22,200 and ramps out by 24,000.
     */
    private static final long FULL_DAY = 24_000L;
    private static final long NIGHT_RAMP_START = 12_000L;
    private static final long FULL_NIGHT_START = 13_800L;
    private static final long FULL_NIGHT_END = 22_200L;
    private static final long NIGHT_RAMP_END = 24_000L;

    /**
     * Openness samples a 5 by 5 square around the eyes and enclosure a 3 by 3 square above them;
     * the float caps limit cover near the surface.
     */
    private static final int OPENNESS_SAMPLE_RADIUS = 2;
    private static final int ENCLOSURE_SAMPLE_RADIUS = 1;
    private static final float DAYLIGHT_OPENNESS_PROTECTION = 0.75F;
    private static final float SHALLOW_SHADE_CAP = 0.30F;
    private static final float OPEN_EDGE_SHADE_CAP = 0.18F;

    private DarknessRules() {
    }

    /**
     * Resolves the darkness state at the player's eye position. The active strength is the strongest reason, not the sum of overlaps.
     */
    public static DarknessState getState(Level level, BlockPos playerPos) {
        if (level == null || playerPos == null) {
            return DarknessState.disabled();
        }

        // Dimensions without skylight have no ambient day/night cycle. Darkness is always active there.
        boolean hasSkyLight = level.dimensionType().hasSkyLight();
        // Without skylight the state is full intensity and flagged as cave, not night.
        if (!hasSkyLight) {
            return new DarknessState(true, 1.0F, false, true, false);
        }

        float nightIntensity = getNightIntensity(level.getDayTime());
        float coverIntensity = getCoverIntensity(level, playerPos);
        float intensity = Math.max(nightIntensity, coverIntensity);

        // night is set for any part of the ramp, not only full night; cave needs cover of at least
        // 0.75.
        boolean night = nightIntensity > 0.0F;
        boolean cave = coverIntensity >= 0.75F;
        return new DarknessState(intensity > 0.0F, intensity, night, cave, true);
    }

    /**
     * Returns 0 during the day, ramps up to full after dusk, stays full through the night, then ramps back to 0 by sunrise.
     */
    public static float getNightIntensity(long dayTime) {
        // floorMod keeps negative or multi-day times in 0 to 23,999; for example, -1,000 maps to
        // 23,000, giving 1 - 800/1,800, about 0.56.
        long time = Math.floorMod(dayTime, FULL_DAY);

        if (time >= FULL_NIGHT_START && time <= FULL_NIGHT_END) {
            return 1.0F;
        }

        // Dusk ramp: at 12,900 this is 900 / 1,800 = 0.5.
        if (time >= NIGHT_RAMP_START && time < FULL_NIGHT_START) {
            return clamp01((float) (time - NIGHT_RAMP_START) / (FULL_NIGHT_START - NIGHT_RAMP_START));
        }

        // Dawn ramp mirrors dusk: at 23,100 it is 1 - 900/1,800 = 0.5.
        if (time > FULL_NIGHT_END && time < NIGHT_RAMP_END) {
            return clamp01(1.0F - (float) (time - FULL_NIGHT_END) / (NIGHT_RAMP_END - FULL_NIGHT_END));
        }

        return 0.0F;
    }

    private static float getCoverIntensity(Level level, BlockPos playerPos) {
        BlockPos eyePos = playerPos.above();

        // Any direct view of the sky means no cover darkness, whatever the surroundings.
        if (level.canSeeSky(eyePos)) {
            return 0.0F;
        }

        int skyLight = level.getBrightness(LightLayer.SKY, eyePos);
        int blockLight = level.getBrightness(LightLayer.BLOCK, eyePos);
        float skyOpenness = getSkyOpenness(level, eyePos);
        int nearbyCover = countNearbySolidCover(level, eyePos);

        // Block light of 5 or less gives no protection, and 14 or more gives full protection,
        // which later cuts cover to 35 percent.
        float blockProtection = smoothStep(5.0F, 14.0F, blockLight);
        BlockPos heightMapPos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, eyePos);
        int blocksToSurface = Math.max(0, heightMapPos.getY() - eyePos.getY());
        // Positions more than 6 blocks below sea level count as deep regardless of what is
        // overhead.
        boolean deepBelowSurface = eyePos.getY() < level.getSeaLevel() - 6;

        float skyDarkness = 1.0F - smoothStep(2.0F, 13.0F, skyLight);
        float depthDarkness = deepBelowSurface ? 1.0F : smoothStep(6.0F, 18.0F, blocksToSurface);
        // Above that depth, fewer than 6 blocks up to the surface caps darkness at 0.30.
        boolean shallowShade = !deepBelowSurface && blocksToSurface < 6;
        float shadeCap = shallowShade ? SHALLOW_SHADE_CAP : 1.0F;

        // Near the surface, spots with open sky around them or little overhead cover only count as light shade.
        boolean sheltered = deepBelowSurface || (skyOpenness < 0.35F && nearbyCover >= 3);
        // A spot with openness of 0.35 or more, or fewer than 3 of 9 solid blocks overhead, is not
        // sheltered and drops the cap to 0.18.
        if (!sheltered) {
            shadeCap = Math.min(shadeCap, OPEN_EDGE_SHADE_CAP);
        }

        // Example deep underground with sky light 0, no open neighbours and no block light:
        // max(0.82, 1.0) = 1.0, with no openness cut, a cap of 1.0 and no torch cut, so cover is
        // 1.0 and counts as cave.
        float cover = Math.max(skyDarkness * 0.82F, depthDarkness);
        cover *= 1.0F - skyOpenness * DAYLIGHT_OPENNESS_PROTECTION;
        cover = Math.min(cover, shadeCap);
        cover *= 1.0F - blockProtection * 0.65F;

        return clamp01(cover);
    }

    private static float getSkyOpenness(Level level, BlockPos eyePos) {
        int openSamples = 0;
        int totalSamples = 0;
        BlockPos.MutableBlockPos sample = new BlockPos.MutableBlockPos();

        for (int x = -OPENNESS_SAMPLE_RADIUS; x <= OPENNESS_SAMPLE_RADIUS; x++) {
            for (int z = -OPENNESS_SAMPLE_RADIUS; z <= OPENNESS_SAMPLE_RADIUS; z++) {
                sample.set(eyePos.getX() + x, eyePos.getY(), eyePos.getZ() + z);
                totalSamples++;
                // A sample is open when it sees the sky or has sky light of 13 or more; the result
                // is the open share of the 25 samples.
                if (level.canSeeSky(sample) || level.getBrightness(LightLayer.SKY, sample) >= 13) {
                    openSamples++;
                }
            }
        }

        if (totalSamples <= 0) {
            return 0.0F;
        }

        return (float) openSamples / totalSamples;
    }

    private static int countNearbySolidCover(Level level, BlockPos eyePos) {
        int solidCover = 0;
        BlockPos.MutableBlockPos sample = new BlockPos.MutableBlockPos();

        for (int x = -ENCLOSURE_SAMPLE_RADIUS; x <= ENCLOSURE_SAMPLE_RADIUS; x++) {
            for (int z = -ENCLOSURE_SAMPLE_RADIUS; z <= ENCLOSURE_SAMPLE_RADIUS; z++) {
                // Checks the 9 blocks one level above the eye position and counts those that block
                // motion, giving 0 to 9.
                sample.set(eyePos.getX() + x, eyePos.getY() + 1, eyePos.getZ() + z);
                if (level.getBlockState(sample).blocksMotion()) {
                    solidCover++;
                }
            }
        }

        return solidCover;
    }

    /**
     * Hermite smoothstep: 0 at or below edge0, 1 at or above edge1, and 0.5 halfway between.
     */
    private static float smoothStep(float edge0, float edge1, float value) {
        float t = clamp01((value - edge0) / (edge1 - edge0));
        return t * t * (3.0F - 2.0F * t);
    }

    public static float clamp01(float value) {
        if (value < 0.0F) {
            return 0.0F;
        }
        if (value > 1.0F) {
            return 1.0F;
        }
        return value;
    }

    /**
     * Immutable resolved darkness result.
     */
    public record DarknessState(boolean enabled, float intensity, boolean night, boolean cave, boolean hasSkyLight) {
        public static DarknessState disabled() {
            return new DarknessState(false, 0.0F, false, false, true);
        }
    }
}
