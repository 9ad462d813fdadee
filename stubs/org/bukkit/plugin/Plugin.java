// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
    void onEnable();
    void onDisable();
}
