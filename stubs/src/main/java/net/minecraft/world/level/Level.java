// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public abstract class Level {
    public final boolean isClientSide;
    protected long gameTime;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }
    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }

    // The build height is loaded.
    public boolean isLoaded(BlockPos pos) { return pos.getY() >= -64 && pos.getY() <= 319; }
    public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    // The game's order: the state is stored, the old block's onRemove and the new one's onPlace run, then
    // the new block's entity is made and loaded.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates or client sync happen as they would in
        // the game.
        BlockState old = getBlockState(pos);
        if (!isLoaded(pos) || old.equals(state)) {
            return false;
        }
        states.put(pos, state);
        old.onRemove(this, pos, state, false);
        state.onPlace(this, pos, old, false);
        if (state.getBlock() instanceof EntityBlock block && !blockEntities.containsKey(pos)) {
            addBlockEntity(block.newBlockEntity(pos, state));
        }
        return true;
    }

    protected void addBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        blockEntity.onLoad();
    }

    /**
     * isMoving is ignored, while the game adds flag 64 for it and leaves the block's fluid, such
     * as water, in place.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }
}
