// Stand-in for Minecraft's BlockState: a block that is solid (stone) or not (air).
package net.minecraft.world.level.block.state;

public class BlockState {
    public static final BlockState STONE = new BlockState(true);
    public static final BlockState AIR = new BlockState(false);

    private final boolean blocksMotion;

    private BlockState(boolean blocksMotion) {
        this.blocksMotion = blocksMotion;
    }

    public boolean blocksMotion() {
        return blocksMotion;
    }
}
