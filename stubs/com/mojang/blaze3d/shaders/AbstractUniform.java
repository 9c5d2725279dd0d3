// Stand-in for blaze3d's AbstractUniform: as the game's, this base ignores what is set.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public void set(float value) {
    }
}
