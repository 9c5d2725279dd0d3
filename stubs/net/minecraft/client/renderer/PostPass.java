// Stand-in for Minecraft's PostPass: one pass of a post chain and its shader effect.
package net.minecraft.client.renderer;

public class PostPass {
    private final EffectInstance effect;

    public PostPass(EffectInstance effect) {
        this.effect = effect;
    }

    public EffectInstance getEffect() {
        return effect;
    }
}
