// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos relative(Direction direction) { return relative(direction, 1); }

    public BlockPos relative(Direction d, int n) {
        return new BlockPos(getX + d.getStepX() * n, getY + d.getStepY() * n, getZ + d.getStepZ() * n);
    }

    public BlockPos above(int n) { return relative(Direction.UP, n); }
    public BlockPos subtract(BlockPos o) { return new BlockPos(getX - o.getX, getY - o.getY, getZ - o.getZ); }
    /**
     * With no mutable subclass here, every position gets itself back; the game's mutable positions
     * return a copy.
     */
    public BlockPos immutable() { return this; }

    public double distSqr(BlockPos o) {
        double dx = getX - o.getX, dy = getY - o.getY, dz = getZ - o.getZ;
        return dx * dx + dy * dy + dz * dz;
    }

    // 26 bits of X, 26 of Z, 12 of Y.
    public long asLong() { return ((long) getX & 0x3FFFFFFL) << 38 | ((long) getZ & 0x3FFFFFFL) << 12 | (getY & 0xFFFL); }
    public static BlockPos of(long p) { return new BlockPos((int) (p >> 38), (int) (p << 52 >> 52), (int) (p << 26 >> 38)); }
    public String toShortString() { return getX + ", " + getY + ", " + getZ; }
}
