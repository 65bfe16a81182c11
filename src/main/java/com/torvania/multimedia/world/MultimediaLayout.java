/*
 * One display wall: master corner, in-plane axes, size in tiles, and member positions.
 */
package com.torvania.multimedia.world;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record MultimediaLayout(BlockPos masterPos, Direction right, Direction up, int width, int height, List<BlockPos> members) {
}
