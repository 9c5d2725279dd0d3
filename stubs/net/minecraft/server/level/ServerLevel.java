// Stand-in for Minecraft's ServerLevel: a level that its server ticks.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, boolean hasSkyLight) {
        super(hasSkyLight);
        server.addLevel(this);
    }
}
