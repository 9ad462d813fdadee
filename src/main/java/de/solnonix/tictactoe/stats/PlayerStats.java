package de.solnonix.tictactoe.stats;

import java.util.UUID;

/**
 * A player's results, stored by Gson in the stats file.
 */
public class PlayerStats {

    private final UUID playerId;
    private String playerName;
    private int wins;
    private int losses;
    private int draws;

    public PlayerStats(UUID playerId, String playerName) {
        this.playerId = playerId;
        this.playerName = playerName;
    }

    public UUID getPlayerId() { return playerId; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public int getWins() { return wins; }
    public int getLosses() { return losses; }
    public int getDraws() { return draws; }

    public void addWin() { wins++; }
    public void addLoss() { losses++; }
    public void addDraw() { draws++; }

    public int getGamesPlayed() {
        return wins + losses + draws;
    }

    /** Wins in percent of the games played; 0 before the first game. */
    public double getWinRate() {
        int games = getGamesPlayed();
        return games == 0 ? 0 : wins * 100.0 / games;
    }
}
