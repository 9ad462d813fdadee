/*
 * Keeps every running game and every pending challenge in two concurrent maps keyed by player
 * UUID. A PvP game is stored under both players and a bot game under its one player. A challenge
 * runs from sendChallenge, which opens the target's accept view, to acceptChallenge, which creates
 * and opens the game, or else to denyChallenge or a timed expiry. Each click on the board goes
 * through handlePlayerMove, which checks the turn and the cell, redraws both views, then either
 * ends the game or schedules the bot's reply. handleGameEnd and handlePlayerQuit settle stats,
 * rewards and bets, then drop the game after a delay.
 */
package de.solnonix.tictactoe.manager;

import de.solnonix.tictactoe.TicTacToe;
import de.solnonix.tictactoe.bot.BotPlayer;
import de.solnonix.tictactoe.config.ConfigManager;
import de.solnonix.tictactoe.config.MessageConfig;
import de.solnonix.tictactoe.economy.EconomyManager;
import de.solnonix.tictactoe.economy.RewardManager;
import de.solnonix.tictactoe.game.Game;
import de.solnonix.tictactoe.gui.AcceptChallengeGUI;
import de.solnonix.tictactoe.gui.GameGUI;
import de.solnonix.tictactoe.stats.StatsManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Manages all active games and challenges
 */
public class GameManager {
    
    private final TicTacToe plugin;
    private final ConfigManager config;
    private final MessageConfig messages;
    private final EconomyManager economyManager;
    private final RewardManager rewardManager;
    private final StatsManager statsManager;
    /**
     * One GameGUI instance serves every game, for opening, redrawing and the game-over view.
     */
    private final GameGUI gameGUI;
    
    /**
     * A PvP game appears here twice, under each player's UUID, with both keys pointing to the same
     * Game object, so every removal has to clear both keys, as removeGame does. The bot has no
     * key.
     */
    private final Map<UUID, Game> activeGames;
    /**
     * Keyed by the target's UUID, so a player can hold at most one challenge as target, and
     * sendChallenge refuses a second while the first is pending.
     */
    private final Map<UUID, Challenge> pendingChallenges;
    
    public GameManager(TicTacToe plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.messages = plugin.getMessageConfig();
        this.economyManager = plugin.getEconomyManager();
        this.rewardManager = plugin.getRewardManager();
        this.statsManager = plugin.getStatsManager();
        this.gameGUI = new GameGUI(plugin);
        
        this.activeGames = new ConcurrentHashMap<>();
        this.pendingChallenges = new ConcurrentHashMap<>();
    }
    
    /**
     * Checks if a player is in a game
     */
    public boolean isInGame(UUID playerId) {
        // Also true for the second player of a PvP game, since registerGame stores both keys.
        return activeGames.containsKey(playerId);
    }
    
    /**
     * Gets a player's active game
     */
    public Game getGame(UUID playerId) {
        return activeGames.get(playerId);
    }
    
    // ==================== GAME CREATION ====================
    
    /**
     * Creates a PvP game between two players
     */
    public Game createPvPGame(Player p1, Player p2, double bet) {
        Game game = new Game(p1.getUniqueId(), p2.getUniqueId(), Game.Type.PVP);
        // Only the amount is stored here; no money moves until handleGameEnd takes it from the
        // loser.
        game.setBet(bet);
        // Starting in IN_PROGRESS lets the listener pass board clicks through at once.
        game.setState(Game.State.IN_PROGRESS); // Start the game directly
        
        registerGame(game);
        return game;
    }
    
    /**
     * Creates a PvB game against an AI
     */
    public Game createPvBGame(Player player, String difficulty) {
        Game game = new Game(player.getUniqueId(), Game.Type.PVB);
        game.setState(Game.State.IN_PROGRESS); // Start the game directly
        // Stored as a string and read back by BotPlayer.create on every bot turn.
        game.setBotDifficulty(difficulty);
        
        registerGame(game);
        return game;
    }
    
    /**
     * Registers a game in the manager
     */
    private void registerGame(Game game) {
        // A game with no second player is stored under one key only.
        activeGames.put(game.getPlayer1(), game);
        if (game.getPlayer2() != null) {
            activeGames.put(game.getPlayer2(), game);
        }
    }
    
    /**
     * Removes a game from the manager
     */
    public void removeGame(Game game) {
        // Clears both keys, so isInGame becomes false for both players together.
        activeGames.remove(game.getPlayer1());
        if (game.getPlayer2() != null) {
            activeGames.remove(game.getPlayer2());
        }
    }
    
    // ==================== GAME PLAY ====================
    
    /**
     * Handles a player clicking on a slot
     */
    public void handlePlayerMove(Player player, int slot) {
        UUID uuid = player.getUniqueId();
        
        Game game = activeGames.get(uuid);
        if (game == null) return;
        
        // Find row and col from slot
        int row = -1, col = -1;
        // Searches the 3x3 grid for the cell whose Game.getSlot equals the clicked slot. If no
        // cell matches, for example a decorative border slot, row stays -1.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (Game.getSlot(r, c) == slot) {
                    row = r;
                    col = c;
                    break;
                }
            }
        }
        
        if (row == -1) return; // Invalid slot
        
        // Check if it's the player's turn
        if (game.getCurrentPlayer() != game.getPlayerNumber(uuid)) {
            // The turn check comes before the cell check, and both reject with a sound without
            // touching the game.
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1);
            return;
        }
        
        // Check if the slot is empty
        if (game.getBoard()[row][col] != 0) {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1);
            return;
        }
        
        // Make the move
        boolean moved = game.makeMove(row, col);
        // makeMove can still refuse the move, and then nothing is redrawn.
        if (!moved) return;
        
        // Play sound
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1);
        
        // Update GUIs
        updateGameGUIs(game);
        
        // Check for game end
        if (game.getState() == Game.State.FINISHED_WIN || 
            game.getState() == Game.State.FINISHED_DRAW) {
            // Returning here keeps a finished game from scheduling a bot move.
            handleGameEnd(game);
            return;
        }
        
        // If PvB, make bot move
        if (game.getType() == Game.Type.PVB) {
            // The bot only moves in answer to a human move, after a delay.
            handleBotTurn(game);
        }
    }
    
    /**
     * Handles bot's turn
     */
    private void handleBotTurn(Game game) {
        // The delay is in server ticks, at 20 ticks per second, so a config value of 20 waits one
        // second.
        int delay = config.getBotDelay(); // Get delay in ticks
        
        new BukkitRunnable() {
            @Override
            public void run() {
                // Checked again when the task fires, because the game can end or be cancelled
                // during the delay, for example when the player quits.
                if (game.getState() != Game.State.IN_PROGRESS) return;
                
                // A new bot is built each turn from the stored difficulty, so nothing about the
                // bot is kept between turns.
                BotPlayer bot = BotPlayer.create(game.getBotDifficulty());
                int[] move = bot.getMove(game);
                // A null move leaves the game as it is, with no redraw and no end check.
                if (move == null) return;
                
                game.makeMove(move[0], move[1]);
                updateGameGUIs(game);
                
                if (game.getState() == Game.State.FINISHED_WIN || 
                    game.getState() == Game.State.FINISHED_DRAW) {
                    handleGameEnd(game);
                }
            }
        }.runTaskLater(plugin, delay);
    }
    
    /**
     * Updates all GUIs for both players in a game
     */
    private void updateGameGUIs(Game game) {
        // Bukkit.getPlayer gives null for a player who is offline, and that player is skipped.
        Player p1 = Bukkit.getPlayer(game.getPlayer1());
        if (p1 != null && p1.getOpenInventory().getTopInventory() != null) {
            // Only running games are redrawn here; finished boards reach players through
            // showGameOver.
            if (game.getState() == Game.State.IN_PROGRESS) {
                gameGUI.update(p1, game);
            }
        }
        
        if (game.getPlayer2() != null) {
            Player p2 = Bukkit.getPlayer(game.getPlayer2());
            if (p2 != null && p2.getOpenInventory().getTopInventory() != null) {
                if (game.getState() == Game.State.IN_PROGRESS) {
                    gameGUI.update(p2, game);
                }
            }
        }
    }
    
    /**
     * Handles game end
     */
    private void handleGameEnd(Game game) {
        // Both players are looked up once, for the draw branch and for the delayed cleanup below.
        Player p1 = Bukkit.getPlayer(game.getPlayer1());
        Player p2 = game.getPlayer2() != null ? Bukkit.getPlayer(game.getPlayer2()) : null;
        
        if (game.getState() == Game.State.FINISHED_WIN) {
            UUID winnerId = game.getWinner();
            // The bot has no id: a null winner is a bot win, and a null loser a win over the bot.
            UUID loserId = winnerId != null ? game.getOpponent(winnerId) : game.getPlayer1();
            
            Player winner = winnerId != null ? Bukkit.getPlayer(winnerId) : null;
            Player loser = loserId != null ? Bukkit.getPlayer(loserId) : null;
            
            // Record stats
            if (winner != null) {
                // Stats are recorded only for players who are online; an offline player, or the
                // bot, gets none.
                statsManager.recordWin(winnerId, winner.getName());
            }
            if (loser != null) {
                statsManager.recordLoss(loserId, loser.getName());
            }
            
            // Handle economy
            boolean betTaken = false;
            // Only createPvPGame sets a bet in this class. withdraw reports whether the money was
            // taken, and that result decides the deposit below.
            if (game.getBet() > 0 && economyManager.isEnabled()) {
                if (loser != null) {
                    betTaken = economyManager.withdraw(loser, game.getBet());
                }
            }
            
            // Give rewards and show game over
            if (winner != null) {
                // Each online side gets its rewards, then the game-over view 5 ticks later, then a
                // sound.
                rewardManager.giveWinRewards(winner);
                showGameOverWithDelay(winner, game);
                winner.playSound(winner.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.5f, 1);
            }
            if (loser != null) {
                rewardManager.giveLoseRewards(loser);
                showGameOverWithDelay(loser, game);
                loser.playSound(loser.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1);
            }
            
            // Deposit winner's bet money, only once it was taken from the loser
            if (betTaken && winner != null) {
                // With a bet of 50, a successful withdrawal of 50 from the loser leads to a
                // deposit of 50 to the winner. If the withdrawal fails, the winner gets nothing.
                economyManager.deposit(winner, game.getBet());
            }
            
        } else if (game.getState() == Game.State.FINISHED_DRAW) {
            // In a draw both players are handled the same way; in a bot game p2 is null, so only
            // the player is counted.
            if (p1 != null) {
                statsManager.recordDraw(game.getPlayer1(), p1.getName());
                rewardManager.giveDrawRewards(p1);
                showGameOverWithDelay(p1, game);
            }
            if (p2 != null) {
                statsManager.recordDraw(game.getPlayer2(), p2.getName());
                rewardManager.giveDrawRewards(p2);
                showGameOverWithDelay(p2, game);
            }
            
            // The bet stays with both players: it is taken only from a loser, never held in
            // advance, so a draw has nothing to split.
        }
        
        // Save stats
        statsManager.save();
        
        // Remove game after a delay
        new BukkitRunnable() {
            @Override
            public void run() {
                // Removal waits 60 ticks so the game-over view stays on screen. Until then
                // isInGame is still true for both players, which blocks new games, and the
                // listener ignores their clicks because the state is no longer IN_PROGRESS.
                removeGame(game);
                if (p1 != null) p1.closeInventory();
                if (p2 != null) p2.closeInventory();
            }
        }.runTaskLater(plugin, 60L); // 3 seconds
    }
    
    /**
     * Shows game over GUI with a delay
     */
    private void showGameOverWithDelay(Player player, Game game) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Checked when the task fires, because the player may have left during the 5
                // ticks.
                if (player != null && player.isOnline()) {
                    gameGUI.showGameOver(player, game);
                }
            }
        }.runTaskLater(plugin, 5L); // 5 ticks
    }
    
    /**
     * Handles player quit
     */
    public void handlePlayerQuit(Player player) {
        UUID uuid = player.getUniqueId();
        Game game = activeGames.get(uuid);
        
        if (game == null) return;
        
        // Only a game still running is settled here. A finished game just loses the quitter's key,
        // and its delayed cleanup removes the rest.
        if (game.getState() == Game.State.IN_PROGRESS) {
            // Null in a bot game, which leads to the cancel branch.
            UUID opponentId = game.getOpponent(uuid);
            Player opponent = opponentId != null ? Bukkit.getPlayer(opponentId) : null;
            
            if (opponent != null) {
                // Opponent wins
                statsManager.recordWin(opponentId, opponent.getName());
                // No bet changes hands on a quit; only stats and rewards are given.
                statsManager.recordLoss(uuid, player.getName());
                
                rewardManager.giveWinRewards(opponent);
                
                // Setting the state before the game-over view lets that view show the opponent as
                // winner. It also stops the opponent's further clicks and any pending bot task.
                game.setState(Game.State.FINISHED_WIN);
                game.setWinner(opponentId);
                
                opponent.sendMessage(messages.format("game.opponent_left", "player", player.getName()));
                opponent.playSound(opponent.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.5f, 1);
                
                // Show game over after delay
                showGameOverWithDelay(opponent, game);
                
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Same 60-tick cleanup as in handleGameEnd, which clears the opponent's
                        // key together with the game.
                        opponent.closeInventory();
                        removeGame(game);
                    }
                }.runTaskLater(plugin, 60);
            } else {
                // No one is left to win, as in a bot game: the game ends, so a pending bot task
                // does nothing.
                game.cancel();
            }
        }
        
        // Removes the quitter's key at once. In a PvP game the opponent's key stays until the
        // delayed removeGame runs.
        activeGames.remove(uuid);
        // Challenges are keyed by target, so the values are scanned to drop every challenge where
        // the quitter is on either side.
        pendingChallenges.values().removeIf(c -> c.getChallenger().equals(uuid) || c.getTarget().equals(uuid));
    }
    
    // ==================== CHALLENGES ====================
    
    /**
     * Sends a challenge to a player
     */
    public boolean sendChallenge(Player challenger, Player target, double bet) {
        // Refusals return false without any message to either player.
        if (isInGame(challenger.getUniqueId())) return false;
        if (isInGame(target.getUniqueId())) return false;
        // A target with a pending challenge cannot receive another until it is accepted, denied or
        // expired.
        if (pendingChallenges.containsKey(target.getUniqueId())) return false;
        
        Challenge challenge = new Challenge(challenger.getUniqueId(), target.getUniqueId(), bet);
        
        // Notify challenger
        challenger.sendMessage(messages.format("game.challenge_sent", "target", target.getName()));
        
        // Open accept challenge GUI
        AcceptChallengeGUI acceptGUI = new AcceptChallengeGUI(plugin);
        acceptGUI.open(target, challenger, bet);
        // Registered only now: opening the GUI closes an earlier challenge view the target still
        // has open, and that close must not deny this challenge.
        pendingChallenges.put(target.getUniqueId(), challenge);
        
        // Auto-expire after timeout
        new BukkitRunnable() {
            @Override
            public void run() {
                // equals is not overridden in Challenge, so this is an identity check, and a newer
                // challenge to the same target is never expired by this older task. The timeout is
                // in seconds and is multiplied by 20 into ticks, so 30 seconds fires after 600
                // ticks.
                Challenge c = pendingChallenges.get(target.getUniqueId());
                if (c != null && c.equals(challenge) && c.getState() == Challenge.State.PENDING) {
                    c.setState(Challenge.State.EXPIRED);
                    pendingChallenges.remove(target.getUniqueId());
                    
                    Player t = Bukkit.getPlayer(target.getUniqueId());
                    Player ch = Bukkit.getPlayer(challenger.getUniqueId());
                    
                    if (ch != null) {
                        ch.sendMessage(messages.format("game.challenge_expired", "target", target.getName()));
                    }
                    if (t != null) {
                        t.sendMessage(messages.format("game.challenge_timeout", "player", challenger.getName()));
                    }
                }
            }
        }.runTaskLater(plugin, config.getChallengeTimeout() * 20L);
        
        return true;
    }
    
    /**
     * Accepts a challenge
     */
    public boolean acceptChallenge(Player target) {
        Challenge challenge = pendingChallenges.get(target.getUniqueId());
        if (challenge == null || challenge.getState() != Challenge.State.PENDING) return false;
        
        Player challenger = Bukkit.getPlayer(challenge.getChallenger());
        // If the challenger has gone offline, the challenge is dropped and no game starts.
        if (challenger == null) {
            pendingChallenges.remove(target.getUniqueId());
            return false;
        }
        
        // The challenge is removed before the balance checks, so a failed check still ends it and
        // a new challenge is needed.
        pendingChallenges.remove(target.getUniqueId());
        challenge.setState(Challenge.State.ACCEPTED);
        
        // Check if both players have enough money for bet
        if (challenge.getBet() > 0 && economyManager.isEnabled()) {
            // Balances are only checked here; the bet is withdrawn from the loser at game end.
            if (!economyManager.hasBalance(challenger, challenge.getBet())) {
                challenger.sendMessage(messages.get("general.not_enough_money"));
                target.sendMessage(messages.getRaw("general.not_enough_money"));
                return false;
            }
            if (!economyManager.hasBalance(target, challenge.getBet())) {
                target.sendMessage(messages.get("general.not_enough_money"));
                challenger.sendMessage(messages.get("general.not_enough_money"));
                return false;
            }
        }
        
        // Create the game
        Game game = createPvPGame(challenger, target, challenge.getBet());
        
        // Notify both players
        challenger.sendMessage(messages.format("game.challenge_accepted"));
        target.sendMessage(messages.format("game.challenge_accepted"));
        
        // Close current GUIs and open game GUIs
        challenger.closeInventory();
        target.closeInventory();
        
        // Both players get the same Game object, and moves through either view change the one
        // board.
        gameGUI.open(challenger, game);
        gameGUI.open(target, game);
        
        // Play start sounds
        challenger.playSound(challenger.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.5f, 1);
        target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.5f, 1);
        
        return true;
    }
    
    /**
     * Denies a challenge
     */
    public void denyChallenge(Player target) {
        // Removing first makes a second call a no-op. A decline click denies the challenge and
        // then closes the view, and the close event finds nothing left to deny.
        Challenge challenge = pendingChallenges.remove(target.getUniqueId());
        if (challenge == null) return;
        
        challenge.setState(Challenge.State.DENIED);
        
        Player challenger = Bukkit.getPlayer(challenge.getChallenger());
        if (challenger != null) {
            challenger.sendMessage(messages.format("game.challenge_denied"));
        }
        target.sendMessage(messages.getRaw("game.challenge_denied"));
    }
    
    /**
     * Gets a pending challenge for a player
     */
    public Challenge getPendingChallenge(UUID playerId) {
        // Finds only challenges where the given player is the target.
        return pendingChallenges.get(playerId);
    }
    
    // ==================== INNER CLASSES ====================
    
    /**
     * Represents a pending challenge
     */
    public static class Challenge {
        /**
         * Holds the two UUIDs and the bet; only the state changes after construction.
         */
        private final UUID challenger;
        private final UUID target;
        private final double bet;
        /**
         * Starts as PENDING. acceptChallenge and denyChallenge set it after removing the challenge
         * from the map, and the expiry task sets it just before removing it.
         */
        private State state;
        
        public enum State {
            PENDING, ACCEPTED, DENIED, EXPIRED
        }
        
        public Challenge(UUID challenger, UUID target, double bet) {
            this.challenger = challenger;
            this.target = target;
            this.bet = bet;
            this.state = State.PENDING;
        }
        
        public UUID getChallenger() { return challenger; }
        public UUID getTarget() { return target; }
        public double getBet() { return bet; }
        public State getState() { return state; }
        public void setState(State state) { this.state = state; }
    }
}
