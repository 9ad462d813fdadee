/*
 * Drives whole features end to end. Each test starts a server in a temporary folder through
 * TestServer, feeds it console lines such as join, cmd, click, wait, view and close, and checks
 * the printed text with shows and hides. start always builds a fresh TestServer. Tests that must
 * change files before startup first build a TestServer only to call edit, and the server that
 * start or challenge then builds reads the same folder. ALICE_WINS and challenge are used
 * together: challenge leaves alice and bob in an accepted game with alice to move, and ALICE_WINS
 * plays it out.
 */
package de.solnonix.tictactoe;

import static de.solnonix.tictactoe.TestServer.hides;
import static de.solnonix.tictactoe.TestServer.id;
import static de.solnonix.tictactoe.TestServer.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, through the stand-in server as a player would play. */
class JobsTest {

    /** alice (X) wins the top row against bob (O). */
    static final String[] ALICE_WINS = {"click alice 3", "click bob 12", "click alice 4", "click bob 13", "click alice 5"};

    /**
     * JUnit supplies a new empty directory for each test, so config, messages and stats written by
     * one test never reach another.
     */
    @TempDir
    Path folder;

    /**
     * Set by start or directly by a test; every later run call in the same test goes to this
     * server.
     */
    TestServer server;

    /**
     * Starts with the economy on and returns only the output of the given lines; the startup
     * output is dropped.
     */
    String start(String... lines) {
        server = new TestServer(folder);
        server.start(true);
        return server.run(lines);
    }

    /**
     * alice challenges bob with the given bet text, and bob accepts with slot 14 of his challenge
     * view. The balances of 200 and 150 let both afford a bet of 100.
     */
    String challenge(String bet) {
        return start("join alice", "join bob", "money alice 200", "money bob 150",
                "cmd alice ttt challenge bob " + bet, "click bob 14");
    }

    @Test
    void enableWritesFilesAndDisableSavesStats() throws Exception {
        // Before any game the ranking is empty, and running a command also proves the plug-in has
        // written its default files on enable.
        shows(start("join alice", "cmd alice ttt top"), "No games have been played yet.");
        for (String file : new String[]{"config.yml", "messages.yml", "stats.json"}) {
            assertTrue(Files.exists(server.data.resolve(file)), file);
        }
        // A finished game gives alice one win and bob one loss.
        challenge("");
        server.run(ALICE_WINS);
        // Emptying stats.json first shows that the file read afterwards was written by the save on
        // disable.
        Files.writeString(server.data.resolve("stats.json"), "[]");
        shows(server.stop(), "TicTacToe disabled!");
        shows(Files.readString(server.data.resolve("stats.json")), "\"wins\": 1");
        // A new server on the same folder loads the saved stats, so the ranking survives a
        // restart.
        shows(start("join carol", "cmd carol ttt top"), "#1 alice - 1 wins", "#2 bob - 0 wins");
    }

    @Test
    void mainMenuOpensEachPart() {
        // The main menu holds the challenge head at slot 11, difficulty at 13 and the stats book
        // at 15.
        shows(start("join alice", "cmd alice ttt", "view alice"),
                "view: TicTacToe", "11: PLAYER_HEAD x1 \"Challenge Player\"", "13: IRON_BLOCK", "15: BOOK");
        // slot 11 of alice's own inventory, below the menu, opens nothing
        assertEquals("", server.run("click alice 29"));
        // The first click replaces the menu with another view, so each later button is clicked on
        // a freshly opened menu.
        shows(server.run("click alice 11"), "(opens Challenge Player)");
        shows(server.run("cmd alice ttt", "click alice 13"), "(opens Select Difficulty)");
        // The book closes the menu and prints the stats in chat instead.
        shows(server.run("cmd alice ttt", "click alice 15"), "(closes TicTacToe)", "Games played: 0");
    }

    @Test
    void botGameFromCommandEndsInDefeat() {
        // alice clicks every board slot in reading order, with a wait of 20 after each for the bot
        // to answer; clicks on taken cells are refused.
        String out = start("join alice", "cmd alice ttt bot hard");
        for (int slot : new int[]{3, 4, 5, 12, 13, 14, 21, 22, 23}) {
            out += server.run("click alice " + slot, "wait 20");
        }
        shows(out, "(opens TicTacToe Game)", "(hears ENTITY_VILLAGER_NO)", "(closes TicTacToe Game)");
        shows(server.run("cmd alice ttt stats"), "Losses: 1");
        // A new bot game opens, so the finished game no longer blocks alice.
        shows(server.run("cmd alice ttt bot easy"), "(opens TicTacToe Game)");
    }

    @Test
    void botGameFromMenuEndsInVictory() {
        // The click in the difficulty view picks a bot; which one does not matter, since the board
        // is set by hand next.
        start("join alice", "cmd alice ttt bot", "click alice 11");
        int[][] board = TicTacToe.getInstance().getGameManager().getGame(id("alice")).getBoard();
        // X holds (0,0) and (0,1) and O holds (1,1) and (2,2), so alice's click on slot 5, cell
        // (0,2), completes the top row.
        board[0][0] = board[0][1] = 1;
        board[1][1] = board[2][2] = 2;
        String out = server.run("click alice 5", "wait 5", "view alice");
        // A bot win pays 50, the result tag sits at slot 10, and the winning line's slots turn
        // lime.
        shows(out, "[alice] [TicTacToe] You earned $50.00.", "10: NAME_TAG x1 \"VICTORY!\"", "5: LIME_STAINED");
        // After a wait of 60 the game view closes by itself and the win is in the stats.
        shows(server.run("wait 60", "cmd alice ttt stats"), "(closes TicTacToe Game)", "Wins: 1");
        shows(server.run("cmd alice ttt bot easy"), "(opens TicTacToe Game)");
    }

    @Test
    void pvpWinPaysBetAndRewards() throws Exception {
        server = new TestServer(folder);
        // The loser's reward is raised to 5 so it can be seen; the edit is on disk before
        // challenge starts a server on this folder.
        server.edit("config.yml", "  lose:\n    money: 0", "  lose:\n    money: 5");
        shows(challenge("100"), "Challenge accepted!");
        // The bet shows as a gold ingot at slot 16 of the board.
        shows(server.run("view alice"), "16: GOLD_INGOT x1 \"Bet: 100.0\"");
        // bob closes the board before he loses: the game-over view opens a fresh one for him
        String out = server.run("click alice 3", "click bob 12", "click alice 4", "click bob 13", "close bob", "click alice 5");
        // bob pays the bet, 150 - 100 = 50. alice gets the win reward and then the bet, 200 + 50 +
        // 100 = 350, so she never paid in. bob still gets his 5 for losing.
        shows(out, "bob: -$100.00, balance $50.00", "alice: +$50.00", "alice: +$100.00, balance $350.00",
                "bob: +$5.00", "[bob] [TicTacToe] You earned $5.00.");
        // No stop is called, so the stats reach the file as soon as the game ends.
        String stats = Files.readString(server.data.resolve("stats.json"));
        shows(stats, "\"playerName\": \"alice\",\n    \"wins\": 1", "\"playerName\": \"bob\",\n    \"wins\": 0,\n    \"losses\": 1");
        shows(server.run("wait 5", "view bob"), "[bob] (opens TicTacToe Game)", "10: NAME_TAG x1 \"DEFEAT\"");
    }

    @Test
    void pvpDrawKeepsBet() {
        challenge("100");
        // X ends on (0,0), (0,2), (1,0), (2,1), (2,2) and O on (0,1), (1,1), (2,0), (1,2): a full
        // board with no line.
        String out = server.run("click alice 3", "click bob 4", "click alice 5", "click bob 13", "click alice 12",
                "click bob 21", "click alice 22", "click bob 14", "click alice 23", "wait 5", "view alice");
        // A draw pays each player 10 (200 to 210, 150 to 160); the 100 bet stays put and no win
        // reward of 50 appears.
        shows(out, "alice: +$10.00, balance $210.00", "bob: +$10.00, balance $160.00",
                "13: BLUE_STAINED_GLASS_PANE x1 \"Player O\"", "19: IRON_BLOCK x1 \"DRAW\"");
        hides(out, "$50.00");
        shows(server.run("cmd alice ttt stats"), "Draws: 1");
    }

    @Test
    void challengeFromPlayerMenu() {
        // The challenge list puts bob's head at slot 0 and leaves out alice herself.
        shows(start("join alice", "join bob", "cmd alice ttt challenge", "view alice"), "0: PLAYER_HEAD x1 \"bob\"");
        hides(server.run("view alice"), "\"alice\"");
        // Clicking a head sends the challenge and opens bob's challenge view, with the paper at
        // slot 12.
        shows(server.run("click alice 0", "view bob"), "Challenge sent to bob.", "12: PAPER x1 \"Challenge from alice\"");
        shows(server.run("click bob 14"), "[alice] (opens TicTacToe Game)");
    }

    @Test
    void denyByCommandButtonAndClose() {
        String denied = "[alice] [TicTacToe] The challenge was denied.";
        // The challenge is first denied by command.
        shows(start("join alice", "join bob", "cmd alice ttt challenge bob", "cmd bob ttt deny"), denied);
        // the new challenge view replaces the one bob left open, which denies nothing
        hides(server.run("cmd alice ttt challenge bob"), "denied");
        // Slot 16 of the challenge view denies and closes it.
        shows(server.run("click bob 16"), denied, "[bob] (closes Game Challenge!)");
        // Closing the challenge view also counts as a denial.
        shows(server.run("cmd alice ttt challenge bob", "close bob"), denied);
        // After three denials nothing is left to accept.
        shows(server.run("cmd bob ttt accept"), "No pending challenge found.");
    }

    @Test
    void challengeExpires() {
        // Nothing expires after a wait of 599; one more step reaches 600 and both players are
        // told.
        String out = start("join alice", "join bob", "cmd alice ttt challenge bob", "wait 599");
        hides(out, "expired");
        shows(server.run("wait 1"), "Your challenge to bob expired.", "The challenge from alice expired.");
        shows(server.run("cmd bob ttt accept"), "No pending challenge found.");
    }

    @Test
    void quitMidGame() {
        challenge("");
        // bob's move is not drawn into the crafting view of alice, who closed the board
        shows(server.run("click alice 3", "close alice", "click bob 12", "quit alice"), "alice left the game. You win!");
        // After a wait of 60, bob's win by forfeit is in his stats.
        shows(server.run("wait 60", "cmd bob ttt stats"), "Wins: 1");
        // the bot does not play on in the game alice left
        server.run("join alice", "cmd alice ttt bot easy", "click alice 3", "quit alice", "join alice");
        // alice rejoins and starts a new bot game; the wait gives a bot from the old game the
        // chance to move.
        String out = server.run("cmd alice ttt bot easy", "wait 20", "view alice");
        shows(out, "(opens TicTacToe Game)");
        // No cell is marked, so the new board is untouched.
        hides(out, "Player X", "Player O");
    }

    @Test
    void statsShowsOwnResults() throws Exception {
        server = new TestServer(folder);
        server.edit("stats.json", "[]", "[{\"playerId\": \"" + id("alice") + "\", \"playerName\": \"alice\","
                + " \"wins\": 3, \"losses\": 2, \"draws\": 1}]");
        // The record is in the file before start, so alice's stats load from it: 3 + 2 + 1 = 6
        // games.
        server.start(true);
        shows(server.run("join alice", "cmd alice ttt stats"), "Games played: 6", "Wins: 3", "Losses: 2", "Draws: 1");
    }

    @Test
    void topRanksByWinsThenRate() throws Exception {
        server = new TestServer(folder);
        // ann 1-0 (100%), ben 2-5 (about 29%), cid 2-1 (about 67%), dan 0-0.
        server.edit("stats.json", "[]", "[" + entry("ann", 1, 0) + "," + entry("ben", 2, 5) + ","
                + entry("cid", 2, 1) + "," + entry("dan", 0, 0) + "]");
        server.start(true);
        String out = server.run("join ann", "cmd ann ttt top");
        // cid and ben tie on 2 wins and cid's higher rate puts him first; dan, with no games, is
        // not listed.
        shows(out, "#1 cid - 2 wins\n[ann] #2 ben - 2 wins\n[ann] #3 ann - 1 wins");
        hides(out, "dan");
    }

    private static String entry(String name, int wins, int losses) {
        // Uses the id the server gives the named player, so the record is found when that player
        // joins.
        return "{\"playerId\": \"" + id(name) + "\", \"playerName\": \"" + name + "\", \"wins\": " + wins
                + ", \"losses\": " + losses + ", \"draws\": 0}";
    }

    @Test
    void reloadReadsEditedFiles() throws Exception {
        // The op flag makes alice an operator, which reload needs.
        start("join alice op", "join bob");
        server.edit("messages.yml", "You cannot challenge yourself.", "Not yourself!");
        // Both files change while the server runs. After reload the self-challenge text is new,
        // and a bet of 15, valid under the old minimum of 10, is refused under 20.
        server.edit("config.yml", "min_bet: 10", "min_bet: 20");
        shows(server.run("cmd alice ttt reload", "cmd alice ttt challenge alice", "cmd alice ttt challenge bob 15"),
                "Configuration reloaded.", "Not yourself!", "between 20.0 and 1000.0");
    }

    @Test
    void tabCompletion() {
        // Operators also see reload. A started word narrows the list, the challenge target lists
        // the other online players, and the position after a target offers only the <bet> hint.
        shows(start("join alice op", "join bob", "tab alice ttt ", "tab bob ttt ", "tab alice ttt ch",
                "tab alice ttt challenge ", "tab alice ttt bot m", "tab alice ttt challenge bob "),
                "[alice] completions: [challenge, bot, accept, deny, stats, top, reload]",
                "[bob] completions: [challenge, bot, accept, deny, stats, top]", "[alice] completions: [challenge]",
                "[alice] completions: [bob]", "[alice] completions: [medium]", "[alice] completions: [<bet>]");
    }

    @Test
    void winRewardsItemsAndCommands() throws Exception {
        server = new TestServer(folder);
        // alice's inventory holds 36 stacks of 64 = 2304 diamonds, so 2350 - 2304 = 46 are
        // dropped; the unknown material NOPE raises no error.
        server.edit("config.yml", "    items: []", "    items: [{material: diamond, amount: 2350}, {material: NOPE}]");
        // %player% becomes the winner's name and each command runs as the console, so ttt top
        // answers that only players may use it.
        server.edit("config.yml", "    commands: []", "    commands: ['say %player% won', 'ttt top']");
        challenge("");
        shows(server.run(ALICE_WINS), "[world] dropped 46 DIAMOND", "[server] console runs: say alice won",
                "[console] [TicTacToe] Only players can use this command.");
        shows(server.run("inventory alice"), "35: DIAMOND x64");
        // Only the winner gets the items; bob's first slot stays empty.
        assertTrue(Bukkit.getPlayerExact("bob").getInventory().getItem(0) == null);
    }
}
