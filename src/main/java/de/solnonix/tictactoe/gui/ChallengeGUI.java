package de.solnonix.tictactoe.gui;

import de.solnonix.tictactoe.TicTacToe;
import de.solnonix.tictactoe.config.MessageConfig;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * GUI listing the online players to challenge, one head each, named with the player's name.
 */
public class ChallengeGUI {

    private final TicTacToe plugin;

    public ChallengeGUI(TicTacToe plugin) {
        this.plugin = plugin;
    }

    /**
     * Holds nothing but the heads, since the click handler reads a player's name off any named
     * item. Players beyond the 54 slots are left out.
     */
    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54,
                MessageConfig.colorize("&8&lChallenge Player"));

        int slot = 0;
        for (Player target : Bukkit.getOnlinePlayers()) {
            if (target.equals(player) || slot >= inv.getSize()) continue;
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            meta.setOwningPlayer(target);
            meta.setDisplayName(MessageConfig.colorize("&e" + target.getName()));
            head.setItemMeta(meta);
            inv.setItem(slot++, head);
        }

        player.openInventory(inv);
    }
}
