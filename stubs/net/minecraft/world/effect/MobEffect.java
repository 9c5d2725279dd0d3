// Stand-in for Minecraft's MobEffect: an effect a player can have.
package net.minecraft.world.effect;

public class MobEffect {
}
