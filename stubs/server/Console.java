// Stand-in server (stubs/, not the Minecraft server): it loads the plug-in from plugin.yml, lets
// typed players run commands and click slots, advances the clock and prints what players see and hear.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Console implements Server, PluginManager, ServicesManager, BukkitScheduler, ConsoleCommandSender {

    private interface Action {
        void run() throws Exception;
    }

    private record EventMethod(Listener listener, Method method) {
    }

    private record Task(long due, long order, Runnable runnable) implements BukkitTask {
    }

    /** Everyone who has joined, online or not, by lower-case name. */
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<EventMethod> eventMethods = new ArrayList<>();
    private final PriorityQueue<Task> tasks =
            new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingLong(Task::order));
    private final StandInEconomy economy;
    private final JavaPlugin plugin;
    private long tick;
    private long scheduled;

    final World world = (location, item) -> {
        System.out.println("[world] dropped " + item.getAmount() + " " + item.getType() + " at " + location);
        return new Item() { };
    };

    /** Starts the server in the folder, with or without an economy, and enables the plug-in. */
    public Console(File folder, boolean withEconomy) throws Exception {
        Bukkit.setServer(this);
        economy = withEconomy ? new StandInEconomy() : null;
        PluginDescriptionFile description =
                new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        Logger logger = Logger.getLogger(description.getName());
        logger.setUseParentHandlers(false);
        Arrays.stream(logger.getHandlers()).forEach(logger::removeHandler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                System.out.println("[" + record.getLoggerName() + "] " + level + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        guard("enabling " + description.getName(), plugin::onEnable);
    }

    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        String folder = args.length > 0 && !args[0].startsWith("--") ? args[0] : "target/server";
        Console console = new Console(new File(folder), !options.contains("--no-economy"));
        System.out.println("Commands: join NAME [op], quit NAME, cmd NAME|console LINE, tab NAME LINE, click NAME SLOT,"
                + " close NAME, view NAME, inventory NAME, money NAME AMOUNT, wait TICKS, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && console.exec(line)) {
            // each line is one console command
        }
        console.stop();
    }

    /** Runs one console line; false for stop. */
    public boolean exec(String line) {
        String[] words = line.trim().split(" ");
        guard(line, () -> {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "quit" -> quit(player(words[1]));
                case "cmd" -> dispatchCommand(sender(words[1]), line.trim().split(" ", 3)[2]);
                case "tab" -> tab(sender(words[1]), line.split(" ", 3)[2]);
                case "click" -> player(words[1]).click(Integer.parseInt(words[2]));
                case "close" -> player(words[1]).closeInventory();
                case "view" -> player(words[1]).printView();
                case "inventory" -> player(words[1]).printInventory();
                case "money" -> economy.set(player(words[1]), Double.parseDouble(words[2]));
                case "wait" -> advance(Long.parseLong(words[1]));
                case "stop", "" -> { }
                default -> System.out.println("Unknown console command: " + words[0]);
            }
        });
        return !words[0].equals("stop");
    }

    /** Disables the plug-in. */
    public void stop() {
        guard("disabling the plug-in", plugin::onDisable);
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null || !player.online) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? this : player(name);
    }

    private void join(String name, boolean op) {
        StandInPlayer player = players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(this, name));
        player.online = true;
        player.op = op;
        System.out.println(name + " joined the game" + (op ? " (op)" : ""));
    }

    private void quit(StandInPlayer player) {
        fire(new PlayerQuitEvent(player));
        player.closeInventory();
        player.online = false;
        System.out.println(player.getName() + " left the game");
    }

    private void tab(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = plugin.getCommand(parts[0]);
        List<String> completions = command == null || parts.length < 2 ? List.of()
                : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        System.out.println("[" + sender.getName() + "] completions: " + completions);
    }

    /** Moves the clock on by the ticks, running each task as it falls due. */
    public void advance(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            while (!tasks.isEmpty() && tasks.peek().due() <= tick) {
                Runnable task = tasks.poll().runnable();
                guard("running a task", task::run);
            }
        }
    }

    void fire(Object event) {
        for (EventMethod handler : eventMethods) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                guard("passing " + event.getClass().getSimpleName(), () -> handler.method().invoke(handler.listener(), event));
            }
        }
    }

    /** Runs the action; as a real server does, an exception is printed and the server goes on. */
    private void guard(String what, Action action) {
        try {
            action.run();
        } catch (Exception | Error e) {
            Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
            System.out.println("[server] error in '" + what + "':");
            cause.printStackTrace(System.out);
        }
    }

    /** Whether plugin.yml's default grants the permission; ops have every permission. */
    boolean permits(String permission, boolean op) {
        Map<String, Object> section = plugin.getDescription().getPermissions().get(permission);
        String def = section == null ? "op" : String.valueOf(section.getOrDefault("default", "op"));
        // Ops pass even a permission whose default is false, which Bukkit denies to ops.
        return op || def.equals("true") || def.equals("not op");
    }

    static String strip(String text) {
        return text.replaceAll("\u00A7.", "");
    }

    // ==================== Server ====================

    @Override
    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(String name) {
        // Bukkit's getPlayer(String) also matches online players by name prefix, whereas this stub
        // accepts only the exact name, ignoring case.
        return getPlayerExact(name);
    }

    @Override
    public Player getPlayerExact(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(p -> p.online).toList();
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
                .orElseGet(() -> new StandInPlayer(this, null, id));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null ? player : new StandInPlayer(this, name);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped here, while in Bukkit it comes back from the inventory's holder.
        return new StandInInventory(size, title);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = plugin.getCommand(parts[0]);
        if (command == null) {
            // No other plug-ins are here: the command line is only shown.
            System.out.println("[server] " + sender.getName() + " runs: " + commandLine);
            return false;
        }
        // No permission check runs before the executor, while Bukkit's plug-in command refuses a
        // sender who lacks a permission that plugin.yml sets for the command.
        guard("/" + commandLine, () -> command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
        return true;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() { return this; }

    @Override
    public ServicesManager getServicesManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found here, while Bukkit also registers the listener class's own
        // non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                eventMethods.add(new EventMethod(listener, method));
            }
        }
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class && economy != null ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable runnable, long delay) {
        Task task = new Task(tick + Math.max(1, delay), scheduled++, runnable);
        tasks.add(task);
        return task;
    }

    // ==================== the console as a sender ====================

    @Override
    public void sendMessage(String message) {
        System.out.println("[console] " + strip(message));
    }

    @Override
    public boolean hasPermission(String name) { return true; }

    @Override
    public String getName() { return "console"; }
}
