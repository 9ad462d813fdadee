// Stand-in for the Bukkit API (stubs/, not the Minecraft server): a view that closes.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent {

    private final InventoryView view;

    public InventoryCloseEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getPlayer() { return view.getPlayer(); }
}
