// Stand-in for the Bukkit API (stubs/, not the Minecraft server): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, ENTITY_VILLAGER_NO, ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_PLING
}
