package de.solnonix.tictactoe.listener;

import de.solnonix.tictactoe.TicTacToe;
import de.solnonix.tictactoe.config.ConfigManager;
import de.solnonix.tictactoe.config.MessageConfig;
import de.solnonix.tictactoe.game.Game;
import de.solnonix.tictactoe.gui.ChallengeGUI;
import de.solnonix.tictactoe.gui.DifficultyGUI;
import de.solnonix.tictactoe.gui.GameGUI;
import de.solnonix.tictactoe.manager.GameManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Handles all GUI inventory click events and game-related events
 */
public class GameListener implements Listener {
    
    private final TicTacToe plugin;
    private final ConfigManager config;
    private final MessageConfig messages;
    private final GameManager gameManager;
    
    public GameListener(TicTacToe plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.messages = plugin.getMessageConfig();
        this.gameManager = plugin.getGameManager();
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (event.getClickedInventory() == null) return;
        // A click in the player's own inventory below a GUI is cancelled like any other, but
        // selects nothing.
        boolean inGui = event.getClickedInventory().equals(event.getView().getTopInventory());
        
        // Titles are compared after colorizing, so the checks below must use the same colour codes
        // the GUIs were built with. Order matters: the main menu title also starts with the game
        // prefix, so its exact check has to run before the prefix check in the game branch.
        String title = event.getView().getTitle();
        String guiTitle = MessageConfig.colorize(config.getGuiTitle());
        
        // Check which GUI was clicked by matching title; clicks are cancelled only in our GUIs
        if (title.equals(MessageConfig.colorize("&8&lTicTacToe"))) {
            // Choose Mode GUI
            event.setCancelled(true);
            if (inGui) handleChooseModeClick(player, event.getSlot());
        } else if (title.equals(MessageConfig.colorize("&8&lSelect Difficulty"))) {
            // Difficulty Selection GUI
            event.setCancelled(true);
            if (inGui) handleDifficultyClick(player, event.getSlot());
        } else if (title.equals(MessageConfig.colorize("&8&lChallenge Player"))) {
            // Player Challenge GUI
            event.setCancelled(true);
            if (inGui) handleChallengePlayerClick(player, event);
        } else if (title.equals(MessageConfig.colorize("&8&lGame Challenge!"))) {
            // Accept Challenge GUI
            event.setCancelled(true);
            if (inGui) handleAcceptChallengeClick(player, event.getSlot());
        } else if (title.startsWith(MessageConfig.colorize("&8&lTicTacToe")) || title.equals(guiTitle)) {
            // Game GUI
            event.setCancelled(true);
            // The click is already cancelled at this point, so items in a game GUI stay locked
            // even for someone who is no longer in a game.
            if (!inGui || !gameManager.isInGame(player.getUniqueId())) return;
            
            Game game = gameManager.getGame(player.getUniqueId());
            // After a win or draw the game stays registered for up to 60 ticks while the game-over
            // view shows; clicks in that window do nothing here.
            if (game.getState() != Game.State.IN_PROGRESS) return;
            
            gameManager.handlePlayerMove(player, event.getSlot());
        }
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Non-player viewers are ignored.
        if (!(event.getPlayer() instanceof Player player)) return;
        
        String title = event.getView().getTitle();
        
        // If closing accept challenge GUI without accepting, deny the challenge
        if (title.equals(MessageConfig.colorize("&8&lGame Challenge!"))) {
            GameManager.Challenge challenge = gameManager.getPendingChallenge(player.getUniqueId());
            if (challenge != null && challenge.getState() == GameManager.Challenge.State.PENDING) {
                // Both accepting and declining remove the challenge before the inventory closes,
                // so this only fires when the GUI is closed some other way.
                gameManager.denyChallenge(player);
            }
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        gameManager.handlePlayerQuit(event.getPlayer());
    }
    
    // ==================== GUI HANDLERS ====================
    
    private void handleChooseModeClick(Player player, int slot) {
        // Slot numbers in ChooseModeGUI
        // 11 = PvP (Versus Player)
        // 13 = PvE (Versus Bot)
        // 15 = Statistics
        
        switch (slot) {
            case 11 -> {
                // PvP - Open challenge player GUI
                ChallengeGUI challengeGUI = new ChallengeGUI(plugin);
                challengeGUI.open(player);
            }
            case 13 -> {
                // PvE - Open difficulty selection GUI
                DifficultyGUI difficultyGUI = new DifficultyGUI(plugin);
                difficultyGUI.open(player);
            }
            // Runs the registered "tictactoe" command as the player. This relies on a command
            // being declared under that exact name.
            case 15 -> {
                // Statistics - Close GUI and show stats
                player.closeInventory();
                
                // Trigger stats command
                plugin.getCommand("tictactoe").execute(player, "tictactoe", new String[]{"stats"});
            }
        }
    }
    
    private void handleDifficultyClick(Player player, int slot) {
        // Slot numbers in DifficultyGUI
        // 11 = Easy
        // 13 = Medium
        // 15 = Hard
        
        String difficulty = switch (slot) {
            case 11 -> "easy";
            case 13 -> "medium";
            case 15 -> "hard";
            default -> null;
        };
        
        // Filler slots and any slot other than 11, 13 and 15 are ignored.
        if (difficulty == null) {
            return;
        }
        
        // This must be checked before creating a game, because registering a second game would
        // replace the player's entry in the active game map.
        if (gameManager.isInGame(player.getUniqueId())) {
            player.sendMessage(messages.get("general.already_in_game"));
            player.closeInventory();
            return;
        }
        
        // Create PvB game and open game GUI
        Game game = gameManager.createPvBGame(player, difficulty);
        GameGUI gameGUI = new GameGUI(plugin);
        gameGUI.open(player, game);
    }
    
    private void handleChallengePlayerClick(Player player, InventoryClickEvent event) {
        // Check if this is the player to challenge
        ItemStack item = event.getCurrentItem();
        // Clicks on empty slots carry no target.
        if (item == null || item.getType() == Material.AIR) return;
        
        // Extract player name from item name
        if (item.getItemMeta() != null && item.getItemMeta().hasDisplayName()) {
            String displayName = item.getItemMeta().getDisplayName();
            // Remove color codes and get the player name
            String targetName = MessageConfig.strip(displayName);
            
            // Find the player
            Player target = Bukkit.getPlayerExact(targetName);
            // The item name must be exactly an online player's name once colours are stripped. An
            // offline or renamed player ends up here.
            if (target == null) {
                player.sendMessage(messages.get("general.player_not_found"));
                return;
            }
            
            if (gameManager.isInGame(player.getUniqueId())) {
                player.sendMessage(messages.get("general.already_in_game"));
                player.closeInventory();
                return;
            }
            
            if (gameManager.isInGame(target.getUniqueId())) {
                player.sendMessage(messages.format("general.target_in_game", "target", target.getName()));
                player.closeInventory();
                return;
            }
            
            // Close GUI and send challenge
            player.closeInventory();
            // Challenges from this GUI never carry a bet, so no economy check or payout happens
            // for them. sendChallenge returns false without any message if the target already has
            // a pending challenge.
            gameManager.sendChallenge(player, target, 0.0);
        }
    }
    
    private void handleAcceptChallengeClick(Player player, int slot) {
        // Slot numbers in AcceptChallengeGUI
        // 14 = Accept
        // 16 = Decline
        
        if (slot == 14) {
            // acceptChallenge closes and replaces the GUI on success. If either player lacks the
            // money, the accept GUI stays open.
            gameManager.acceptChallenge(player);
        } else if (slot == 16) {
            // Denying first removes the challenge, so the close that follows does not deny it a
            // second time.
            gameManager.denyChallenge(player);
            player.closeInventory();
        }
    }
}
