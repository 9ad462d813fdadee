/*
 * Keeps per-player win, loss and draw counts in memory, keyed by player UUID, and stores them as a
 * JSON list in the plugin data folder. load must run first to set the file path. save writes back
 * to that path and does nothing before load has run. The record methods create missing entries on
 * demand and refresh the stored name, and getTopPlayers ranks the in-memory entries.
 */
package de.solnonix.tictactoe.stats;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.plugin.java.JavaPlugin;

public class StatsManager {

  private final JavaPlugin plugin;
  /**
   * Each UUID maps to one stats object, which the record methods change in place.
   */
  private final Map<UUID, PlayerStats> statsMap;
  private final Gson gson;
  private File statsFile;

  public StatsManager(JavaPlugin plugin) {
    this.plugin = plugin;
    this.statsMap = new ConcurrentHashMap<>();
    this.gson = new GsonBuilder().setPrettyPrinting().create();
  }

  public void load(String fileName) {
    statsFile = new File(plugin.getDataFolder(), fileName);
    // A missing file is replaced by the bundled resource of the same name, and the method returns
    // with the map left empty instead of reading that copy.
    if (!statsFile.exists()) {
      plugin.saveResource(fileName, false);
      return;
    }

    try (Reader reader = new FileReader(statsFile)) {
      Type type = new TypeToken<List<PlayerStats>>() {}.getType();
      List<PlayerStats> list = gson.fromJson(reader, type);
      if (list != null) {
        // If two entries in the file share an id, the later one wins; entries already in the map
        // that the file lacks are kept.
        for (PlayerStats stats : list) {
          statsMap.put(stats.getPlayerId(), stats);
        }
      }
    } catch (IOException e) {
      plugin.getLogger().warning("Could not load stats: " + e.getMessage());
    }
  }

  public void save() {
    if (statsFile == null)
      return;
    try (Writer writer = new FileWriter(statsFile)) {
      // Writes a plain list, which is the shape load reads back.
      gson.toJson(new ArrayList<>(statsMap.values()), writer);
    } catch (IOException e) {
      plugin.getLogger().warning("Could not save stats: " + e.getMessage());
    }
  }

  public PlayerStats getStats(UUID playerId) {
    return statsMap.get(playerId);
  }

  public PlayerStats getOrCreate(UUID playerId, String playerName) {
    // The name is used only when the entry is first created.
    return statsMap.computeIfAbsent(playerId, id -> new PlayerStats(id, playerName));
  }

  public void recordWin(UUID playerId, String playerName) {
    PlayerStats stats = getOrCreate(playerId, playerName);
    stats.addWin();
    // Set after counting so an existing entry picks up the player's current name.
    stats.setPlayerName(playerName);
  }

  public void recordLoss(UUID playerId, String playerName) {
    PlayerStats stats = getOrCreate(playerId, playerName);
    stats.addLoss();
    stats.setPlayerName(playerName);
  }

  public void recordDraw(UUID playerId, String playerName) {
    PlayerStats stats = getOrCreate(playerId, playerName);
    stats.addDraw();
    stats.setPlayerName(playerName);
  }

  /**
   * Players with zero games are left out, so the result can be shorter than limit.
   */
  public List<PlayerStats> getTopPlayers(int limit) {
    // Ranked by most wins, then highest win rate, then fewest games played
    return statsMap.values().stream()
        .filter(s -> s.getGamesPlayed() > 0)
        .sorted((a, b) -> {
          // b and a are passed in swapped order so more wins sorts first.
          int cmp = Integer.compare(b.getWins(), a.getWins());
          if (cmp == 0)
            cmp = Double.compare(b.getWinRate(), a.getWinRate());
          if (cmp == 0)
            cmp = Integer.compare(a.getGamesPlayed(), b.getGamesPlayed());
          return cmp;
        })
        .limit(limit)
        .collect(Collectors.toList());
  }
}
