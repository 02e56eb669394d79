package dev.baltop.gui;

import dev.baltop.BaltopPlugin;
import dev.baltop.cache.CacheManager;
import dev.baltop.cache.PlayerEntry;
import dev.baltop.utils.FormatUtil;
import dev.baltop.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Builds and opens the Baltop leaderboard GUI for a given player and page.
 *
 * <p>Layout overview (54 slots):
 * <pre>
 *  Row 0-4 (slots 0–44): player head items for the current page
 *  Row 5   (slots 45–53): navigation row
 *    slot 45 = Previous Page button (ARROW)
 *    slots 46-52 = stained glass pane fillers
 *    slot 53 = Next Page button (ARROW)
 * </pre>
 * </p>
 *
 * <p>All expensive data fetching is already done by {@link CacheManager}. This
 * class only constructs inventory items and opens the GUI on the main thread.</p>
 */
public class BaltopGUI {

    /** 6 rows × 9 columns */
    public static final int INVENTORY_SIZE = 54;

    /** 5 rows of player heads = 45 items per page */
    public static final int ITEMS_PER_PAGE = 45;

    /** Slot constants */
    public static final int SLOT_PREV = 45;
    /**
     * Slots 45 and 53 are the two ends of the bottom row; slots 46 to 52 between them get filler.
     */
    public static final int SLOT_NEXT = 53;

    /** Prefix that GUI titles are expected to start with, used to recognise the GUI */
    public static final String GUI_IDENTIFIER = "§6§lBaltop";

    private final BaltopPlugin plugin;
    private final CacheManager cache;

    public BaltopGUI(BaltopPlugin plugin, CacheManager cache) {
        this.plugin = plugin;
        this.cache = cache;
    }

    // -----------------------------------------------------------------------
    // Main GUI open
    // -----------------------------------------------------------------------

    /**
     * Opens the baltop GUI for the given player on the specified page.
     * Must be called on the main thread (event handlers and scheduler tasks
     * both run on the main thread in Bukkit).
     *
     * @param player    the player who will see the GUI
     * @param page      1-indexed page number
     */
    public void open(Player player, int page) {
        // Checked again here because the listener's info-panel back navigation calls open without
        // a check of its own.
        if (!cache.isReady()) {
            player.sendMessage(FormatUtil.colorize(
                    plugin.getConfig().getString("messages.prefix", "&8[&6&lBaltop&8] &r")
                    + plugin.getConfig().getString("messages.loading", "&eLeaderboard is loading…")
            ));
            return;
        }

        int totalPages = cache.getTotalPages(ITEMS_PER_PAGE);

        // Clamp page
        if (page < 1) page = 1;
        // totalPages is at least 1, so after these two lines page lies in 1..totalPages.
        if (page > totalPages) page = totalPages;

        // Build title — append page info if multiple pages
        String rawTitle = plugin.getConfig().getString("gui.title", "&6&lBaltop Leaderboard");
        // Clicks are recognised only when this title starts with GUI_IDENTIFIER, so gui.title must
        // colorize to a string that begins with it. The page suffix format must match
        // parsePageFromTitle in GUIListener; without the suffix the listener assumes page 1.
        String title = FormatUtil.colorize(rawTitle)
                + (totalPages > 1 ? " §8(§7" + page + "§8/§7" + totalPages + "§8)" : "");

        Inventory inv = Bukkit.createInventory(null, INVENTORY_SIZE, title);

        // Fill head items for the page
        List<PlayerEntry> entries = cache.getPage(page, ITEMS_PER_PAGE);

        for (int i = 0; i < entries.size(); i++) {
            PlayerEntry entry = entries.get(i);
            ItemStack head = buildHeadItem(entry);
            // Entry i of the page goes in slot i. GUIListener relies on this to map a slot back to
            // rank (page - 1) × 45 + slot + 1.
            inv.setItem(i, head);
        }

        // Fill empty glass pane fillers for unused head slots and nav row
        String fillerMat = plugin.getConfig().getString("gui.filler-material", "GRAY_STAINED_GLASS_PANE");
        Material filler = parseMaterial(fillerMat, Material.GRAY_STAINED_GLASS_PANE);
        ItemStack fillerItem = new ItemBuilder(filler).name(" ").hideAttributes().build();

        // Head slots after the last entry of a short page get filler; on a full page this loop
        // does nothing.
        for (int slot = entries.size(); slot < ITEMS_PER_PAGE; slot++) {
            inv.setItem(slot, fillerItem);
        }
        // Nav row filler (slots 46-52)
        for (int slot = SLOT_PREV + 1; slot < SLOT_NEXT; slot++) {
            inv.setItem(slot, fillerItem);
        }

        // Navigation buttons
        boolean alwaysShow = plugin.getConfig().getBoolean("gui.always-show-navigation", true);
        // With always-show-navigation on, both buttons are always placed and show as barriers when
        // they cannot move. With it off, a button that cannot move leaves its slot empty.
        if (page > 1 || alwaysShow) {
            inv.setItem(SLOT_PREV, buildNavItem(false, page, totalPages));
        }
        if (page < totalPages || alwaysShow) {
            inv.setItem(SLOT_NEXT, buildNavItem(true, page, totalPages));
        }

        // Open for player — fast because inventory is pre-built
        player.openInventory(inv);
    }

    // -----------------------------------------------------------------------
    // Item builders
    // -----------------------------------------------------------------------

    /**
     * Builds a player-skull ItemStack for a leaderboard entry.
     *
     * @param entry the player's data snapshot
     * @return fully constructed skull item
     */
    private ItemStack buildHeadItem(PlayerEntry entry) {
        String currencySymbol = plugin.getConfig().getString("formatting.currency-symbol", "$");
        boolean useShort = plugin.getConfig().getBoolean("formatting.use-short-format", true);
        int decimals = plugin.getConfig().getInt("formatting.short-format-decimals", 2);

        String balFormatted = FormatUtil.formatBalance(entry.getBalance(), currencySymbol, useShort, decimals);
        String lastSeen = FormatUtil.formatLastSeen(entry.getLastPlayed(), entry.isOnline());
        String status = FormatUtil.formatStatus(entry.isOnline());

        // Name line
        String nameTemplate = plugin.getConfig().getString("head-name", "&e#{rank} &f- &b{player}");
        String displayName = FormatUtil.colorize(nameTemplate,
                "rank",   String.valueOf(entry.getRank()),
                "player", entry.getName()
        );

        // Lore lines
        List<String> loreTemplate = plugin.getConfig().getStringList("lore");
        List<String> lore = new ArrayList<>();
        for (String line : loreTemplate) {
            lore.add(FormatUtil.colorize(line,
                    "rank",      String.valueOf(entry.getRank()),
                    "player",    entry.getName(),
                    "balance",   balFormatted,
                    "last-seen", lastSeen,
                    "status",    status
            ));
        }

        // Looked up by UUID so that the skull can show the player even while offline.
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(entry.getUuid());

        return ItemBuilder.skull()
                .name(displayName)
                .lore(lore)
                .skullOwner(offlinePlayer)
                .build();
    }

    /**
     * Builds a navigation arrow item.
     *
     * @param next true for "Next Page" button, false for "Previous Page"
     * @param currentPage the page being viewed
     * @param totalPages  total available pages
     * @return configured arrow item
     */
    private ItemStack buildNavItem(boolean next, int currentPage, int totalPages) {
        if (next) {
            // On the last page the next button is a barrier with no page number.
            boolean canGo = currentPage < totalPages;
            Material mat  = canGo ? Material.ARROW : Material.BARRIER;
            String   name = canGo
                    ? "&a&l» Next Page &7(" + (currentPage + 1) + "/" + totalPages + ")"
                    : "&7No Next Page";
            return new ItemBuilder(mat)
                    .name(name)
                    .lore(canGo ? "&7Click to go to page &e" + (currentPage + 1) : "&7You are on the last page.")
                    .hideAttributes()
                    .build();
        } else {
            boolean canGo = currentPage > 1;
            Material mat  = canGo ? Material.ARROW : Material.BARRIER;
            String   name = canGo
                    ? "&c&l« Previous Page &7(" + (currentPage - 1) + "/" + totalPages + ")"
                    : "&7No Previous Page";
            return new ItemBuilder(mat)
                    .name(name)
                    .lore(canGo ? "&7Click to go to page &e" + (currentPage - 1) : "&7You are on the first page.")
                    .hideAttributes()
                    .build();
        }
    }

    // -----------------------------------------------------------------------
    // Info panel
    // -----------------------------------------------------------------------

    /**
     * Opens a 27-slot info panel showing the head of a clicked leaderboard entry.
     *
     * @param viewer      the player viewing the panel
     * @param clicked     the leaderboard entry that was clicked
     */
    public void openInfoPanel(Player viewer, PlayerEntry clicked) {
        if (!plugin.getConfig().getBoolean("info-panel.enabled", true)) return;

        String rawTitle = plugin.getConfig().getString("info-panel.title", "&b&lPlayer Info");
        // The listener recognises this panel by exact title equality, so the title here and the
        // one in isInfoPanel must both come from info-panel.title.
        Inventory infoInv = Bukkit.createInventory(null, 27, FormatUtil.colorize(rawTitle));

        String currencySymbol = plugin.getConfig().getString("formatting.currency-symbol", "$");
        boolean useShort = plugin.getConfig().getBoolean("formatting.use-short-format", true);
        int decimals = plugin.getConfig().getInt("formatting.short-format-decimals", 2);

        String balFormatted = FormatUtil.formatBalance(clicked.getBalance(), currencySymbol, useShort, decimals);
        String lastSeen = FormatUtil.formatLastSeen(clicked.getLastPlayed(), clicked.isOnline());
        String status = FormatUtil.formatStatus(clicked.isOnline());

        List<String> loreTemplate = plugin.getConfig().getStringList("info-panel.lore");
        List<String> lore = new ArrayList<>();
        for (String line : loreTemplate) {
            lore.add(FormatUtil.colorize(line,
                    "rank",      String.valueOf(clicked.getRank()),
                    "player",    clicked.getName(),
                    "balance",   balFormatted,
                    "last-seen", lastSeen,
                    "status",    status
            ));
        }

        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(clicked.getUuid());

        ItemStack head = ItemBuilder.skull()
                .name("&b&l" + clicked.getName())
                .lore(lore)
                .skullOwner(offlinePlayer)
                .glowing(true)
                .build();

        // Fill background
        Material filler = parseMaterial(
                plugin.getConfig().getString("gui.filler-material", "GRAY_STAINED_GLASS_PANE"),
                Material.GRAY_STAINED_GLASS_PANE);
        ItemStack fillerItem = new ItemBuilder(filler).name(" ").hideAttributes().build();
        // Every slot is filled first, then slot 13 is overwritten: the centre of a 3 × 9 inventory
        // (row 1, column 4).
        for (int i = 0; i < 27; i++) infoInv.setItem(i, fillerItem);
        infoInv.setItem(13, head);

        viewer.openInventory(infoInv);
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    private Material parseMaterial(String name, Material fallback) {
        try {
            // Config names are upper-cased before lookup, so "gray_stained_glass_pane" works. An
            // unknown name uses the fallback instead of failing the open.
            return Material.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Returns true if the given inventory title belongs to a BaltopGUI instance.
     *
     * @param title the inventory title string
     * @return whether this is a baltop GUI
     */
    public static boolean isBaltopGUI(String title) {
        // A null title returns false rather than throwing.
        return title != null && title.startsWith(GUI_IDENTIFIER);
    }
}
