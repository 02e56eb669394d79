// Stand-in for Bukkit's Player (see README): an online player who keeps the messages it was sent,
// its permissions and the inventory view it has open.
package org.bukkit.entity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends OfflinePlayer implements CommandSender, HumanEntity {

    private final Server server;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private final Inventory inventory = new Inventory(36, "Inventory");
    private boolean op;
    private InventoryView openView;

    public Player(Server server, UUID uuid, String name) {
        super(uuid, name, System.currentTimeMillis(), true);
        this.server = server;
    }

    public void sendMessage(String message) { messages.add(message); }

    public boolean hasPermission(String permission) {
        Boolean granted = permissions.get(permission);
        return granted != null ? granted : server.permissionDefault(permission, op);
    }

    public void openInventory(Inventory inventory) {
        openView = new InventoryView(inventory, this.inventory);
    }

    public void closeInventory() { openView = null; }

    /** Host side: the view open now, or null. */
    public InventoryView getOpenInventory() { return openView; }

    /** Host side: everything this player was sent. */
    public List<String> getMessages() { return messages; }

    /** Host side: grants (true) or denies (false) a permission, over plugin.yml's default. */
    public void setPermission(String permission, boolean value) { permissions.put(permission, value); }

    public void setOp(boolean op) { this.op = op; }
}
