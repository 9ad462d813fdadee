/*
 * Draws a TicTacToe match into a 27-slot inventory, one per viewing player, so each side sees its
 * own status line. open builds a fresh inventory, and update redraws only while the player still
 * has a view with the configured title. showGameOver redraws and then adds the result block before
 * reopening. All three go through renderBoard, which repaints every slot from the Game's board,
 * winning line, players, bet and state. The open board is recognized purely by comparing the
 * view's title with the colorized configured title.
 */
package de.solnonix.tictactoe.gui;

import de.solnonix.tictactoe.TicTacToe;
import de.solnonix.tictactoe.config.ConfigManager;
import de.solnonix.tictactoe.config.MessageConfig;
import de.solnonix.tictactoe.game.Game;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Main TicTacToe game GUI - a 3x3 grid with player info and game status.
 *
 * Board cells in the 27-slot inventory:
 * row 0 -> slots 3, 4, 5
 * row 1 -> slots 12, 13, 14
 * row 2 -> slots 21, 22, 23
 *
 * Player 1 head: slot 1
 * Player 2 head: slot 7
 * Status: slot 10, bet: slot 16, game-over result: slot 19
 * Border: everything else
 */
public class GameGUI {

    private final TicTacToe plugin;
    private final ConfigManager config;
    private final MessageConfig messages;

    public GameGUI(TicTacToe plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.messages = plugin.getMessageConfig();
    }

    /**
     * Open game GUI for a player.
     */
    public void open(Player player, Game game) {
        Inventory inv = Bukkit.createInventory(null, 27,
                MessageConfig.colorize(config.getGuiTitle()));
        renderBoard(inv, game, player.getUniqueId());
        player.openInventory(inv);
    }

    /**
     * Update the game GUI for a player (if they have it open).
     */
    public void update(Player player, Game game) {
        // A player who closed the board has another view on top, which is left alone.
        if (!isBoardOpen(player)) return;
        Inventory inv = player.getOpenInventory().getTopInventory();
        renderBoard(inv, game, player.getUniqueId());
        // updateInventory resends the contents to the client so the changed items show at once.
        player.updateInventory();
    }

    /**
     * Render the board state into an inventory.
     */
    private void renderBoard(Inventory inv, Game game, UUID viewer) {
        // Fill with border
        for (int i = 0; i < 27; i++) {
            // Repainting all 27 slots clears the previous render, including a result block at slot
            // 19 or a bet item that no longer applies.
            inv.setItem(i, createItem(config.getBorder(), " "));
        }

        int[][] board = game.getBoard();
        int[] winningLine = game.getWinningLine();

        // Draw board cells
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                int slot = Game.getSlot(r, c);
                int val = board[r][c];
                
                // Cells of the winning line are drawn with the winning material instead of X or O,
                // so the finished line stands out.
                if (winningLine != null && isInWinningLine(r, c, winningLine)) {
                    inv.setItem(slot, createItem(config.getWinningLine(), "&a&lWINNER"));
                } else if (val == 1) {
                    inv.setItem(slot, createItem(config.getPlayerX(), "&c&lPlayer X"));
                } else if (val == 2) {
                    inv.setItem(slot, createItem(config.getPlayerO(), "&9&lPlayer O"));
                } else {
                    inv.setItem(slot, createItem(config.getEmptySlot(), "&7Empty"));
                }
            }
        }

        // Player 1 info
        Player p1 = Bukkit.getPlayer(game.getPlayer1());
        // Bukkit.getPlayer returns null for an offline player, so each head falls back to the
        // offline player's profile and a generic label. A game without a second player passes
        // null, which gives a plain head named Bot.
        Player p2 = game.getPlayer2() != null ? Bukkit.getPlayer(game.getPlayer2()) : null;
        
        inv.setItem(1, createHeadItem(
                p1 != null ? p1 : Bukkit.getOfflinePlayer(game.getPlayer1()),
                "&c" + (p1 != null ? p1.getName() : "Player 1"),
                game.getCurrentPlayer() == 1 ? "&a&lYOUR TURN" : "&7Waiting..."));

        // Player 2 info
        inv.setItem(7, createHeadItem(
                p2 != null ? p2 : (game.getPlayer2() != null ? Bukkit.getOfflinePlayer(game.getPlayer2()) : null),
                "&9" + (p2 != null ? p2.getName() : (game.getPlayer2() != null ? "Player 2" : "Bot")),
                game.getCurrentPlayer() == 2 ? "&a&lYOUR TURN" : "&7Waiting..."));

        // Bet info
        if (game.getBet() > 0) {
            inv.setItem(16, createItem(Material.GOLD_INGOT, "&6Bet: &e" + game.getBet()));
        }

        // Status/info
        String status = getStatusLine(game, viewer);
        // No status item is placed for WAITING or CANCELLED, which leaves the border item at slot
        // 10.
        if (status != null) {
            inv.setItem(10, createItem(Material.NAME_TAG, status));
        }
    }

    private boolean isBoardOpen(Player player) {
        // Any open view whose title equals the colorized game title counts as the board.
        return player.getOpenInventory().getTitle().equals(MessageConfig.colorize(config.getGuiTitle()));
    }

    // The winning line holds row/column pairs
    private boolean isInWinningLine(int r, int c, int[] winLine) {
        if (winLine == null) return false;
        // Steps two at a time over row/column pairs; for {0,0,1,1,2,2} the cell (1,1) matches at i
        // = 2.
        for (int i = 0; i < winLine.length; i += 2) {
            if (winLine[i] == r && winLine[i + 1] == c) return true;
        }
        return false;
    }

    private String getStatusLine(Game game, UUID viewer) {
        return switch (game.getState()) {
            case IN_PROGRESS -> {
                // A viewer who is not in the game has player number 0, which never equals the
                // current player 1 or 2, so they get the waiting line.
                if (game.getCurrentPlayer() == game.getPlayerNumber(viewer)) {
                    yield MessageConfig.colorize("&a&lYour Turn!");
                } else {
                    UUID opp = game.getOpponent(viewer);
                    // Both a null opponent in a bot game and an opponent who is not online are
                    // labeled Bot.
                    String oppName = opp != null ? 
                            (Bukkit.getPlayer(opp) != null ? Bukkit.getPlayer(opp).getName() : "Bot") : "Bot";
                    yield MessageConfig.colorize("&eWaiting for &f" + oppName);
                }
            }
            case FINISHED_WIN -> {
                UUID winner = game.getWinner();
                yield viewer.equals(winner) ? MessageConfig.colorize("&a&lVICTORY!") : MessageConfig.colorize("&c&lDEFEAT");
            }
            case FINISHED_DRAW -> MessageConfig.colorize("&e&lDRAW");
            default -> null;
        };
    }

    /**
     * Show game over result.
     */
    public void showGameOver(Player player, Game game) {
        // The open board is reused. A new one is created for a player who closed it.
        Inventory inv = player.getOpenInventory().getTopInventory();
        if (!isBoardOpen(player)) {
            inv = Bukkit.createInventory(null, 27,
                    MessageConfig.colorize(config.getGuiTitle()));
        }
        renderBoard(inv, game, player.getUniqueId());
        
        // Add result info item
        UUID winner = game.getWinner();
        Material resultMat;
        String resultName;
        // Only FINISHED_WIN separates winner from loser; every other state, including CANCELLED,
        // falls through to the draw block.
        if (game.getState() == Game.State.FINISHED_WIN) {
            if (player.getUniqueId().equals(winner)) {
                resultMat = Material.EMERALD_BLOCK;
                resultName = "&a&lVICTORY!";
            } else {
                resultMat = Material.REDSTONE_BLOCK;
                resultName = "&c&lDEFEAT";
            }
        } else {
            resultMat = Material.IRON_BLOCK;
            resultName = "&e&lDRAW";
        }
        inv.setItem(19, createItem(resultMat, resultName));
        
        // Opening is required for a freshly created inventory; for the reused board it reopens the
        // same inventory.
        player.openInventory(inv);
    }

    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can return null, for example for AIR, and then the bare item is returned
        // without a name.
        if (meta != null) {
            meta.setDisplayName(MessageConfig.colorize(name));
            if (lore.length > 0) {
                meta.setLore(Arrays.stream(lore)
                        .map(MessageConfig::colorize)
                        .toList());
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createHeadItem(OfflinePlayer player, String name, String... lore) {
        // A null player, as for the bot seat, gets a plain head through createItem with no owner.
        if (player == null) {
            return createItem(Material.PLAYER_HEAD, name, lore);
        }
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta meta = item.getItemMeta();
        // If the meta is not a SkullMeta, the head is returned without a name or lore.
        if (meta instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(player);
            skullMeta.setDisplayName(MessageConfig.colorize(name));
            if (lore.length > 0) {
                skullMeta.setLore(Arrays.stream(lore)
                        .map(MessageConfig::colorize)
                        .toList());
            }
            item.setItemMeta(skullMeta);
        }
        return item;
    }
}
