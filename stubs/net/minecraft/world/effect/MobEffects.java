// Stand-in for Minecraft's MobEffects: the effects the mod asks about.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect NIGHT_VISION = new MobEffect();

    private MobEffects() {
    }
}
