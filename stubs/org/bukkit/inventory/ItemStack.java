// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a stack of one material.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    /** Null for air, which carries no meta; a head's meta is a SkullMeta. */
    public ItemMeta getItemMeta() {
        if (meta == null && type != Material.AIR) meta = type == Material.PLAYER_HEAD ? new Skull() : new Meta();
        // This returns the stored meta itself, so edits show without setItemMeta; Bukkit hands out
        // a copy on each call.
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        // Keeps the very object given, where Bukkit stores a copy.
        this.meta = meta;
        return true;
    }

    private static class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;

        public String getDisplayName() { return displayName; }
        public void setDisplayName(String name) { displayName = name; }
        public boolean hasDisplayName() { return displayName != null; }
        public List<String> getLore() { return lore; }
        public void setLore(List<String> lore) { this.lore = lore; }
    }

    private static class Skull extends Meta implements SkullMeta {
        private OfflinePlayer owner;

        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
