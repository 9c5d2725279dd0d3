// Stand-in for Minecraft's Level: a small block world. The caller sets solid blocks; the sky and the MOTION_BLOCKING
// heightmap follow from them. Sky light is 15 where the sky is seen, else 0, and block light 0, unless the caller
// sets a value. A client level shares its server level's blocks, light and time.
package net.minecraft.world.level;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level {
    /**
     * Fixed for every dimension here; the game takes the minimum height from the dimension type.
     */
    private static final int MIN_BUILD_HEIGHT = -64;

    private final boolean clientSide;
    private final DimensionType dimensionType;
    private final Set<BlockPos> solidBlocks;
    private final Map<LightLayer, Map<BlockPos, Integer>> setLight;
    /** Day time and game time. */
    private final long[] time;

    protected Level(boolean hasSkyLight) {
        this.clientSide = false;
        this.dimensionType = new DimensionType(hasSkyLight);
        this.solidBlocks = new HashSet<>();
        this.setLight = new EnumMap<>(LightLayer.class);
        this.time = new long[2];
        for (LightLayer layer : LightLayer.values()) {
            setLight.put(layer, new HashMap<>());
        }
    }

    protected Level(Level serverLevel) {
        this.clientSide = true;
        this.dimensionType = serverLevel.dimensionType;
        this.solidBlocks = serverLevel.solidBlocks;
        this.setLight = serverLevel.setLight;
        this.time = serverLevel.time;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public int getSeaLevel() {
        return 63;
    }

    public long getDayTime() {
        return time[0];
    }

    public void setDayTime(long dayTime) {
        time[0] = dayTime;
    }

    public long getGameTime() {
        return time[1];
    }

    public void tickTime() {
        time[0]++;
        time[1]++;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.blocksMotion()) {
            solidBlocks.add(pos.immutable());
        } else {
            solidBlocks.remove(pos);
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        return solidBlocks.contains(pos) ? BlockState.STONE : BlockState.AIR;
    }

    public boolean canSeeSky(BlockPos pos) {
        return getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos).getY() <= pos.getY();
    }

    /** The first free position above the column's highest solid block. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        int height = MIN_BUILD_HEIGHT;
        for (BlockPos solid : solidBlocks) {
            if (solid.getX() == pos.getX() && solid.getZ() == pos.getZ()) {
                height = Math.max(height, solid.getY() + 1);
            }
        }
        return new BlockPos(pos.getX(), height, pos.getZ());
    }

    public void setBrightness(LightLayer layer, BlockPos pos, int value) {
        setLight.get(layer).put(pos.immutable(), value);
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        Integer value = setLight.get(layer).get(pos);
        if (value != null) {
            return value;
        }
        return layer == LightLayer.SKY && dimensionType.hasSkyLight() && canSeeSky(pos) ? 15 : 0;
    }
}
