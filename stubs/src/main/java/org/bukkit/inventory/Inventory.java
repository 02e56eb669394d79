// Stand-in for Bukkit's Inventory (see README): numbered slots holding items, with the title it was made with.
package org.bukkit.inventory;

public class Inventory {

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public int getSize() { return items.length; }
    /**
     * Bukkit's Inventory has no title; InventoryView gives it.
     */
    public String getTitle() { return title; }
}
