// Stand-in for the Bukkit API (stubs/, not the Minecraft server): an item lying in the world.
package org.bukkit.entity;

public interface Item {
}
