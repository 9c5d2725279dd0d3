// Stand-in for blaze3d's Uniform: a uniform that a shader program declares, holding its value.
package com.mojang.blaze3d.shaders;

public class Uniform extends AbstractUniform {
    private float value;

    @Override
    public void set(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }
}
