package de.solnonix.tictactoe.game;

import java.util.UUID;

/**
 * Represents a TicTacToe game between two players or against a bot.
 */
public class Game {

    /**
     * Games start in WAITING. makeMove only accepts moves while the state is IN_PROGRESS.
     */
    public enum State {
        WAITING,      // Waiting for opponent
        IN_PROGRESS,  // Game is running
        FINISHED_WIN, // Someone won
        FINISHED_DRAW,// Draw
        CANCELLED     // Cancelled
    }

    public enum Type {
        PVP,  // Player vs Player
        PVB   // Player vs Bot
    }

    private final UUID id;
    private final UUID player1;
    private UUID player2; // null if vs bot
    private final Type type;
    private State state;

    // Board: 0 = empty, 1 = player1, 2 = player2
    // Layout:
    //  0 | 1 | 2
    // -----------
    //  3 | 4 | 5
    // -----------
    //  6 | 7 | 8
    private final int[][] board;

    /**
     * Starts at 1, so player1 always moves first. After a winning or drawing move it is not
     * switched and still names the last mover.
     */
    private int currentPlayer; // 1 or 2
    private int moveCount;
    private double bet;
    private UUID winner;
    private int[] winningLine; // indices of winning cells
    private String botDifficulty; // null for PvP

    public Game(UUID player1, UUID player2, Type type) {
        this.id = UUID.randomUUID();
        this.player1 = player1;
        this.player2 = player2;
        this.type = type;
        this.state = State.WAITING;
        this.board = new int[3][3];
        this.currentPlayer = 1;
        this.moveCount = 0;
        this.bet = 0;
        this.winner = null;
        this.winningLine = null;
        this.botDifficulty = null;
    }

    public Game(UUID player1, Type type) {
        this(player1, null, type);
    }

    public UUID getId() { return id; }
    public UUID getPlayer1() { return player1; }
    public UUID getPlayer2() { return player2; }
    public void setPlayer2(UUID player2) { this.player2 = player2; }
    public Type getType() { return type; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    /**
     * Returns the live array, so writes through it skip moveCount and the win and draw checks.
     */
    public int[][] getBoard() { return board; }
    public int getCurrentPlayer() { return currentPlayer; }
    public int getMoveCount() { return moveCount; }
    public double getBet() { return bet; }
    public void setBet(double bet) { this.bet = bet; }
    public UUID getWinner() { return winner; }
    public void setWinner(UUID winner) { this.winner = winner; }
    public int[] getWinningLine() { return winningLine; }
    public String getBotDifficulty() { return botDifficulty; }
    public void setBotDifficulty(String botDifficulty) { this.botDifficulty = botDifficulty; }

    /**
     * Get the UUID of the opponent for a given player.
     */
    public UUID getOpponent(UUID player) {
        // Any UUID other than player1 gets player1 back, even a non-participant. For player1 in a
        // bot game this returns null.
        if (player.equals(player1)) return player2;
        return player1;
    }

    /**
     * Check if the player is part of this game.
     */
    public boolean isPlayer(UUID player) {
        return player.equals(player1) || (player2 != null && player.equals(player2));
    }

    /**
     * Make a move on the board.
     * @param row 0-2
     * @param col 0-2
     * @return true if move was valid
     */
    public boolean makeMove(int row, int col) {
        // A rejected move leaves the board, moveCount and turn unchanged.
        if (state != State.IN_PROGRESS) return false;
        if (row < 0 || row > 2 || col < 0 || col > 2) return false;
        if (board[row][col] != 0) return false;

        board[row][col] = currentPlayer;
        moveCount++;

        // Check for win
        int[] winLine = WinChecker.checkWin(board);
        if (winLine != null) {
            state = State.FINISHED_WIN;
            winningLine = winLine;
            // The winner is whoever just moved. In a bot game a move by player 2 leaves winner
            // null, because player2 is null.
            winner = (currentPlayer == 1) ? player1 : player2;
            return true;
        }

        // Check for draw
        if (WinChecker.isDraw(board)) {
            state = State.FINISHED_DRAW;
            return true;
        }

        // Switch player
        currentPlayer = (currentPlayer == 1) ? 2 : 1;
        return true;
    }

    /**
     * Cancel this game.
     */
    public void cancel() {
        this.state = State.CANCELLED;
    }

    /**
     * Get the UUID of the player at the given number.
     */
    public UUID getPlayerByNumber(int number) {
        // Any number other than 1 yields player2, including 0.
        return (number == 1) ? player1 : player2;
    }

    /**
     * Get the player number (1 or 2) for a given UUID.
     * Returns 0 if not found.
     */
    public int getPlayerNumber(UUID player) {
        // Returns 0 for a non-participant, which never matches currentPlayer.
        if (player.equals(player1)) return 1;
        if (player2 != null && player.equals(player2)) return 2;
        return 0;
    }

    /**
     * Get the GUI slot index for a board position.
     * Board layout in 27-slot inventory:
     * Row 0: slots 3, 4, 5
     * Row 1: slots 12, 13, 14
     * Row 2: slots 21, 22, 23
     */
    public static final int[] BOARD_SLOTS = {3, 4, 5, 12, 13, 14, 21, 22, 23};

    /**
     * Index is row * 3 + col, e.g. row 1, col 2 -> index 5 -> slot 14. Row and col must each be
     * 0-2, or the index lands on another cell or out of range.
     */
    public static int getSlot(int row, int col) {
        return BOARD_SLOTS[row * 3 + col];
    }
}
