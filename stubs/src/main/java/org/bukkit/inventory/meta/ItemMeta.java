// Stand-in for Bukkit's ItemMeta (see README): an item's name, lore, hidden tooltip parts and glint.
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Boolean glintOverride;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { this.displayName = name; }
    /**
     * Returns the stored unmodifiable list, whereas Bukkit's server implementation hands back a
     * fresh mutable copy of the lore.
     */
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
    public void addItemFlags(ItemFlag... flags) { this.flags.addAll(Arrays.asList(flags)); }
    public Set<ItemFlag> getItemFlags() { return Set.copyOf(flags); }
    /** True: the enchantment glint shows though the item has no enchantment. */
    public void setEnchantmentGlintOverride(Boolean glint) { this.glintOverride = glint; }
    public Boolean getEnchantmentGlintOverride() { return glintOverride; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
