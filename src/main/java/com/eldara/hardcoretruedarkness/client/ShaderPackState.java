package com.eldara.hardcoretruedarkness.client;

/**
 * Chooses how darkness is enforced on screen for the detected shader setup.
 */
public final class ShaderPackState {
    private ShaderPackState() {
    }

    /**
     * A shader loader replaces the vanilla post pipeline, so only the lightmap is darkened there.
     */
    public static RenderingPath getRenderingPath(ShaderCompatibilityGuard.DetectionReport report) {
        // Any detected loader gives LIGHTMAP_ONLY; only its presence is read, not which loader it
        // is.
        return report.shaderLoaderPresent() ? RenderingPath.LIGHTMAP_ONLY : RenderingPath.FINAL_POST_PASS;
    }

    public enum RenderingPath {
        FINAL_POST_PASS,
        LIGHTMAP_ONLY
    }
}
