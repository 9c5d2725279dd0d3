// Stand-in for Minecraft's Player: position, effects, level and tick count. A client copy shares its body (position,
// effects, profile) with the server's player, as the integrated server keeps them in step.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.Level;

public abstract class Player {
    public int tickCount;
    private final Level level;
    private final UUID uuid;
    private final GameProfile profile;
    private final BlockPos.MutableBlockPos position;
    private final Set<MobEffect> effects;

    protected Player(Level level, GameProfile profile) {
        this.level = level;
        // A random UUID, unlike the game, which takes a player's UUID from its game profile.
        this.uuid = UUID.randomUUID();
        this.profile = profile;
        this.position = new BlockPos.MutableBlockPos();
        this.effects = new HashSet<>();
    }

    protected Player(Level level, Player body) {
        this.level = level;
        this.uuid = body.uuid;
        this.profile = body.profile;
        this.position = body.position;
        this.effects = body.effects;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public BlockPos blockPosition() {
        return position.immutable();
    }

    /**
     * Keeps only the block the point falls in, unlike the game, which keeps the exact position.
     */
    public void setPos(double x, double y, double z) {
        position.set((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.contains(effect);
    }

    public void addEffect(MobEffect effect) {
        effects.add(effect);
    }

    public void removeEffect(MobEffect effect) {
        effects.remove(effect);
    }
}
