// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a player on the server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;

public interface Player extends HumanEntity, OfflinePlayer {
    Location getLocation();
    World getWorld();
    void playSound(Location location, Sound sound, float volume, float pitch);
    void updateInventory();
}
