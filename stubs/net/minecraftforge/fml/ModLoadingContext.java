// Stand-in for Forge's ModLoadingContext: keeps the configs the mod being loaded registers; the server loads its
// SERVER ones.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();
    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    void setActiveModId(String modId) {
        activeModId = modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }

    /**
     * Only SERVER configs load here; Forge also loads COMMON and CLIENT configs from the game's
     * config folder at startup.
     */
    public void loadServerConfigs(Path serverConfigDirectory) {
        for (ModConfig config : configs) {
            if (config.type() == ModConfig.Type.SERVER) {
                try {
                    config.spec().load(serverConfigDirectory.resolve(config.fileName()));
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
    }
}
