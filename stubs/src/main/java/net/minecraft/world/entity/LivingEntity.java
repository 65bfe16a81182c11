// Stand-in for Minecraft's LivingEntity, with the Entity members that are called.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.world.level.*;

public abstract class LivingEntity {
    private final Level level;
    private double x, y, z;
    private Direction direction = Direction.NORTH;

    protected LivingEntity(Level level) { this.level = level; }
    public Level level() { return level; }

    // Stand-in: the game's moveTo takes a rotation.
    public void moveTo(double x, double y, double z, Direction facing) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.direction = facing;
    }

    public Direction getDirection() { return direction; }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
