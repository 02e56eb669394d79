// Stand-in for Bukkit's SkullMeta (see README): a player head's meta, with the player whose face it shows.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {

    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() { return owner; }
    public void setOwningPlayer(OfflinePlayer owner) { this.owner = owner; }
}
