// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a class holding event methods.
package org.bukkit.event;

public interface Listener {
}
