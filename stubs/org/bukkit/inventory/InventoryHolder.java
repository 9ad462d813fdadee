// Stand-in for the Bukkit API (stubs/, not the Minecraft server): the owner of an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
