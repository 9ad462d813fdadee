/*
 * Opens a 27-slot menu for picking the bot difficulty. All slots get the configured border item,
 * then the easy, medium and hard buttons overwrite slots 11, 13 and 15. Button materials come from
 * ConfigManager, and every name and lore line is colorized through MessageConfig before display.
 */
package de.solnonix.tictactoe.gui;

import de.solnonix.tictactoe.TicTacToe;
import de.solnonix.tictactoe.config.ConfigManager;
import de.solnonix.tictactoe.config.MessageConfig;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI for choosing bot difficulty.
 */
public class DifficultyGUI {

    private final TicTacToe plugin;
    private final ConfigManager config;
    private final MessageConfig messages;

    public DifficultyGUI(TicTacToe plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.messages = plugin.getMessageConfig();
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27,
                MessageConfig.colorize("&8&lSelect Difficulty"));

        // Fill border
        for (int i = 0; i < 27; i++) {
            // A new border item is built per slot, so each slot holds its own ItemStack rather
            // than one shared instance.
            inv.setItem(i, createItem(config.getBorder(), " "));
        }

        // Easy
        ItemStack easy = createItem(config.getEasyItem(),
                "&a&lEasy",
                "&7Makes random moves",
                "&8- No strategy involved");
        // Slots 11, 13 and 15 lie in the middle row of the three nine-slot rows, spaced one apart.
        inv.setItem(11, easy);

        // Medium
        ItemStack medium = createItem(config.getMediumItem(),
                "&e&lMedium",
                "&7Looks for winning moves",
                "&8- Blocks your wins too");
        inv.setItem(13, medium);

        // Hard
        ItemStack hard = createItem(config.getHardItem(),
                "&c&lHard",
                "&7Uses Minimax algorithm",
                "&8- Nearly unbeatable!");
        inv.setItem(15, hard);

        player.openInventory(inv);
    }

    /**
     * Lore is set only when lines are passed, so the border's single-space name appears with no
     * lore underneath.
     */
    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(MessageConfig.colorize(name));
        if (lore.length > 0) {
            meta.setLore(Arrays.stream(lore)
                    .map(MessageConfig::colorize)
                    .toList());
        }
        item.setItemMeta(meta);
        return item;
    }
}
