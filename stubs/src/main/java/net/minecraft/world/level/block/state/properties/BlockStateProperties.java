// Stand-in for Minecraft's BlockStateProperties.
package net.minecraft.world.level.block.state.properties;

import java.util.*;

import net.minecraft.core.*;

public final class BlockStateProperties {
    public static final Property<Direction> HORIZONTAL_FACING =
            new Property<>(List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));

    private BlockStateProperties() { }
}
