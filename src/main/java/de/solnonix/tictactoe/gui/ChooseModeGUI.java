/*
 * Opens the 27-slot main menu with three choices: challenge a player, play against the bot, or
 * view statistics. The whole inventory is filled with the border item first. The three buttons
 * then overwrite slots 11, 13 and 15, each using a material from ConfigManager. The challenge
 * button goes through createPlayerHead so that a head material can show a skin, while the other
 * buttons use the plain createItem.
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
import org.bukkit.inventory.meta.SkullMeta;

/**
 * GUI for choosing game mode: PvP or vs Bot.
 */
public class ChooseModeGUI {

    private final TicTacToe plugin;
    private final ConfigManager config;
    private final MessageConfig messages;

    public ChooseModeGUI(TicTacToe plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.messages = plugin.getMessageConfig();
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27,
                MessageConfig.colorize("&8&lTicTacToe"));

        // Fill border
        for (int i = 0; i < 27; i++) {
            // Border items go in first because the later setItem calls replace them at the button
            // slots.
            inv.setItem(i, createItem(config.getBorder(), " "));
        }

        // PvP option (center-left)
        ItemStack challengeItem = createPlayerHead(config.getChallengeItem(),
                "&e&lChallenge Player",
                "&7Challenge another player", "&7to a TicTacToe duel!");
        inv.setItem(11, challengeItem);

        // Bot option (center)
        ItemStack botItem = createItem(config.getBotItem(),
                "&e&lPlay vs Bot",
                "&7Play against a bot",
                "&7Choose your difficulty!");
        inv.setItem(13, botItem);

        // Stats option (center-right)
        ItemStack statsItem = createItem(config.getStatsItem(),
                "&e&lYour Stats",
                "&7View your TicTacToe statistics");
        inv.setItem(15, statsItem);

        // Opening this inventory replaces whatever view the player had open.
        player.openInventory(inv);
    }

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

    /**
     * Builds a button like createItem. When the configured material yields a SkullMeta, the head's
     * owner is set to the player looked up by a fixed name. Any other material keeps its normal
     * look.
     */
    private ItemStack createPlayerHead(Material material, String name, String... lore) {
        // Only a material whose meta is a SkullMeta gets the owner below.
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_Question"));
        }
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
