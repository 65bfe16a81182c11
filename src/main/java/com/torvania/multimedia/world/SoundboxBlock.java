/*
 * Defines the soundbox block, which owns a SoundboxBlockEntity. When the block is really removed
 * rather than changed in place, and its entity names a linked master whose block entity is a
 * display, that display is told to drop this position. This happens before super.onRemove, while
 * the soundbox entity can still be read.
 */
package com.torvania.multimedia.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SoundboxBlock extends Block implements EntityBlock {
    public SoundboxBlock(Properties properties) {
        super(properties);
    }

    // A linked soundbox that goes away is taken out of its display first.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof SoundboxBlockEntity soundbox
                && soundbox.linkedMasterPos() != null
                && level.getBlockEntity(soundbox.linkedMasterPos()) instanceof MultimediaBlockEntity display) {
            display.removeSoundbox(pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SoundboxBlockEntity(pos, state);
    }
}
