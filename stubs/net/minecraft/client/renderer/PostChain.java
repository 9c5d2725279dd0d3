// Stand-in for Minecraft's PostChain: reads the post effect and its programs' JSON; resize and process are plain,
// as it draws nothing.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    /** The chain most recently loaded, and whether it was closed since, for the host to report. */
    public static PostChain lastLoaded;
    public boolean closed;

    private final List<PostPass> passes = new ArrayList<>();

    public PostChain(TextureManager textureManager, ResourceManager resourceManager, RenderTarget screenTarget,
                     ResourceLocation location) throws IOException, JsonSyntaxException {
        for (JsonElement pass : readJson(resourceManager, location).getAsJsonArray("passes")) {
            ResourceLocation program = ResourceLocation.parse(pass.getAsJsonObject().get("name").getAsString());
            List<String> uniformNames = new ArrayList<>();
            // The game's own programs load without a file of the mod's.
            if (!"minecraft".equals(program.getNamespace())) {
                JsonObject programJson = readJson(resourceManager, ResourceLocation.fromNamespaceAndPath(
                        program.getNamespace(), "shaders/program/" + program.getPath() + ".json"));
                for (JsonElement uniform : programJson.getAsJsonArray("uniforms")) {
                    uniformNames.add(uniform.getAsJsonObject().get("name").getAsString());
                }
            }
            passes.add(new PostPass(new EffectInstance(uniformNames)));
        }
        lastLoaded = this;
    }

    private static JsonObject readJson(ResourceManager resourceManager, ResourceLocation location) throws IOException {
        try (Reader reader = resourceManager.openAsReader(location)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public void resize(int width, int height) {
    }

    public void process(float partialTick) {
    }

    @Override
    public void close() {
        closed = true;
    }
}
