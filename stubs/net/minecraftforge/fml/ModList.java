// Stand-in for Forge's ModList: answers from the mods the loader loaded.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> modIds = new HashSet<>(Set.of("minecraft", "forge"));

    public static ModList get() {
        return INSTANCE;
    }

    void add(String modId) {
        modIds.add(modId);
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
