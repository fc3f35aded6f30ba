// Stand-in for Minecraft's ServerLevel: blocks, loaded chunks, entities, raids, a random and a game
// time. Unless set, blocks below groundY are stone, the rest air.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    public final List<Raid> raids = new ArrayList<>();
    private final RandomSource random;
    private final int groundY;
    private long gameTime;

    public ServerLevel(long seed, int groundY) {
        random = new RandomSource(seed);
        this.groundY = groundY;
    }

    public void tick() {
        gameTime++;
        for (Raid raid : raids) raid.tick(this);
    }

    public void loadChunk(int chunkX, int chunkZ) { loadedChunks.add(List.of(chunkX, chunkZ)); }
    public boolean isLoaded(BlockPos pos) { return loadedChunks.contains(List.of(pos.getX() >> 4, pos.getZ() >> 4)); }
    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, pos.getY() >= getMinY() && pos.getY() < groundY ? BlockState.STONE : BlockState.AIR);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos) == BlockState.WATER ? FluidState.WATER : FluidState.EMPTY;
    }

    /**
     * The type is ignored and any non-air block counts, so water raises the height, unlike the
     * game's fluid-skipping types such as OCEAN_FLOOR.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinY();
    }

    /**
     * A fixed overworld range, whereas the game takes it from the level's dimension type.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }

    public boolean addFreshEntity(Entity entity) {
        return isLoaded(entity.blockPosition()) && entities.add(entity);
    }

    public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, null, player -> true); }

    // A null box takes the whole level.
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> box == null || box.intersects(e.getBoundingBox())).filter(filter).toList();
    }

    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }
}
