// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a being with inventories and views.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends CommandSender {
    UUID getUniqueId();
    PlayerInventory getInventory();
    /** The open view; with no inventory open, the player's own crafting view. */
    InventoryView getOpenInventory();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
}
