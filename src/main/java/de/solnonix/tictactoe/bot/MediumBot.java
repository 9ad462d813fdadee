package de.solnonix.tictactoe.bot;

import de.solnonix.tictactoe.game.Game;
import de.solnonix.tictactoe.game.WinChecker;

/**
 * Takes a winning cell, else blocks the opponent's winning cell, else plays at random.
 */
public class MediumBot extends EasyBot {

    @Override
    public int[] getMove(Game game) {
        int me = game.getCurrentPlayer();
        int[] move = findWinningCell(game.getBoard(), me);
        if (move == null) move = findWinningCell(game.getBoard(), 3 - me);
        return move != null ? move : super.getMove(game);
    }

    /** A free cell that completes a line for the player; the board is left as it was. */
    private int[] findWinningCell(int[][] board, int player) {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (board[r][c] != 0) continue;
                board[r][c] = player;
                boolean wins = WinChecker.checkWin(board) != null;
                board[r][c] = 0;
                if (wins) return new int[]{r, c};
            }
        }
        return null;
    }
}
