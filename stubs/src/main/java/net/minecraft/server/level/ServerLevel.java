// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.nbt.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel() { super(false); }
    public List<ServerPlayer> players() { return players; }
    public void addNewPlayer(ServerPlayer player) { players.add(player); }

    // One tick: the game time advances, then each block entity's ticker from its block runs.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock block) {
                BlockEntityTicker ticker = block.getTicker(this, state, (BlockEntityType) blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
                }
            }
        }
    }

    // Stand-in for leaving and loading the world: each block entity is made anew from its saved tag.
    public void reload() {
        for (BlockEntity old : List.copyOf(blockEntities.values())) {
            CompoundTag tag = old.saveWithoutMetadata(null);
            removeBlockEntity(old.getBlockPos());
            BlockEntity loaded = ((EntityBlock) old.getBlockState().getBlock()).newBlockEntity(old.getBlockPos(), old.getBlockState());
            loaded.loadWithComponents(tag, null);
            addBlockEntity(loaded);
        }
    }
}
