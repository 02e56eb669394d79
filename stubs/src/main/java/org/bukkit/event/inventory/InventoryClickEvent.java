// Stand-in for Bukkit's InventoryClickEvent (see README): a click on one slot of a player's open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

    private final Player who;
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private boolean cancelled;

    /** A click by a player on a slot of clicked: the top or the bottom inventory of its open view. */
    public InventoryClickEvent(Player who, Inventory clicked, int slot) {
        this.who = who;
        this.view = who.getOpenInventory();
        this.clicked = clicked;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() { return who; }
    public InventoryView getView() { return view; }
    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return slot; }
    public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    public boolean isCancelled() { return cancelled; }
}
