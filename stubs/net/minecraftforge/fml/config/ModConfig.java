// Stand-in for Forge's ModConfig: a registered config spec, its type and file name.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
