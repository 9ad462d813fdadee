/*
 * Handles the tictactoe command. Non-players and players without tictactoe.use are turned away. No
 * argument or an unknown first argument opens the mode selection GUI, and each known subcommand
 * goes to its own handler. Handlers check GameManager, ConfigManager bet limits and the
 * challenger's balance, then send messages, open a GUI or pass the request on to GameManager.
 * Every path returns true, so Bukkit never prints the command's usage text. Tab completion
 * suggests subcommands, player names, difficulties or a bet hint by argument position, filtered by
 * the typed prefix.
 */
package de.solnonix.tictactoe.command;

import de.solnonix.tictactoe.TicTacToe;
import de.solnonix.tictactoe.config.ConfigManager;
import de.solnonix.tictactoe.config.MessageConfig;
import de.solnonix.tictactoe.economy.EconomyManager;
import de.solnonix.tictactoe.game.Game;
import de.solnonix.tictactoe.gui.ChallengeGUI;
import de.solnonix.tictactoe.gui.ChooseModeGUI;
import de.solnonix.tictactoe.gui.DifficultyGUI;
import de.solnonix.tictactoe.gui.GameGUI;
import de.solnonix.tictactoe.manager.GameManager;
import de.solnonix.tictactoe.stats.PlayerStats;
import de.solnonix.tictactoe.stats.StatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TTTCommand implements CommandExecutor, TabCompleter {

    private final TicTacToe plugin;
    private final ConfigManager config;
    private final MessageConfig messages;
    private final GameManager gameManager;
    private final EconomyManager economyManager;
    private final StatsManager statsManager;

    /**
     * References are copied once here, so the plugin must have built every manager before
     * constructing this command.
     */
    public TTTCommand(TicTacToe plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.messages = plugin.getMessageConfig();
        this.gameManager = plugin.getGameManager();
        this.economyManager = plugin.getEconomyManager();
        this.statsManager = plugin.getStatsManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(messages.get("general.player_only"));
            return true;
        }

        // Check base permission
        if (!player.hasPermission("tictactoe.use")) {
            player.sendMessage(messages.get("general.no_permission"));
            return true;
        }

        if (args.length == 0) {
            // Open mode selection GUI
            ChooseModeGUI gui = new ChooseModeGUI(plugin);
            gui.open(player);
            return true;
        }

        // Lower-casing makes subcommands case-insensitive; handlers get the full args array, so
        // args[1] is the first word after the subcommand.
        return switch (args[0].toLowerCase()) {
            case "challenge" -> handleChallenge(player, args);
            case "bot" -> handleBot(player, args);
            case "accept" -> handleAccept(player);
            case "deny" -> handleDeny(player);
            case "stats" -> handleStats(player);
            case "top" -> handleTop(player);
            case "reload" -> handleReload(player);
            // An unrecognised subcommand behaves exactly like running the command with no
            // arguments.
            default -> {
                ChooseModeGUI gui = new ChooseModeGUI(plugin);
                gui.open(player);
                yield true;
            }
        };
    }

    /**
     * Checks run in order: target online, not self, challenger free, target free. Only then is an
     * optional bet parsed, and the first failing check sends its message and stops.
     */
    private boolean handleChallenge(Player player, String[] args) {
        // Open challenge GUI if no target specified
        if (args.length < 2) {
            ChallengeGUI gui = new ChallengeGUI(plugin);
            gui.open(player);
            return true;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            player.sendMessage(messages.format("general.player_not_found"));
            return true;
        }

        if (target.equals(player)) {
            player.sendMessage(messages.get("game.challenge_self"));
            return true;
        }

        if (gameManager.isInGame(player.getUniqueId())) {
            player.sendMessage(messages.get("general.already_in_game"));
            return true;
        }

        if (gameManager.isInGame(target.getUniqueId())) {
            player.sendMessage(messages.format("general.target_in_game", "target", target.getName()));
            return true;
        }

        // Parse bet amount if provided
        double bet = 0;
        // A third argument is read only when bets are allowed; with bets disabled it is ignored
        // even if it is not a number, and the bet stays 0.
        if (args.length >= 3) {
            if (!config.isAllowBets()) {
                // Ignore bet amount when bets disabled
                bet = 0;
            } else {
                try {
                    bet = Double.parseDouble(args[2]);
                    // Both bounds are inclusive: with the defaults 10 and 1000, bets of 10 and
                    // 1000 pass while 9.5 or 1001 are rejected.
                    if (bet < config.getMinBet() || bet > config.getMaxBet()) {
                        player.sendMessage(messages.format("general.bet_out_of_range",
                            "min", String.valueOf(config.getMinBet()),
                            "max", String.valueOf(config.getMaxBet())));
                        return true;
                    }
                    // Only the challenger's balance is checked, and only when the economy is
                    // enabled; no money is moved here, the amount is just passed on with the
                    // challenge.
                    if (economyManager.isEnabled() && !economyManager.hasBalance(player, bet)) {
                        player.sendMessage(messages.get("general.not_enough_money"));
                        return true;
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(messages.get("general.invalid_bet"));
                    return true;
                }
            }
        }

        // A bet of 0 here means either no amount was typed or bets are disabled.
        gameManager.sendChallenge(player, target, bet);
        return true;
    }

    private boolean handleBot(Player player, String[] args) {
        // Checked before the GUI branch, so a player already in a game cannot even open the
        // difficulty picker.
        if (gameManager.isInGame(player.getUniqueId())) {
            player.sendMessage(messages.get("general.already_in_game"));
            return true;
        }

        if (args.length < 2) {
            // Open difficulty GUI
            DifficultyGUI gui = new DifficultyGUI(plugin);
            gui.open(player);
            return true;
        }

        // Start game with specified difficulty
        String difficulty = args[1].toLowerCase();
        // Only these three values start a game, compared after lower-casing, so "HARD" works but
        // any other word only prints usage.
        if (!difficulty.equals("easy") && !difficulty.equals("medium") && !difficulty.equals("hard")) {
            player.sendMessage(messages.getRaw("&cUsage: /ttt bot <easy|medium|hard>"));
            return true;
        }

        // The command opens the game GUI itself right after the game is created.
        Game game = gameManager.createPvBGame(player, difficulty);
        GameGUI gameGUI = new GameGUI(plugin);
        gameGUI.open(player, game);
        return true;
    }

    private boolean handleAccept(Player player) {
        boolean success = gameManager.acceptChallenge(player);
        // acceptChallenge reports whether a challenge was accepted; on false this fixed text is
        // shown instead of a message key.
        if (!success) {
            player.sendMessage(messages.getRaw("&cNo pending challenge found."));
        }
        return true;
    }

    private boolean handleDeny(Player player) {
        gameManager.denyChallenge(player);
        return true;
    }

    private boolean handleStats(Player player) {
        // getOrCreate returns a record even for a player who has never played, so the stats block
        // below always has values to show.
        PlayerStats stats = statsManager.getOrCreate(player.getUniqueId(), player.getName());

        player.sendMessage("");
        player.sendMessage(messages.getRaw("stats.title"));
        player.sendMessage(messages.formatRaw("stats.games_played", "games", String.valueOf(stats.getGamesPlayed())));
        player.sendMessage(messages.formatRaw("stats.wins", "wins", String.valueOf(stats.getWins())));
        player.sendMessage(messages.formatRaw("stats.losses", "losses", String.valueOf(stats.getLosses())));
        player.sendMessage(messages.formatRaw("stats.draws", "draws", String.valueOf(stats.getDraws())));
        player.sendMessage("");

        return true;
    }

    private boolean handleTop(Player player) {
        // At most 10 entries; positions are numbered from 1 in the order getTopPlayers returns
        // them.
        List<PlayerStats> top = statsManager.getTopPlayers(10);

        if (top.isEmpty()) {
            player.sendMessage(messages.get("stats.no_top"));
            return true;
        }

        player.sendMessage("");
        player.sendMessage(messages.getRaw("stats.top_title"));
        int pos = 1;
        for (PlayerStats stats : top) {
            player.sendMessage(messages.formatRaw("stats.top_entry",
                "position", String.valueOf(pos),
                "player", stats.getPlayerName(),
                "wins", String.valueOf(stats.getWins())));
            pos++;
        }
        player.sendMessage("");

        return true;
    }

    private boolean handleReload(Player player) {
        // Reload needs tictactoe.admin on top of the tictactoe.use check already passed in
        // onCommand.
        if (!player.hasPermission("tictactoe.admin")) {
            player.sendMessage(messages.get("general.no_permission"));
            return true;
        }

        plugin.reloadConfigs();
        player.sendMessage(messages.get("general.reloaded"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            completions.add("challenge");
            completions.add("bot");
            completions.add("accept");
            completions.add("deny");
            completions.add("stats");
            completions.add("top");
            // Hidden from players without tictactoe.admin, matching the permission check in
            // handleReload.
            if (sender.hasPermission("tictactoe.admin")) {
                completions.add("reload");
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("challenge")) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (!p.equals(sender)) {
                    completions.add(p.getName());
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("bot")) {
            completions.add("easy");
            completions.add("medium");
            completions.add("hard");
        } else if (args.length == 3 && args[0].equalsIgnoreCase("challenge") && config.isAllowBets()) {
            completions.add("<bet>");
        }

        // Filter by what's typed
        String filter = args[args.length - 1].toLowerCase();
        return completions.stream()
            .filter(s -> s.toLowerCase().startsWith(filter))
            .collect(Collectors.toList());
    }
}
