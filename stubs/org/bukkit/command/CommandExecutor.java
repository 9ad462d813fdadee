// Stand-in for the Bukkit API (stubs/, not the Minecraft server): runs a command.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
