/*
 * Mixin accessor that exposes the private list of post-processing passes inside a vanilla
 * PostChain through the prefixed getter.
 */
package com.eldara.hardcoretruedarkness.mixin;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PostChain.class)
public interface PostChainAccessor {
    @Accessor("passes")
    List<PostPass> hardcore_true_darkness$getPasses();
}
