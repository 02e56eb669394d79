package dev.baltop.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Fluent builder for GUI items. Names and lore lines are colourised with
 * {@link FormatUtil#colorize(String)}, so {@code &} colour codes may be used.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;
    private final List<String> lore = new ArrayList<>();

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    /** @return a builder for a player head */
    public static ItemBuilder skull() {
        return new ItemBuilder(Material.PLAYER_HEAD);
    }

    public ItemBuilder name(String name) {
        meta.setDisplayName(FormatUtil.colorize(name));
        return this;
    }

    /** Appends one lore line. */
    public ItemBuilder lore(String line) {
        lore.add(FormatUtil.colorize(line));
        return this;
    }

    /** Appends several lore lines. */
    public ItemBuilder lore(List<String> lines) {
        lines.forEach(this::lore);
        return this;
    }

    /** Hides the attribute tooltip. */
    public ItemBuilder hideAttributes() {
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        return this;
    }

    /** Makes a player head show the given player's skin. */
    public ItemBuilder skullOwner(OfflinePlayer owner) {
        ((SkullMeta) meta).setOwningPlayer(owner);
        return this;
    }

    /** Gives the item an enchantment glint without any enchantment. */
    public ItemBuilder glowing(boolean glowing) {
        meta.setEnchantmentGlintOverride(glowing);
        return this;
    }

    public ItemStack build() {
        if (!lore.isEmpty()) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
