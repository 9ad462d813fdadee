/*
 * Opens a 27-slot challenge prompt for the challenged player, showing who sent the challenge and,
 * when a bet is set, how much. Every slot is first filled with the configured border item. The
 * info paper, accept button and deny button then overwrite slots 12, 14 and 16. Item materials
 * come from ConfigManager and all text is colorized through MessageConfig.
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
 * GUI shown to the challenged player.
 */
public class AcceptChallengeGUI {

    private final TicTacToe plugin;
    private final ConfigManager config;
    private final MessageConfig messages;

    public AcceptChallengeGUI(TicTacToe plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.messages = plugin.getMessageConfig();
    }

    public void open(Player target, Player challenger, double bet) {
        Inventory inv = Bukkit.createInventory(null, 27,
                MessageConfig.colorize("&8&lGame Challenge!"));

        // Fill with border
        for (int i = 0; i < 27; i++) {
            // The single-space name hides the border item's default name in its tooltip.
            inv.setItem(i, createItem(config.getBorder(), " "));
        }

        // Challenger info
        ItemStack info = createItem(Material.PAPER,
                "&6&lChallenge from &e" + challenger.getName(),
                "&7Click &a&lACCEPT &7or &c&lDENY");
        // A zero or negative bet keeps the two-line lore without a bet line; the bet is printed as
        // a raw double, so a bet of 50 shows as 50.0.
        if (bet > 0) {
            info = createItem(Material.PAPER,
                    "&6&lChallenge from &e" + challenger.getName(),
                    "&7Bet: &6" + bet,
                    "&7Click &a&lACCEPT &7or &c&lDENY");
        }
        inv.setItem(12, info);

        // Accept button
        ItemStack accept = createItem(config.getAcceptItem(),
                "&a&lACCEPT",
                "&7Accept the challenge from",
                "&e" + challenger.getName());
        inv.setItem(14, accept);

        // Deny button
        ItemStack deny = createItem(config.getDenyItem(),
                "&c&lDENY",
                "&7Decline the challenge");
        inv.setItem(16, deny);

        target.openInventory(inv);
    }

    /**
     * Colorizes the name and each lore line; lore is only set when at least one line is passed.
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
