// Stand-in for Minecraft's ResourceManager: reads assets/<namespace>/<path> from the class path, so the mod's own files.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public BufferedReader openAsReader(ResourceLocation location) throws FileNotFoundException {
        // Reads only from the class path, unlike the game, which searches every enabled resource
        // pack.
        InputStream stream = ResourceManager.class.getClassLoader()
                .getResourceAsStream("assets/" + location.getNamespace() + "/" + location.getPath());
        if (stream == null) {
            throw new FileNotFoundException(location.toString());
        }
        return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }
}
