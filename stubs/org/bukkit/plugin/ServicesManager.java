// Stand-in for the Bukkit API (stubs/, not the Minecraft server): services one plug-in offers others.
package org.bukkit.plugin;

public interface ServicesManager {
    /** Null when no provider of the service is registered. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
