package de.solnonix.tictactoe.bot;

import de.solnonix.tictactoe.game.Game;
import de.solnonix.tictactoe.game.WinChecker;

/**
 * Plays the best cell found by minimax over every line of play, so it never loses.
 */
public class HardBot implements BotPlayer {

    @Override
    public int[] getMove(Game game) {
        int[][] board = game.getBoard();
        int me = game.getCurrentPlayer();
        int[] best = null;
        int bestScore = Integer.MIN_VALUE;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (board[r][c] != 0) continue;
                board[r][c] = me;
                int score = -score(board, 3 - me);
                board[r][c] = 0;
                if (score > bestScore) {
                    bestScore = score;
                    best = new int[]{r, c};
                }
            }
        }
        return best;
    }

    /**
     * The outcome for the player to move with best play on both sides: above 0 a win, 0 a draw,
     * below 0 a loss; a quicker result counts for more. The board is left as it was.
     */
    private int score(int[][] board, int player) {
        int free = 0;
        for (int[] row : board) {
            for (int cell : row) {
                if (cell == 0) free++;
            }
        }
        // The other player has just completed a line.
        if (WinChecker.checkWin(board) != null) return -(free + 1);
        if (free == 0) return 0;
        int best = Integer.MIN_VALUE;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (board[r][c] != 0) continue;
                board[r][c] = player;
                best = Math.max(best, -score(board, 3 - player));
                board[r][c] = 0;
            }
        }
        return best;
    }
}
