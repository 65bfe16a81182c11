// Stand-in for Minecraft's BlockPlaceContext (the game's takes a hit result).
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public record BlockPlaceContext(Player getPlayer, ItemStack getItemInHand, BlockPos getClickedPos) {
    public Level getLevel() { return getPlayer.level(); }
    public Direction getHorizontalDirection() { return getPlayer.getDirection(); }
}
