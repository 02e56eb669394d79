package dev.baltop.gui;

import dev.baltop.BaltopPlugin;
import dev.baltop.cache.CacheManager;
import dev.baltop.cache.PlayerEntry;
import dev.baltop.utils.FormatUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Event listener that handles all click interactions inside the Baltop GUI.
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Identify which inventory belongs to Baltop by title.</li>
 *   <li>Cancel all item movement in the GUI (read-only).</li>
 *   <li>Handle navigation button clicks (prev/next page).</li>
 *   <li>Open the info panel when a head is clicked.</li>
 * </ul>
 * </p>
 */
public class GUIListener implements Listener {

    private final BaltopPlugin plugin;
    private final CacheManager cache;
    private final BaltopGUI gui;

    public GUIListener(BaltopPlugin plugin, CacheManager cache) {
        this.plugin = plugin;
        this.cache = cache;
        this.gui = new BaltopGUI(plugin, cache);
    }

    /**
     * Intercepts every inventory click event.
     * If the open inventory belongs to the Baltop GUI, all interactions are
     * cancelled and routed to the appropriate handler.
     *
     * @param event the inventory click event
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by non-players are ignored and are not cancelled.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The top inventory and the view title identify the GUI even when the click lands in the
        // player's own inventory, so shift-clicks from below are cancelled too.
        Inventory inv = event.getView().getTopInventory();
        String title = event.getView().getTitle();

        // --- Baltop leaderboard GUI ---
        if (BaltopGUI.isBaltopGUI(title)) {
            // Block all item movement
            event.setCancelled(true);

            // Only handle clicks inside the top inventory (not player's own bag)
            if (event.getClickedInventory() == null || !event.getClickedInventory().equals(inv)) return;

            // getSlot is the index within the clicked inventory, which the check above has limited
            // to the top one.
            int slot = event.getSlot();

            // Determine current page from the stored title pattern
            int currentPage = parsePageFromTitle(title);

            // --- Navigation: Previous ---
            if (slot == BaltopGUI.SLOT_PREV) {
                // On page 1 a click on the previous slot does nothing, whether it holds an arrow
                // or a barrier.
                if (currentPage > 1) {
                    // Re-open on next tick
                    plugin.getServer().getScheduler().runTask(plugin, () -> {
                        // Close and reopen run in a task on the next tick rather than inside the
                        // click event.
                        player.closeInventory();
                        gui.open(player, currentPage - 1);
                    });
                }
                return;
            }

            // --- Navigation: Next ---
            if (slot == BaltopGUI.SLOT_NEXT) {
                // Compared against the current snapshot, which may differ from the one the open
                // page was built from.
                int totalPages = cache.getTotalPages(BaltopGUI.ITEMS_PER_PAGE);
                if (currentPage < totalPages) {
                    plugin.getServer().getScheduler().runTask(plugin, () -> {
                        player.closeInventory();
                        gui.open(player, currentPage + 1);
                    });
                }
                return;
            }

            // --- Player head click: open info panel ---
            if (slot >= 0 && slot < BaltopGUI.ITEMS_PER_PAGE) {
                ItemStack clicked = event.getCurrentItem();
                // Filler panes are not null, so slots past the last entry pass this check and are
                // rejected by the rank lookup below.
                if (clicked == null) return;

                // Resolve which PlayerEntry corresponds to this slot
                // We derive it from the snapshot + page + index
                PlayerEntry entry = resolveEntryFromSlot(slot, currentPage);
                // The entry comes from the snapshot at click time; after a refresh it can differ
                // from the head shown.
                if (entry == null) return;

                // Open info panel on next tick
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    gui.openInfoPanel(player, entry);
                });
            }
            return;
        }

        // --- Info panel: any click returns to the leaderboard ---
        if (isInfoPanel(title)) {
            // Any click while the info panel is open, including one in the player's own inventory,
            // is cancelled and returns to page 1.
            event.setCancelled(true);
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                player.closeInventory();
                // Go back to page 1
                gui.open(player, 1);
            });
        }
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /**
     * Extracts the current page number from the inventory title.
     * Title format produced by BaltopGUI: "&lt;colourised title&gt; §8(§7N§8/§7M§8)"
     * Returns 1 if the page info is absent (single-page GUI).
     *
     * @param title colourised inventory title
     * @return current page number (1-indexed)
     */
    private int parsePageFromTitle(String title) {
        try {
            // After colourisation the title contains §8(§7N§8/§7M§8)
            int open  = title.lastIndexOf("§8(§7");
            int slash = title.lastIndexOf("§8/§7");
            if (open == -1 || slash == -1) return 1;
            // Extract N between "§8(§7" and "§8/§7"
            String pageStr = title.substring(open + 5, slash);
            // "§8(§7" is 5 characters, so open + 5 is the first digit: "…§8(§72§8/§75§8)" yields
            // "2".
            return Integer.parseInt(pageStr.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Maps an inventory slot index to the corresponding PlayerEntry from the
     * cached snapshot by computing the page offset and index within the page.
     *
     * @param slot        the inventory slot that was clicked (0–44)
     * @param currentPage the currently viewed page (1-indexed)
     * @return the matching PlayerEntry, or null if not found
     */
    private PlayerEntry resolveEntryFromSlot(int slot, int currentPage) {
        // Page 2, slot 0: (2 - 1) × 45 + 0 = 45, which is rank 46.
        int globalIndex = (currentPage - 1) * BaltopGUI.ITEMS_PER_PAGE + slot;
        int rank = globalIndex + 1;
        return cache.getEntryByRank(rank);
    }

    /**
     * Checks if the provided title corresponds to the info panel GUI.
     *
     * @param title inventory title
     * @return true if this is the info panel inventory
     */
    private boolean isInfoPanel(String title) {
        String configTitle = plugin.getConfig().getString("info-panel.title", "&b&lPlayer Info");
        String colorized = FormatUtil.colorize(configTitle);
        // Exact match with the colorized config title, so a reload that changes info-panel.title
        // stops panels already open from matching.
        return title != null && title.equals(colorized);
    }

    /**
     * Exposes the BaltopGUI instance.
     *
     * @return this listener's GUI instance
     */
    public BaltopGUI getGui() {
        return gui;
    }
}
