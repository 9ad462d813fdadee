// Stand-in for an economy plug-in behind Vault (stubs/): balances in memory, starting at 0, each change printed.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

class StandInEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return balances.getOrDefault(player.getUniqueId(), 0.0) >= amount;
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return change(player, amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        return change(player, -amount);
    }

    @Override
    public String format(double amount) {
        return String.format("$%.2f", amount);
    }

    void set(OfflinePlayer player, double balance) {
        balances.put(player.getUniqueId(), balance);
        System.out.println("[economy] " + player.getName() + ": balance " + format(balance));
    }

    private EconomyResponse change(OfflinePlayer player, double amount) {
        double balance = balances.getOrDefault(player.getUniqueId(), 0.0) + amount;
        if (balance < 0) {
            // A withdrawal that would leave the balance below 0 fails and stores nothing. The
            // failure carries no amount, balance or error message, unlike Vault's EconomyResponse,
            // which holds all three.
            return new EconomyResponse(ResponseType.FAILURE);
        }
        balances.put(player.getUniqueId(), balance);
        System.out.println("[economy] " + player.getName() + ": " + (amount < 0 ? "-" : "+") + format(Math.abs(amount))
                + ", balance " + format(balance));
        return new EconomyResponse(ResponseType.SUCCESS);
    }
}
