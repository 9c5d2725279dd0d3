// Stand-in for Minecraft's EffectInstance: the uniforms that its program JSON declares; it compiles no shader.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import java.util.HashMap;
import java.util.Map;

public class EffectInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    public EffectInstance(Iterable<String> uniformNames) {
        for (String name : uniformNames) {
            uniforms.put(name, new Uniform());
        }
    }

    /** An undeclared name gives a uniform that ignores what is set, as in the game. */
    public AbstractUniform safeGetUniform(String name) {
        return uniforms.getOrDefault(name, DUMMY_UNIFORM);
    }
}
