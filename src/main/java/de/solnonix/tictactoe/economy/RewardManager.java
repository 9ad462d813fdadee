/*
 * Pays out end-of-game rewards to one player: a win grants money, the configured items and the
 * configured console commands, while a loss or a draw grants money only. Money amounts come from
 * ConfigManager and are paid through EconomyManager, which also formats the amount for the chat
 * message. The item and command lists are read straight from the FileConfiguration under
 * rewards.win.items and rewards.win.commands. The give methods share no mutable state, so callers
 * may invoke them in any order.
 */
package de.solnonix.tictactoe.economy;

import de.solnonix.tictactoe.config.ConfigManager;
import de.solnonix.tictactoe.config.MessageConfig;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles reward distribution for wins, losses, and draws.
 */
public class RewardManager {

    private final ConfigManager configManager;
    private final MessageConfig messageConfig;
    private final EconomyManager economyManager;
    private final FileConfiguration config;

    public RewardManager(ConfigManager configManager, MessageConfig messageConfig,
                         EconomyManager economyManager, FileConfiguration config) {
        this.configManager = configManager;
        this.messageConfig = messageConfig;
        this.economyManager = economyManager;
        this.config = config;
    }

    /**
     * Grant all rewards for winning a game.
     */
    public void giveWinRewards(Player player) {
        giveMoney(player, configManager.getWinMoney());
        giveItems(player, "rewards.win.items");
        executeCommands(player, "rewards.win.commands");
    }

    /**
     * Grant all rewards for losing a game.
     */
    public void giveLoseRewards(Player player) {
        giveMoney(player, configManager.getLoseMoney());
    }

    /**
     * Grant all rewards for drawing a game.
     */
    public void giveDrawRewards(Player player) {
        giveMoney(player, configManager.getDrawMoney());
    }

    private void giveMoney(Player player, double amount) {
        // A zero or negative configured amount means no money reward, so neither a deposit nor a
        // message happens.
        if (amount <= 0) return;
        // The message is sent only when the deposit reports success.
        if (economyManager.deposit(player, amount)) {
            player.sendMessage(messageConfig.format("economy.money_earned",
                    "amount", economyManager.format(amount)));
        }
    }

    @SuppressWarnings("unchecked")
    private void giveItems(Player player, String path) {
        if (!config.isList(path)) return;

        List<?> items = config.getList(path);
        if (items == null) return;

        for (Object obj : items) {
            // Each list entry must be a map with material and amount keys, such as material
            // DIAMOND and amount 2; any other entry is skipped.
            if (!(obj instanceof Map<?, ?> rawMap)) continue;
            Map<String, Object> itemMap = (Map<String, Object>) rawMap;

            String matName = (String) itemMap.getOrDefault("material", "STONE");
            int amount = ((Number) itemMap.getOrDefault("amount", 1)).intValue();

            // The name is upper-cased before lookup, so diamond resolves to DIAMOND; an unknown
            // name skips just that entry.
            Material material = Material.getMaterial(matName.toUpperCase());
            if (material == null) continue;

            // Items that don't fit into the inventory are dropped at the player's feet
            ItemStack item = new ItemStack(material, amount);
            player.getInventory().addItem(item).values()
                    .forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));
        }
    }

    private void executeCommands(Player player, String path) {
        if (!config.isList(path)) return;

        List<String> commands = config.getStringList(path);
        for (String cmd : commands) {
            // Each command runs as the console with %player% replaced by the player's name, so
            // give %player% diamond 1 becomes give <name> diamond 1.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    cmd.replace("%player%", player.getName()));
        }
    }
}
