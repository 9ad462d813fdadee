// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a click on a slot of an open view, which
// numbers the top inventory's slots first and the player's own 36 after them.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

    private final InventoryView view;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    /** The slot in the clicked inventory; below the top one, the player's hotbar (0-8) comes last. */
    public int getSlot() {
        int own = rawSlot - view.getTopInventory().getSize();
        return own < 0 ? rawSlot : own < 27 ? own + 9 : own - 27;
    }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /** Null for a click outside both inventories. */
    public Inventory getClickedInventory() {
        int top = view.getTopInventory().getSize();
        if (rawSlot < 0 || rawSlot >= top + 36) return null;
        return rawSlot < top ? view.getTopInventory() : view.getPlayer().getInventory();
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory() != null ? getClickedInventory().getItem(getSlot()) : null;
    }
}
