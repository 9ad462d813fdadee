// Stand-in for the Bukkit API (stubs/, not the Minecraft server): the world items drop into.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    Item dropItemNaturally(Location location, ItemStack item);
}
