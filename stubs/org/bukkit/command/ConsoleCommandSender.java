// Stand-in for the Bukkit API (stubs/, not the Minecraft server): the server console as a sender.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
