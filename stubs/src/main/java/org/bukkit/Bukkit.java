// Stand-in for Bukkit's static entry point (see README): answers for the Server that was created last.
package org.bukkit;

import java.util.UUID;

import org.bukkit.inventory.Inventory;

public final class Bukkit {

    static Server server;

    private Bukkit() {}

    /** The owner is not kept: Baltop's inventories have none. */
    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (OfflinePlayer player : server.getOfflinePlayers()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return new OfflinePlayer(uuid, null, 0L, false);
    }
}
