// Stand-in server (stubs/, not the Minecraft server): an inventory of item slots with a title.
package server;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

class StandInInventory implements PlayerInventory {

    private static final int MAX_STACK = 64;

    final String title;
    private final ItemStack[] items;

    StandInInventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) { return items[slot]; }

    @Override
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < added.length; i++) {
            int amount = added[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack here = items[slot];
                // Slots fill in index order, even an empty one before a later partial stack,
                // unlike Bukkit, which tops up partial stacks first.
                if (here == null) {
                    here = items[slot] = new ItemStack(added[i].getType(), 0);
                }
                if (here.getType() == added[i].getType()) {
                    // Every material stacks to 64 here; Bukkit caps at the material's own maximum.
                    int put = Math.min(MAX_STACK - here.getAmount(), amount);
                    here.setAmount(here.getAmount() + put);
                    amount -= put;
                }
            }
            if (amount > 0) left.put(i, new ItemStack(added[i].getType(), amount));
        }
        return left;
    }

    /** Prints each item, or with named only each item with a visible name: slot, material, name, lore. */
    void print(boolean named) {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) continue;
            ItemMeta meta = items[slot].getItemMeta();
            String name = meta != null && meta.hasDisplayName() ? Console.strip(meta.getDisplayName()) : "";
            if (named && name.isBlank()) continue;
            String lore = meta != null && meta.getLore() != null ? " " + Console.strip(String.join(" | ", meta.getLore())) : "";
            System.out.println("  " + slot + ": " + items[slot].getType() + " x" + items[slot].getAmount()
                    + (name.isEmpty() ? "" : " \"" + name + "\"") + lore);
        }
    }
}
