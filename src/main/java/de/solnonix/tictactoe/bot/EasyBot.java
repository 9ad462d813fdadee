/*
 * Collects every free cell (value 0) of the 3x3 board and returns one, picked uniformly at random,
 * as {row, column}.
 */
package de.solnonix.tictactoe.bot;

import de.solnonix.tictactoe.game.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays a random free cell.
 */
public class EasyBot implements BotPlayer {

    private final Random random = new Random();

    @Override
    public int[] getMove(Game game) {
        int[][] board = game.getBoard();
        List<int[]> free = new ArrayList<>();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (board[r][c] == 0) free.add(new int[]{r, c});
            }
        }
        // A full board gives null here rather than reaching nextInt(0), which would throw.
        return free.isEmpty() ? null : free.get(random.nextInt(free.size()));
    }
}
