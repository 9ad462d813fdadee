// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a player's own inventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
