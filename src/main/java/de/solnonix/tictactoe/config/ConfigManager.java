/*
 * Reads every setting from a Bukkit FileConfiguration into typed fields so callers use getters
 * instead of path lookups. load runs from the constructor and can be called again to refresh all
 * fields from the same configuration object. Each setting has a fallback used when its path is
 * absent. Material settings are matched by upper-cased name and fall back to their fallback when
 * absent or not a known Material.
 */
package de.solnonix.tictactoe.config;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    /**
     * The only source load reads from; being final, later load calls always re-read this same
     * object.
     */
    private final FileConfiguration config;

    // Game settings
    private boolean allowBets;
    private double minBet;
    private double maxBet;
    private int challengeTimeout;
    private int botDelay;

    // GUI settings
    private String guiTitle;
    private Material emptySlot;
    private Material playerX;
    private Material playerO;
    private Material winningLine;
    private Material filler;
    private Material border;
    private Material challengeItem;
    private Material botItem;
    private Material statsItem;
    private Material easyItem;
    private Material mediumItem;
    private Material hardItem;
    private Material acceptItem;
    private Material denyItem;
    private Material backItem;

    // Rewards
    private double winMoney;
    private double loseMoney;
    private double drawMoney;

    // Stats
    private String statsFile;

    public ConfigManager(FileConfiguration config) {
        this.config = config;
        load();
    }

    /**
     * Each getter call passes its own fallback, so a missing key yields that value instead of
     * zero, false or null; for example, an empty file gives bets enabled with range 10 to 1000.
     */
    public void load() {
        // Game settings
        allowBets = config.getBoolean("game.allow_bets", true);
        minBet = config.getDouble("game.min_bet", 10);
        maxBet = config.getDouble("game.max_bet", 1000);
        challengeTimeout = config.getInt("game.challenge_timeout", 30);
        botDelay = config.getInt("game.bot_delay", 15);

        // GUI settings
        guiTitle = config.getString("gui.title", "&8&lTicTacToe Game");
        emptySlot = getMaterial("gui.items.empty_slot", Material.WHITE_STAINED_GLASS_PANE);
        playerX = getMaterial("gui.items.player_x", Material.RED_STAINED_GLASS_PANE);
        playerO = getMaterial("gui.items.player_o", Material.BLUE_STAINED_GLASS_PANE);
        winningLine = getMaterial("gui.items.winning_line", Material.LIME_STAINED_GLASS_PANE);
        filler = getMaterial("gui.items.filler", Material.GRAY_STAINED_GLASS_PANE);
        border = getMaterial("gui.items.border", Material.BLACK_STAINED_GLASS_PANE);
        challengeItem = getMaterial("gui.items.challenge", Material.PLAYER_HEAD);
        botItem = getMaterial("gui.items.bot", Material.IRON_BLOCK);
        statsItem = getMaterial("gui.items.stats", Material.BOOK);
        easyItem = getMaterial("gui.items.easy", Material.LIME_WOOL);
        mediumItem = getMaterial("gui.items.medium", Material.YELLOW_WOOL);
        hardItem = getMaterial("gui.items.hard", Material.RED_WOOL);
        acceptItem = getMaterial("gui.items.accept", Material.LIME_STAINED_GLASS_PANE);
        denyItem = getMaterial("gui.items.deny", Material.RED_STAINED_GLASS_PANE);
        backItem = getMaterial("gui.items.back", Material.BARRIER);

        // Rewards
        winMoney = config.getDouble("rewards.win.money", 50);
        // The lose reward falls back to 0 while win and draw fall back to 50 and 10.
        loseMoney = config.getDouble("rewards.lose.money", 0);
        drawMoney = config.getDouble("rewards.draw.money", 10);

        // Stats
        statsFile = config.getString("stats.file", "stats.json");
    }

    /**
     * Lookup trace: "lime_wool" is upper-cased to "LIME_WOOL" and matched; "not_a_block" finds no
     * Material, so the given fallback is returned.
     */
    private Material getMaterial(String path, Material def) {
        String name = config.getString(path);
        // An absent path returns the fallback without attempting a lookup.
        if (name == null) return def;
        Material mat = Material.getMaterial(name.toUpperCase());
        return mat != null ? mat : def;
    }

    // Getters
    public boolean isAllowBets() { return allowBets; }
    public double getMinBet() { return minBet; }
    public double getMaxBet() { return maxBet; }
    public int getChallengeTimeout() { return challengeTimeout; }
    public int getBotDelay() { return botDelay; }

    public String getGuiTitle() { return guiTitle; }
    public Material getEmptySlot() { return emptySlot; }
    public Material getPlayerX() { return playerX; }
    public Material getPlayerO() { return playerO; }
    public Material getWinningLine() { return winningLine; }
    public Material getFiller() { return filler; }
    public Material getBorder() { return border; }
    public Material getChallengeItem() { return challengeItem; }
    public Material getBotItem() { return botItem; }
    public Material getStatsItem() { return statsItem; }
    public Material getEasyItem() { return easyItem; }
    public Material getMediumItem() { return mediumItem; }
    public Material getHardItem() { return hardItem; }
    public Material getAcceptItem() { return acceptItem; }
    public Material getDenyItem() { return denyItem; }
    public Material getBackItem() { return backItem; }

    public double getWinMoney() { return winMoney; }
    public double getLoseMoney() { return loseMoney; }
    public double getDrawMoney() { return drawMoney; }

    /**
     * The name is returned as configured; StatsManager decides how to resolve it.
     */
    public String getStatsFile() { return statsFile; }
}
