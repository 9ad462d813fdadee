// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a point in a world.
package org.bukkit;

public class Location {

    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }
}
