// Stand-in for the Bukkit API (stubs/, not the Minecraft server): the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;
    private Map<String, PluginCommand> commands;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return Logger.getLogger(description.getName()); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml again into the same configuration that getConfig() gives. */
    public void reloadConfig() {
        // Bukkit swaps in a fresh configuration and sets the jar's config.yml as its defaults;
        // this refills the same object with no defaults, so a key missing from the file yields the
        // caller's default.
        if (config == null) config = new YamlConfiguration();
        config.load(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** Copies a resource of the plug-in's jar into the data folder. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            // An existing file is kept silently here, while Bukkit logs a warning that it already
            // exists.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath());
        } catch (IOException e) {
            getLogger().severe("Could not save " + path + ": " + e.getMessage());
        }
    }

    /** The command that plugin.yml declares under this name or alias, else null. */
    public PluginCommand getCommand(String name) {
        if (commands == null) {
            commands = new HashMap<>();
            description.getCommands().forEach((key, section) -> {
                List<String> aliases = section != null && section.get("aliases") instanceof List<?> list
                        ? list.stream().map(String::valueOf).toList() : List.of();
                PluginCommand command = new PluginCommand();
                commands.put(key.toLowerCase(), command);
                aliases.forEach(alias -> commands.put(alias.toLowerCase(), command));
            });
        }
        return commands.get(name.toLowerCase());
    }
}
