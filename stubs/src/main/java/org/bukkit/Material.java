// Stand-in for Bukkit's Material (see README): the item types that Baltop uses.
package org.bukkit;

public enum Material {
    GRAY_STAINED_GLASS_PANE,
    ARROW,
    BARRIER,
    PLAYER_HEAD
}
