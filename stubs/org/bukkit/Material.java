// Stand-in for the Bukkit API (stubs/, not the Minecraft server): the materials the plug-in and its config name.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND, PAPER, BOOK, BARRIER, NAME_TAG, GOLD_INGOT, PLAYER_HEAD,
    IRON_BLOCK, EMERALD_BLOCK, REDSTONE_BLOCK, LIME_WOOL, YELLOW_WOOL, RED_WOOL,
    WHITE_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, BLUE_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE;

    /** Null for a name that is no material. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
