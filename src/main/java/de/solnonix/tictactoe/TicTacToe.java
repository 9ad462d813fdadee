/*
 * Sets up and holds the plugin's shared state. On enable it writes the default config and
 * messages.yml into the data folder when they are absent, then builds the managers in dependency
 * order. It then hooks one TTTCommand to the tictactoe command as both executor and tab completer,
 * and registers the game listener. Other classes reach these managers through the getters or the
 * static instance. reloadConfigs re-reads both YAML sources into the existing config objects, and
 * onDisable saves stats.
 */
package de.solnonix.tictactoe;

import de.solnonix.tictactoe.command.TTTCommand;
import de.solnonix.tictactoe.config.ConfigManager;
import de.solnonix.tictactoe.config.MessageConfig;
import de.solnonix.tictactoe.economy.EconomyManager;
import de.solnonix.tictactoe.economy.RewardManager;
import de.solnonix.tictactoe.listener.GameListener;
import de.solnonix.tictactoe.manager.GameManager;
import de.solnonix.tictactoe.stats.StatsManager;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class TicTacToe extends JavaPlugin {

    private static TicTacToe instance;
    private ConfigManager configManager;
    private MessageConfig messageConfig;
    private EconomyManager economyManager;
    private RewardManager rewardManager;
    private StatsManager statsManager;
    private GameManager gameManager;

    private FileConfiguration messagesConfig;

    @Override
    public void onEnable() {
        // Assigned before anything else, so getInstance returns this plugin to any object that
        // calls it while the rest of setup runs.
        instance = this;

        // Save default configs
        saveDefaultConfig();
        // Must run before messages.yml is loaded below; on a first start the file would not yet
        // exist to be read.
        saveMessagesConfig();

        // Initialize managers
        configManager = new ConfigManager(getConfig());
        messagesConfig = YamlConfiguration.loadConfiguration(
            new File(getDataFolder(), "messages.yml")
        );
        messageConfig = new MessageConfig(messagesConfig);
        economyManager = new EconomyManager();
        rewardManager = new RewardManager(configManager, messageConfig, economyManager, getConfig());
        statsManager = new StatsManager(this);
        // The stats file name comes from the parsed config, so stats can only be loaded after
        // ConfigManager is built.
        statsManager.load(configManager.getStatsFile());
        gameManager = new GameManager(this);

        // Register commands
        TTTCommand tttCommand = new TTTCommand(this);
        // TTTCommand copies every manager reference through the getters in its constructor, so it
        // has to be created after all managers exist, or it would hold nulls.
        getCommand("tictactoe").setExecutor(tttCommand);
        getCommand("tictactoe").setTabCompleter(tttCommand);

        // Register listeners
        getServer().getPluginManager().registerEvents(new GameListener(this), this);

        getLogger().info("TicTacToe v" + getDescription().getVersion() + " enabled!");
    }

    @Override
    public void onDisable() {
        // Guards the case where enable stopped before the stats manager was created.
        if (statsManager != null) {
            statsManager.save();
        }
        getLogger().info("TicTacToe disabled!");
    }

    public void reloadConfigs() {
        reloadConfig();
        configManager.load();

        messagesConfig = YamlConfiguration.loadConfiguration(
            new File(getDataFolder(), "messages.yml")
        );
        // The existing MessageConfig is reloaded in place rather than replaced, so objects that
        // kept a reference to it at construction, like TTTCommand, use the same instance.
        messageConfig.load(messagesConfig);

        // Stats are only written out here, not reloaded, so in-memory counts carry across a
        // reload.
        statsManager.save();
    }

    private void saveMessagesConfig() {
        File msgFile = new File(getDataFolder(), "messages.yml");
        // Copies the bundled file only when none exists, so an edited messages.yml is never
        // overwritten.
        if (!msgFile.exists()) {
            saveResource("messages.yml", false);
        }
    }

    public static TicTacToe getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageConfig getMessageConfig() {
        return messageConfig;
    }

    public EconomyManager getEconomyManager() {
        return economyManager;
    }

    public RewardManager getRewardManager() {
        return rewardManager;
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public GameManager getGameManager() {
        return gameManager;
    }
}
