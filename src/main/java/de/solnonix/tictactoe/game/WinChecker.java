package de.solnonix.tictactoe.game;

/**
 * Finds a line of three on the board: 0 is a free cell, 1 and 2 are the players.
 */
public class WinChecker {

    /** Each line as row/column pairs {r0, c0, r1, c1, r2, c2}. */
    private static final int[][] LINES = {
        {0, 0, 0, 1, 0, 2}, {1, 0, 1, 1, 1, 2}, {2, 0, 2, 1, 2, 2},
        {0, 0, 1, 0, 2, 0}, {0, 1, 1, 1, 2, 1}, {0, 2, 1, 2, 2, 2},
        {0, 0, 1, 1, 2, 2}, {0, 2, 1, 1, 2, 0}
    };

    /**
     * Returns the winning line as row/column pairs, or null when no player holds a whole line.
     */
    public static int[] checkWin(int[][] board) {
        for (int[] line : LINES) {
            int first = board[line[0]][line[1]];
            if (first != 0 && first == board[line[2]][line[3]] && first == board[line[4]][line[5]]) {
                return line.clone();
            }
        }
        return null;
    }

    /** True when no cell is free. */
    public static boolean isDraw(int[][] board) {
        for (int[] row : board) {
            for (int cell : row) {
                if (cell == 0) return false;
            }
        }
        return true;
    }
}
