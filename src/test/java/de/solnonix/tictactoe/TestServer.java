/*
 * Runs a server.Console in a folder for tests. start, run and stop each point System.out at a
 * buffer for the call and return what was printed, and run fails the test on any "[server] error".
 * edit must come before start: it writes the existing file, or the copy bundled on the class path,
 * into the data folder with one required text replaced. The static helpers build player ids and
 * check the output.
 */
package de.solnonix.tictactoe;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import server.Console;

/** The stand-in server with the plug-in, in a folder; each call gives back what it printed. */
class TestServer {

    interface Step {
        void run() throws Exception;
    }

    /**
     * The plug-in's data folder inside the server folder, where tests read saved files.
     */
    final Path data;
    private final Path folder;
    private Console console;

    TestServer(Path folder) {
        this.folder = folder;
        this.data = folder.resolve("plugins/TicTacToe");
    }

    String start(boolean economy) {
        // The console is built inside capture, so its startup output is returned as well.
        return capture(() -> console = new Console(folder.toFile(), economy));
    }

    /** Runs console lines; a plug-in exception fails the test. */
    String run(String... lines) {
        String out = capture(() -> {
            for (String line : lines) console.exec(line);
        });
        assertFalse(out.contains("[server] error"), out);
        return out;
    }

    String stop() {
        return capture(() -> console.stop());
    }

    /** Writes a shipped file into the data folder with one text replaced, before the start. */
    void edit(String file, String text, String replacement) throws IOException {
        Files.createDirectories(data);
        Path path = data.resolve(file);
        String content;
        // An existing file is edited again, so several edits add up; otherwise the bundled copy is
        // the base.
        if (Files.exists(path)) {
            content = Files.readString(path);
        } else {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(file)) {
                content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // A text that isn't found fails at once, so an edit that no longer matches can't pass
        // unnoticed.
        assertTrue(content.contains(text), text);
        Files.writeString(path, content.replace(text, replacement));
    }

    static UUID id(String name) {
        // Builds a name-based UUID from "OfflinePlayer:" and the name, the scheme offline-mode
        // servers use, so one name always gives one id.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    static void shows(String out, String... texts) {
        for (String text : texts) assertTrue(out.contains(text), "no \"" + text + "\" in:\n" + out);
    }

    static void hides(String out, String... texts) {
        for (String text : texts) assertFalse(out.contains(text), "\"" + text + "\" in:\n" + out);
    }

    private static String capture(Step step) {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush empties the stream into the buffer on each println, so the buffer holds those
        // lines when it is read.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } catch (Exception e) {
            // Checked exceptions from the step become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        } finally {
            // Restoring System.out in finally keeps later output visible even when a step fails.
            System.setOut(old);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
