package de.solnonix.tictactoe.economy;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Money through Vault's economy. Without Vault or a registered economy it is disabled and no
 * transaction succeeds.
 */
public class EconomyManager {

    private Economy economy;

    public EconomyManager() {
        try {
            RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
            economy = provider != null ? provider.getProvider() : null;
        } catch (NoClassDefFoundError e) {
            // Vault is a soft dependency and may not be installed.
            economy = null;
        }
    }

    public boolean isEnabled() {
        return economy != null;
    }

    public boolean hasBalance(Player player, double amount) {
        return economy != null && economy.has(player, amount);
    }

    public boolean deposit(Player player, double amount) {
        return economy != null && economy.depositPlayer(player, amount).transactionSuccess();
    }

    public boolean withdraw(Player player, double amount) {
        return economy != null && economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public String format(double amount) {
        return economy.format(amount);
    }
}
