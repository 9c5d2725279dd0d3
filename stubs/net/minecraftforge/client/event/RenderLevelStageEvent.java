// Stand-in for Forge's RenderLevelStageEvent: a stage of drawing the level in a frame; the stand-in client posts
// AFTER_LEVEL only.
package net.minecraftforge.client.event;

import net.minecraft.client.DeltaTracker;

public class RenderLevelStageEvent {
    private final Stage stage;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, float partialTick) {
        this.stage = stage;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public DeltaTracker getPartialTick() {
        // The argument is ignored; the game's tracker heeds pausing.
        return runsNormally -> partialTick;
    }

    public enum Stage {
        AFTER_LEVEL
    }
}
