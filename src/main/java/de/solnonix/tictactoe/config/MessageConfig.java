package de.solnonix.tictactoe.config;

import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Messages from messages.yml. A key the file does not hold stands for itself, so literal texts can
 * be passed in place of keys. Placeholders are written %name%.
 */
public class MessageConfig {

    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");
    private static final Pattern COLOUR = Pattern.compile("\u00A7[0-9a-fk-orA-FK-OR]");

    private FileConfiguration config;
    private String prefix;

    public MessageConfig(FileConfiguration config) {
        load(config);
    }

    /** Takes the messages from this configuration from now on. */
    public void load(FileConfiguration config) {
        this.config = config;
        prefix = config.getString("prefix", "");
    }

    /** The prefix and the message. */
    public String get(String key) {
        return colorize(prefix + config.getString(key, key));
    }

    /** The message alone. */
    public String getRaw(String key) {
        return colorize(config.getString(key, key));
    }

    /** The prefixed message with each %name% replaced; names and values alternate. */
    public String format(String key, String... replacements) {
        return replace(get(key), replacements);
    }

    public String formatRaw(String key, String... replacements) {
        return replace(getRaw(key), replacements);
    }

    private String replace(String message, String... replacements) {
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace("%" + replacements[i] + "%", replacements[i + 1]);
        }
        return message;
    }

    /** Turns &-codes into colour codes. */
    public static String colorize(String text) {
        return CODE.matcher(text).replaceAll("\u00A7$1");
    }

    /** Removes colour codes. */
    public static String strip(String text) {
        return COLOUR.matcher(text).replaceAll("");
    }
}
