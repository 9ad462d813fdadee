// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a task on the server's clock.
package org.bukkit.scheduler;

public interface BukkitTask {
}
