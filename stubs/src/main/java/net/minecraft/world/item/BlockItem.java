// Stand-in for Minecraft's BlockItem.
package net.minecraft.world.item;

import net.minecraft.world.item.context.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }

    // As the game places: into air only, in the block's placement state, then the block's setPlacedBy.
    public boolean place(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        if (!context.getLevel().getBlockState(context.getClickedPos()).is(Blocks.AIR)
                || !context.getLevel().setBlock(context.getClickedPos(), state, 11)) {
            return false;
        }
        block.setPlacedBy(context.getLevel(), context.getClickedPos(), state, context.getPlayer(), context.getItemInHand());
        return true;
    }
}
