package de.solnonix.tictactoe.bot;

import de.solnonix.tictactoe.game.Game;

/**
 * Interface for bot AI players.
 */
public interface BotPlayer {

    /**
     * Gets the bot's move.
     * @param game The current game state
     */
    int[] getMove(Game game);

    /**
     * Creates a bot player with the given difficulty.
     */
    static BotPlayer create(String difficulty) {
        // Matching ignores case. Any unrecognised name falls back to EasyBot, and a null
        // difficulty throws.
        return switch (difficulty.toLowerCase()) {
            case "easy" -> new EasyBot();
            case "medium" -> new MediumBot();
            case "hard" -> new HardBot();
            default -> new EasyBot();
        };
    }
}
