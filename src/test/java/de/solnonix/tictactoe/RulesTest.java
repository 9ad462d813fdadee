/*
 * Checks the rules the features rest on, partly by calling the game classes directly and partly
 * through a server: line detection, the medium bot's choices, an exhaustive search against the
 * hard bot, bet limits and payments, refused moves, permissions and challenge conditions. Server
 * tests start through start, whose flag says whether an economy is present.
 */
package de.solnonix.tictactoe;

import static de.solnonix.tictactoe.TestServer.hides;
import static de.solnonix.tictactoe.TestServer.shows;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solnonix.tictactoe.bot.HardBot;
import de.solnonix.tictactoe.bot.MediumBot;
import de.solnonix.tictactoe.game.Game;
import de.solnonix.tictactoe.game.WinChecker;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: lines, bots, bets, moves, permissions and challenges. */
class RulesTest {

    @TempDir
    Path folder;

    TestServer server;

    /**
     * The flag goes to TestServer.start; false runs the plug-in with no economy.
     */
    String start(boolean economy, String... lines) {
        server = new TestServer(folder);
        server.start(economy);
        return server.run(lines);
    }

    @Test
    void winCheckerFindsEachLineAndTheFullBoard() {
        // Five of the eight lines, in the row/column pair order checkWin returns, each filled with
        // player 2 on an otherwise empty board.
        int[][] lines = {{0, 0, 0, 1, 0, 2}, {2, 0, 2, 1, 2, 2}, {0, 1, 1, 1, 2, 1}, {0, 0, 1, 1, 2, 2}, {0, 2, 1, 1, 2, 0}};
        for (int[] line : lines) {
            int[][] board = new int[3][3];
            for (int i = 0; i < 6; i += 2) board[line[i]][line[i + 1]] = 2;
            assertArrayEquals(line, WinChecker.checkWin(board));
        }
        // The full board has no line, so it is a draw; freeing the centre ends the draw even
        // though there is still no line.
        int[][] full = {{1, 2, 1}, {1, 2, 2}, {2, 1, 1}};
        assertNull(WinChecker.checkWin(full));
        assertTrue(WinChecker.isDraw(full));
        full[1][1] = 0;
        assertFalse(WinChecker.isDraw(full));
    }

    /** A bot game after the moves as (row, col), alternating from player 1. */
    static Game game(int... moves) {
        Game game = new Game(UUID.randomUUID(), Game.Type.PVB);
        // Moves are only made in progress, so the state is set before the first one; the test
        // itself plays both sides.
        game.setState(Game.State.IN_PROGRESS);
        for (int i = 0; i < moves.length; i += 2) game.makeMove(moves[i], moves[i + 1]);
        return game;
    }

    @Test
    void mediumBotWinsElseBlocks() {
        // X threatens (0,2), O can complete row 1 at (1,2)
        Game game = game(0, 0, 1, 0, 0, 1, 1, 1, 2, 2);
        // O, to move, can complete row 1 at (1,2), and that beats blocking X at (0,2).
        assertArrayEquals(new int[]{1, 2}, new MediumBot().getMove(game));
        // The cell the search tried is back to free afterwards.
        assertEquals(0, game.getBoard()[1][2]);
        // After X (0,0), O (1,1), X (0,1), O has no winning cell, so it blocks X at (0,2).
        assertArrayEquals(new int[]{0, 2}, new MediumBot().getMove(game(0, 0, 1, 1, 0, 1)));
    }

    @Test
    void hardBotNeverLoses() {
        assertEquals(0, losses(new ArrayList<>()));
    }

    /** Plays every line of play of player 1 from the moves on, the hard bot answering; counts player 1's wins. */
    private static int losses(List<int[]> moves) {
        Game game = game();
        // Replays the moves, the hard bot answering each of player 1's moves while the game is
        // still running.
        for (int[] move : moves) {
            game.makeMove(move[0], move[1]);
            if (game.getState() == Game.State.IN_PROGRESS) {
                int[] answer = new HardBot().getMove(game);
                game.makeMove(answer[0], answer[1]);
            }
        }
        if (game.getState() != Game.State.IN_PROGRESS) return game.getWinner() != null ? 1 : 0;
        int wins = 0;
        // Otherwise each free cell becomes player 1's next move in its own branch.
        for (int cell = 0; cell < 9; cell++) {
            // cell / 3 and cell % 3 give row and column; for example 5 is (1,2).
            if (game.getBoard()[cell / 3][cell % 3] != 0) continue;
            // Each branch gets its own copy, so its sibling branches don't see the added move.
            List<int[]> next = new ArrayList<>(moves);
            next.add(new int[]{cell / 3, cell % 3});
            wins += losses(next);
        }
        return wins;
    }

    @Test
    void betsAreChecked() throws Exception {
        // alice has 100: 9 is below the minimum of 10, lots is not a number, and 101 exceeds her
        // balance, so no challenge is sent.
        String out = start(true, "join alice", "join bob", "money alice 100", "cmd alice ttt challenge bob 9",
                "cmd alice ttt challenge bob lots", "cmd alice ttt challenge bob 101");
        shows(out, "The bet must be between 10.0 and 1000.0.", "The bet must be a number.", "Not enough money for this bet.");
        hides(out, "Challenge sent");
        // bob has 99 for a bet of 100, so his accept fails and both players are told.
        shows(server.run("money bob 99", "cmd alice ttt challenge bob 100", "click bob 14"),
                "[bob] [TicTacToe] Not enough money", "[alice] [TicTacToe] Not enough money");
        // alice drops to 0 after challenging, so her balance is checked again when bob accepts.
        shows(server.run("money bob 100", "cmd alice ttt challenge bob 100", "money alice 0", "click bob 14"),
                "[alice] [TicTacToe] Not enough money", "[bob] Not enough money");
        // The failed accept leaves bob's challenge view open and starts no game, so alice may
        // start a bot game.
        out = server.run("view bob", "cmd alice ttt bot easy");
        shows(out, "[bob] view: Game Challenge!", "[alice] (opens TicTacToe Game)");
        hides(out, "already in a game");
    }

    @Test
    void betsOffNoEconomyOrAnUnpaidBetMoveNoMoney() throws Exception {
        // The edited config lives in a subfolder, apart from the folder the later servers in this
        // test use.
        server = new TestServer(folder.resolve("bets-off"));
        server.edit("config.yml", "allow_bets: true", "allow_bets: false");
        server.start(true);
        // With bets off even 5000 is accepted, and the challenge shows no bet.
        shows(server.run("join alice", "join bob", "cmd alice ttt challenge bob 5000", "view bob"), "Challenge sent");
        hides(server.run("view bob"), "Bet:");
        server.stop();
        // Without an economy the bet is still shown, but no money moves; alice only hears the win
        // sound.
        shows(start(false, "join alice", "join bob", "cmd alice ttt challenge bob 100", "click bob 14", "view alice"),
                "Bet: 100.0");
        String out = server.run(JobsTest.ALICE_WINS);
        shows(out, "[alice] (hears ENTITY_PLAYER_LEVELUP)");
        hides(out, "[economy]", "earned");
        server.stop();
        // bob spends his money while his board is closed: alice gets her reward, not a bet he never paid
        start(true, "join alice", "join bob", "money alice 100", "money bob 100", "cmd alice ttt challenge bob 100",
                "click bob 14", "click alice 3", "click bob 12", "click alice 4", "click bob 13", "close bob", "money bob 0");
        // bob has 0 when alice wins, so she gets the reward alone, 100 + 50 = 150, and no bet.
        out = server.run("click alice 5");
        shows(out, "alice: +$50.00, balance $150.00");
        hides(out, "$100.00");
    }

    @Test
    void movesOutOfTurnOnTakenCellsAndOffTheBoardAreRefused() {
        start(true, "join alice", "join bob", "cmd alice ttt challenge bob", "click bob 14");
        // alice challenged, so she moves first, and bob's click is out of turn.
        shows(server.run("click bob 3"), "[bob] (hears ENTITY_VILLAGER_NO)");
        shows(server.run("click alice 3"), "[alice] (hears UI_BUTTON_CLICK)");
        // It is bob's turn now, but cell 3 is taken.
        shows(server.run("click bob 3"), "[bob] (hears ENTITY_VILLAGER_NO)");
        // 31 is slot 13 of bob's own inventory, below the board
        assertEquals("", server.run("click bob 0", "click bob 26", "click bob 31"));
        // bob's mark appears on alice's board, and her turn marker shows.
        shows(server.run("click bob 4", "view alice"), "4: BLUE_STAINED_GLASS_PANE x1 \"Player O\"", "\"Your Turn!\"");
    }

    @Test
    void permissions() {
        // The console may not use ttt at all, and a player who is not an operator may not reload.
        shows(start(true, "join alice", "cmd console ttt", "cmd alice ttt reload"),
                "[console] [TicTacToe] Only players can use this command.",
                "[alice] [TicTacToe] You do not have permission to do that.");
        List<String> told = new ArrayList<>();
        // The proxy records each message, answers false to every permission check and null to any
        // other call.
        Player denied = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[]{Player.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "sendMessage" -> told.add((String) args[0]);
                    case "hasPermission" -> false;
                    default -> null;
                });
        TicTacToe.getInstance().getCommand("ttt").execute(denied, "ttt", new String[]{"bot", "easy"});
        // The expected text is the prefixed message after colorize.
        assertEquals(List.of("\u00A78[\u00A76TicTacToe\u00A78] \u00A7cYou do not have permission to do that."), told);
    }

    @Test
    void challengeRules() {
        String out = start(true, "join alice", "join bob", "join carol", "cmd alice ttt challenge alice",
                "cmd alice ttt challenge nobody", "cmd alice ttt challenge bob", "cmd carol ttt challenge bob");
        shows(out, "You cannot challenge yourself.", "Player not found.", "[alice] [TicTacToe] Challenge sent to bob.");
        // carol's challenge is not sent, since bob already has a pending one.
        hides(out, "[carol] [TicTacToe] Challenge sent");
        // After bob accepts, both bob and alice are in a game, and each refusal names who is busy.
        out = server.run("click bob 14", "cmd carol ttt challenge bob", "cmd alice ttt challenge carol");
        shows(out, "[carol] [TicTacToe] bob is already in a game.", "[alice] [TicTacToe] You are already in a game.");
    }
}
