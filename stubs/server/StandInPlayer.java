// Stand-in server (stubs/, not the Minecraft server): a typed player; prints what the player is told,
// shown and hears.
package server;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

class StandInPlayer implements Player {

    private final Console server;
    private final String name;
    private final UUID id;
    private final StandInInventory inventory = new StandInInventory(36, "Inventory");
    /** The player's own crafting view, open whenever no other inventory is. */
    private final InventoryView crafting = new InventoryView(new StandInInventory(5, "Crafting"), this, "Crafting");
    private InventoryView view = crafting;
    boolean online;
    boolean op;

    StandInPlayer(Console server, String name) {
        // As on a server in offline mode, the id follows from the name.
        this(server, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    StandInPlayer(Console server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public String getName() { return name; }

    @Override
    public boolean isOnline() { return online; }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + Console.strip(message));
    }

    @Override
    public boolean hasPermission(String permission) { return server.permits(permission, op); }

    /**
     * Always the same point in the server's world, unlike a real player, whose location follows
     * their movement.
     */
    @Override
    public Location getLocation() { return new Location(server.world, 0, 64, 0); }

    @Override
    public World getWorld() { return server.world; }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored; only the sound's name is printed.
        System.out.println("[" + name + "] (hears " + sound + ")");
    }

    @Override
    public void updateInventory() {
        // The console shows views on request, so there is nothing to resend.
    }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    @Override
    public InventoryView getOpenInventory() { return view; }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired here, unlike Bukkit, where listeners can cancel the
        // opening; only the close of the previous view is.
        closeInventory();
        String title = ((StandInInventory) inventory).title;
        view = new InventoryView(inventory, this, title);
        System.out.println("[" + name + "] (opens " + Console.strip(title) + ")");
        return view;
    }

    @Override
    public void closeInventory() {
        if (view == crafting) return;
        InventoryView closing = view;
        view = crafting;
        System.out.println("[" + name + "] (closes " + Console.strip(closing.getTitle()) + ")");
        server.fire(new InventoryCloseEvent(closing));
    }

    void click(int slot) {
        server.fire(new InventoryClickEvent(view, slot));
    }

    void printView() {
        System.out.println("[" + name + "] view: " + Console.strip(view.getTitle()));
        ((StandInInventory) view.getTopInventory()).print(true);
    }

    void printInventory() {
        System.out.println("[" + name + "] inventory:");
        inventory.print(false);
    }
}
