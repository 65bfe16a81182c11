/*
 * Defines the placeable screen tile, a block with a horizontal facing that owns a
 * MultimediaBlockEntity and supplies that entity's ticker. Placing a tile asks the block entity
 * code to rebuild the wall layout around the new position. Really removing a tile stops its
 * display and then rebuilds the layout from each neighbour in the screen plane, so the remaining
 * tiles regroup.
 */
package com.torvania.multimedia.world;

import com.torvania.multimedia.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class MultimediaBlock extends Block implements EntityBlock {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public MultimediaBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    // The screen faces the player who places it.
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The facing is the opposite of the placer's horizontal look: a player looking north gets
        // a tile facing south, toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    // The block entity exists only once the block is set, so the wall is joined here.
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        MultimediaBlockEntity.rebuildLayoutAround(level, pos);
    }

    // A removed tile resets its wall; its neighbours in the display plane form the rest again.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change that keeps the same block, such as a new facing, is not a removal, so the
        // display and the layout are left untouched.
        boolean removed = !state.is(newState.getBlock());
        if (removed && level.getBlockEntity(pos) instanceof MultimediaBlockEntity blockEntity) {
            blockEntity.stopDisplayForRemoval();
        }
        // The stop runs before super.onRemove, while this block entity can still be looked up. The
        // rebuilds run after it, so they no longer count this tile.
        super.onRemove(state, level, pos, newState, movedByPiston);
        if (removed) {
            // Right is the counter-clockwise turn of the facing. A south-facing tile gets east,
            // which is why the test wall's right side runs along increasing x.
            Direction right = state.getValue(FACING).getCounterClockWise();
            // Only the four in-plane neighbours get a rebuild, not the blocks in front or behind.
            // If the removal splits a wall, each side regroups from its own neighbour.
            for (Direction step : List.of(right, right.getOpposite(), Direction.UP, Direction.DOWN)) {
                MultimediaBlockEntity.rebuildLayoutAround(level, pos.relative(step));
            }
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MultimediaBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        BlockEntityTicker<MultimediaBlockEntity> ticker = MultimediaBlockEntity::tick;
        // The ticker is returned only for the display block entity type; any other type gets null,
        // and that check is what makes the unchecked cast hold.
        return type == ModBlockEntities.MULTIMEDIA.get() ? (BlockEntityTicker<T>) ticker : null;
    }
}
