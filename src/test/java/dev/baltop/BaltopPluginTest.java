/*
 * Tests Baltop end to end: each test loads the plug-in from plugin.yml into a fresh server with
 * Alice online, Bob last seen three hours ago and Carol never seen, then drives it only through
 * typed commands, inventory clicks, placeholder text and scheduler ticks. Scheduled work runs only
 * when the test advances ticks, so the helpers that dispatch a command or fire a click follow it
 * with one tick, and enable() runs the first refresh on tick 1. Balances come from a shared
 * name-keyed map that the registered economy reads, so a test changes a balance and then waits for
 * a refresh to see it. Config changes are made by editing config.yml in the temporary data folder
 * and dispatching /baltop reload from the console.
 */
package dev.baltop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives Baltop as a server does: loaded from plugin.yml, commands typed, clicks fired, ticks advanced. */
class BaltopPluginTest {

    /**
     * The title the default config's "&6&lBaltop Leaderboard" yields once & codes become §; with
     * more than one page the tests expect " §8(§7page§8/§7pages§8)" appended, while a single page
     * keeps it bare.
     */
    private static final String TITLE = "§6§lBaltop Leaderboard";
    /**
     * One hour in milliseconds, the unit of getLastPlayed; 3 * HOUR is what shows as "3 hours
     * ago".
     */
    private static final long HOUR = 3_600_000L;

    /**
     * A new folder for each test, so each one starts from the default config.yml that enabling
     * writes there, and one test's edits never reach another.
     */
    @TempDir
    File dataFolder;

    /**
     * Balances by player name, read by the economy on every refresh; a concurrent map because
     * refreshes are announced as asynchronous and may read it while the test writes. Removing a
     * name makes the economy throw, which one test uses to fail a refresh.
     */
    private final Map<String, Double> balances = new ConcurrentHashMap<>();
    private Server server;
    private JavaPlugin plugin;
    private Player alice;
    private OfflinePlayer bob;

    /**
     * Each test starts with the plug-in loaded but not enabled and no economy registered, so a
     * test can enable it with or without one. Carol's lastPlayed of 0 means she was never on the
     * server, and her zero balance keeps her off the leaderboard.
     */
    @BeforeEach
    void load() throws Exception {
        server = new Server();
        server.getPluginManager().markPresent("PlaceholderAPI");
        alice = server.join("Alice");
        bob = server.addOfflinePlayer("Bob", System.currentTimeMillis() - 3 * HOUR);
        server.addOfflinePlayer("Carol", 0L);
        balances.putAll(Map.of("Alice", 500d, "Bob", 1_500d, "Carol", 0d));
        plugin = server.load(dataFolder);
    }

    /**
     * Registers the economy and enables without advancing a tick, so the first refresh has not run
     * and /baltop still answers that the leaderboard is loading. The ternary mixes double and
     * Double, so a name missing from balances unboxes null and throws NullPointerException inside
     * the refresh.
     */
    private void enableWithoutTicks() {
        // A player who never had a name would be the richest
        server.getServicesManager().register(Economy.class,
                p -> p.getName() == null ? 1e9 : balances.get(p.getName()));
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Enables Baltop and runs the first refresh, on tick 1. */
    private void enable() {
        enableWithoutTicks();
        tick(1);
    }

    private void tick(int ticks) {
        server.getScheduler().tick(ticks);
    }

    /**
     * Asserts the command was handled, then runs one tick so that work it scheduled, such as
     * opening a GUI, has happened before the test checks.
     */
    private void type(String line) {
        assertTrue(server.dispatch(alice, line), line);
        tick(1);
    }

    /**
     * Throws IndexOutOfBoundsException when Alice has been sent nothing.
     */
    private String lastMessage() {
        List<String> messages = alice.getMessages();
        return messages.get(messages.size() - 1);
    }

    private String papi(String text) {
        return PlaceholderAPI.setPlaceholders(alice, text);
    }

    /**
     * Fires the click as the server would and ticks once, since a page or panel opened by the
     * click appears on the next tick; the event is returned so the caller can check it was
     * cancelled.
     */
    private InventoryClickEvent click(Inventory inventory, int slot) {
        InventoryClickEvent event = new InventoryClickEvent(alice, inventory, slot);
        server.getPluginManager().callEvent(event);
        tick(1);
        return event;
    }

    private InventoryClickEvent click(int slot) {
        return click(alice.getOpenInventory().getTopInventory(), slot);
    }

    /**
     * Throws NullPointerException when the slot is empty.
     */
    private ItemMeta meta(int slot) {
        return alice.getOpenInventory().getTopInventory().getItem(slot).getItemMeta();
    }

    /**
     * Fails when the text is absent, so a changed default cannot leave the file silently unedited;
     * String.replace changes every occurrence, and the plug-in sees the edit only after /baltop
     * reload.
     */
    private void editConfig(String from, String to) throws Exception {
        Path file = dataFolder.toPath().resolve("config.yml");
        String text = Files.readString(file);
        assertTrue(text.contains(from), from);
        Files.writeString(file, text.replace(from, to));
    }

    /**
     * Adds P0 to P49 with balances 10 to 59 and a non-zero lastPlayed. With Bob at 1500 and Alice
     * at 500 ahead of them, Pi ranks 52 - i, so P49 is #3 and P6 is #46, the first head of page 2.
     */
    private void addPlayers(int count) {
        for (int i = 0; i < count; i++) {
            server.addOfflinePlayer("P" + i, 1L);
            balances.put("P" + i, 10d + i);
        }
    }

    @Test
    void startsFromPluginYmlWithAnEconomy() {
        enable();
        assertTrue(plugin.isEnabled());
        // Enabling writes the default config.yml into the data folder.
        assertTrue(new File(dataFolder, "config.yml").exists());
        type("/baltop");
        // Three listed players fill one page, so the title carries no page counter.
        assertEquals(TITLE, alice.getOpenInventory().getTitle());
    }

    @Test
    void withoutAnEconomyLogsSevereAndDisables() {
        // No economy is registered, so enabling fails; ten minutes of ticks show no refresh timer
        // left running, and dispatch returns false because a disabled plug-in's command does not
        // run.
        server.getPluginManager().enablePlugin(plugin);
        tick(20 * 60 * 10);
        assertFalse(plugin.isEnabled());
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("SEVERE") && l.contains("No Vault economy")));
        assertTrue(server.log.stream().noneMatch(l -> l.contains("Refreshed")));
        assertFalse(server.dispatch(alice, "/baltop"));
    }

    @Test
    void leaderboardIsRichestFirstWithoutNamelessOrZeroAndCutAtMaxPlayers() throws Exception {
        // The nameless player would be worth 1e9 and Carol holds 0; both are left out, so the
        // total of 3 counts Bob, Alice and Dave.
        server.addOfflinePlayer(null, 0L);
        server.addOfflinePlayer("Dave", 0L);
        balances.put("Dave", 100d);
        enable();
        assertEquals("3", papi("%baltop_total%"));
        // With max-players cut to 2, Dave at rank 3 drops out, so slot 2 holds a filler pane and
        // the total falls to 2.
        editConfig("max-players: 100", "max-players: 2");
        server.dispatch(server.console, "/baltop reload");
        tick(1);
        type("/baltop");
        assertEquals("§e#1 §f- §bBob", meta(0).getDisplayName());
        // 1500 shows as $1.50K with the default short format and two decimals.
        assertEquals(List.of("§7Balance: §a$1.50K", "§7Last seen: §e3 hours ago", "§7Status: §c● Offline", "",
                "§eClick for details"), meta(0).getLore());
        // The head is owned by the very OfflinePlayer object the server holds for Bob.
        assertSame(bob, ((SkullMeta) meta(0)).getOwningPlayer());
        assertEquals("§e#2 §f- §bAlice", meta(1).getDisplayName());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, alice.getOpenInventory().getTopInventory().getItem(2).getType());
        assertEquals("2", papi("%baltop_total%"));
    }

    @Test
    void pageCommandOpensThatPageWithHeadsFillersAndNavigation() {
        addPlayers(50);
        enable();
        // 52 ranked players at 45 heads a page give two pages; page 2 holds #46 to #52 in slots 0
        // to 6, so slot 7 is a filler, slot 45 is the previous-page button and slot 53 the
        // next-page one.
        type("/baltop 2");
        assertEquals(TITLE + " §8(§72§8/§72§8)", alice.getOpenInventory().getTitle());
        assertEquals("§e#46 §f- §bP6", meta(0).getDisplayName());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, alice.getOpenInventory().getTopInventory().getItem(7).getType());
        assertEquals("§c§l« Previous Page §7(1/2)", meta(45).getDisplayName());
        assertEquals("§7No Next Page", meta(53).getDisplayName());
        assertEquals(Set.of(ItemFlag.HIDE_ATTRIBUTES), meta(53).getItemFlags());
        // "top" opens page 1.
        type("/baltop top");
        assertEquals(TITLE + " §8(§71§8/§72§8)", alice.getOpenInventory().getTitle());
    }

    @Test
    void pageCommandMessages() {
        // Before tick 1 no refresh has run, so any page request answers with the loading message.
        enableWithoutTicks();
        server.dispatch(alice, "/baltop");
        assertEquals("§8[§6§lBaltop§8] §r§eLeaderboard is loading, please wait…", lastMessage());
        server.dispatch(alice, "/baltop 2");
        assertTrue(lastMessage().endsWith("§eLeaderboard is loading, please wait…"));
        tick(1);
        // Three players fit on one page, so page 3 is out of range.
        type("/baltop 3");
        assertTrue(lastMessage().endsWith("§cInvalid page number. Use 1 to 1."));
        // The console's first message is the refusal, since it is not a player.
        server.dispatch(server.console, "/baltop");
        assertTrue(server.consoleMessages.get(0).endsWith("§cThis command can only be run by players."));
        alice.setPermission("baltop.use", false);
        type("/baltop");
        assertTrue(lastMessage().endsWith("§cYou don't have permission."));
        alice.setPermission("baltop.use", true);
        // With every balance at 0 the refreshed leaderboard is empty, so /baltop sends a message
        // and opens no inventory.
        balances.replaceAll((name, balance) -> 0d);
        server.dispatch(server.console, "/baltop refresh");
        tick(1);
        type("/baltop");
        assertTrue(lastMessage().endsWith("§cNo player data found."));
        assertNull(alice.getOpenInventory());
    }

    @Test
    void navigationClicksTurnPagesAndStopAtTheEnds() {
        addPlayers(50);
        enable();
        type("/baltop");
        InventoryView first = alice.getOpenInventory();
        // On page 1 the previous button is cancelled and leaves the same view open.
        assertTrue(click(45).isCancelled());
        assertSame(first, alice.getOpenInventory());
        // Nothing closes inside the click event; the next page opens on the next tick
        InventoryClickEvent next = new InventoryClickEvent(alice, first.getTopInventory(), 53);
        server.getPluginManager().callEvent(next);
        assertSame(first, alice.getOpenInventory());
        tick(1);
        assertTrue(next.isCancelled());
        assertEquals(TITLE + " §8(§72§8/§72§8)", alice.getOpenInventory().getTitle());
        InventoryView second = alice.getOpenInventory();
        // On the last page the next button opens nothing.
        click(53);
        assertSame(second, alice.getOpenInventory());
        click(45);
        assertEquals(TITLE + " §8(§71§8/§72§8)", alice.getOpenInventory().getTitle());
        // A click in the player's own inventory moves nothing and opens nothing
        InventoryView view = alice.getOpenInventory();
        view.getBottomInventory().setItem(0, new ItemStack(Material.ARROW));
        assertTrue(click(view.getBottomInventory(), 0).isCancelled());
        assertSame(view, alice.getOpenInventory());
    }

    @Test
    void headOpensInfoPanelAndAClickThereGoesBack() throws Exception {
        addPlayers(50);
        enable();
        type("/baltop 2");
        // Slot 0 of page 2 is P6, rank 46, whose info panel shows a glowing head in slot 13.
        click(0);
        assertEquals("§b§lPlayer Info", alice.getOpenInventory().getTitle());
        ItemStack head = alice.getOpenInventory().getTopInventory().getItem(13);
        assertEquals("§b§lP6", head.getItemMeta().getDisplayName());
        assertEquals("§7Rank: §e#46", head.getItemMeta().getLore().get(0));
        assertEquals("P6", ((SkullMeta) head.getItemMeta()).getOwningPlayer().getName());
        assertTrue(head.getItemMeta().getEnchantmentGlintOverride());
        // The click in slot 4 leads back to page 1, not to page 2 where the head was.
        assertTrue(click(4).isCancelled());
        assertEquals(TITLE + " §8(§71§8/§72§8)", alice.getOpenInventory().getTitle());

        // Every "enabled: true" in the config becomes false; after the reload a head click leaves
        // Alice with no open inventory.
        editConfig("enabled: true", "enabled: false");
        server.dispatch(server.console, "/baltop reload");
        tick(1);
        click(0);
        assertNull(alice.getOpenInventory());
    }

    @Test
    void reloadNeedsPermissionAndAppliesTheEditedConfig() throws Exception {
        enable();
        // Alice is not an operator, so reload is refused to her.
        type("/baltop reload");
        assertTrue(lastMessage().endsWith("§cYou don't have permission."));
        editConfig("&6&lBaltop Leaderboard", "&6&lBaltop Richest");
        // An interval of 1 means a refresh every 1200 ticks, so the balance raised below shows
        // only after that many ticks.
        editConfig("refresh-interval: 5", "refresh-interval: 1");
        server.dispatch(server.console, "/baltop reload");
        // The console gets its confirmation at once, before any tick.
        assertTrue(server.consoleMessages.get(0).endsWith("§aConfiguration reloaded successfully."));
        tick(1);
        type("/baltop");
        assertEquals("§6§lBaltop Richest", alice.getOpenInventory().getTitle());
        balances.put("Alice", 5_000d);
        // Restarted on tick 1: the timer fires on tick 1201 and its refresh runs on the next
        tick(20 * 60 - 2);
        assertEquals("Bob", papi("%baltop_1_name%"));
        tick(1);
        assertEquals("Alice", papi("%baltop_1_name%"));
    }

    @Test
    void refreshNeedsAdminAndConfirmsOnlyARefreshThatEnded() {
        enable();
        balances.put("Alice", 5_000d);
        // Without operator status the refresh is refused and the leaderboard keeps Bob first.
        type("/baltop refresh");
        assertTrue(lastMessage().endsWith("§cYou don't have permission."));
        assertEquals("Bob", papi("%baltop_1_name%"));
        alice.setOp(true);
        server.dispatch(alice, "/baltop refresh");
        // The acknowledgement comes at once; the success message only after the refresh has run on
        // the next tick.
        assertTrue(lastMessage().endsWith("§eRefreshing leaderboard data asynchronously…"));
        tick(1);
        assertEquals("Alice", papi("%baltop_1_name%"));
        assertTrue(lastMessage().endsWith("§aLeaderboard data refreshed successfully."));
        // An economy that fails mid-refresh: the error is logged and no success is claimed
        balances.remove("Carol");
        server.dispatch(alice, "/baltop refresh");
        tick(40);
        assertTrue(lastMessage().endsWith("§eRefreshing leaderboard data asynchronously…"));
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("SEVERE") && l.contains("Error refreshing")));
    }

    @Test
    void refreshesEveryIntervalUntilDisabled() {
        enable();
        balances.put("Alice", 5_000d);
        // The timer fires on tick 6000 and its refresh runs on the next
        tick(20 * 60 * 5 - 1);
        assertEquals("Bob", papi("%baltop_1_name%"));
        tick(1);
        assertEquals("Alice", papi("%baltop_1_name%"));
        // After disabling, ten minutes pass with Bob far ahead, yet the placeholder still answers
        // from the last snapshot, so no refresh ran after the disable.
        server.getPluginManager().disablePlugin(plugin);
        balances.put("Bob", 50_000d);
        tick(20 * 60 * 10);
        assertEquals("Alice", papi("%baltop_1_name%"));
    }

    @Test
    void helpAndTabCompletion() {
        enable();
        type("/baltop help");
        // Help is five lines, the first a header.
        assertEquals("§8[§6§lBaltop§8] §r§7Available commands:", alice.getMessages().get(0));
        assertEquals(5, alice.getMessages().size());
        // Completion matches the typed prefix ignoring case and keeps reload before refresh;
        // nothing is offered after a page number.
        assertEquals(List.of("reload", "refresh"), server.tabComplete(alice, "/baltop RE"));
        assertEquals(List.of(), server.tabComplete(alice, "/baltop 1 "));
    }

    @Test
    void placeholdersAnswerEachFieldUpToMaxRank() {
        enable();
        // A placeholder reads %baltop_<rank>_<field>%: rawbalance is the plain double, lastseen
        // carries its colour code, and status carries none.
        assertEquals("Bob $1.50K 1500.0 #1 §e3 hours ago Offline",
                papi("%baltop_1_name% %baltop_1_balance% %baltop_1_rawbalance% %baltop_1_rank% "
                        + "%baltop_1_lastseen% %baltop_1_status%"));
        assertEquals("Alice §a● Online Online 2", papi("%baltop_2_name% %baltop_2_lastseen% %baltop_2_status% %baltop_total%"));
        // Rank 3 is unfilled, as Carol holds 0, so it reads N/A; rank 11, an unknown field and a
        // non-numeric rank get no answer, so their text is left as typed.
        assertEquals("N/A %baltop_11_name% %baltop_1_colour% %baltop_x_name%",
                papi("%baltop_3_name% %baltop_11_name% %baltop_1_colour% %baltop_x_name%"));
    }

    @Test
    void balancesAndLastSeenAreFormattedAsConfigured() throws Exception {
        long now = System.currentTimeMillis();
        long[] lastPlayed = {now - 10_000L, now - 5 * 60_000L, now - 30 * 24 * HOUR, now - 2 * 24 * HOUR};
        double[] amounts = {4e12, 3e9, 2.5e6, 999};
        for (int i = 0; i < 4; i++) {
            server.addOfflinePlayer("Q" + i, lastPlayed[i]);
            balances.put("Q" + i, amounts[i]);
        }
        // Ranks run Q0, Q1, Q2, Bob, Q3, Alice, Carol, so rank 4 is Bob's $1.50K and rank 7 is
        // Carol, given 1 so she is listed, whose lastPlayed of 0 reads Never.
        balances.put("Carol", 1d);
        enable();
        assertEquals("$4.00T $3.00B $2.50M $1.50K $999", papi("%baltop_1_balance% %baltop_2_balance% "
                + "%baltop_3_balance% %baltop_4_balance% %baltop_5_balance%"));
        // Thirty days ago shows as a grey date in the JVM's default locale and time zone, while
        // ten seconds reads Just now and two days reads 2 days ago.
        String date = new SimpleDateFormat("dd MMM yyyy").format(lastPlayed[2]);
        assertEquals("§eJust now §e5 min ago §7" + date + " §e2 days ago §7Never", papi("%baltop_1_lastseen% "
                + "%baltop_2_lastseen% %baltop_3_lastseen% %baltop_5_lastseen% %baltop_7_lastseen%"));
        // Format changes apply on reload without a tick: one decimal gives $4.0T, and with the
        // short format off the balance is whole dollars with grouping commas.
        editConfig("short-format-decimals: 2", "short-format-decimals: 1");
        server.dispatch(server.console, "/baltop reload");
        assertEquals("$4.0T", papi("%baltop_1_balance%"));
        editConfig("use-short-format: true", "use-short-format: false");
        server.dispatch(server.console, "/baltop reload");
        assertEquals("$4,000,000,000,000 $1,500", papi("%baltop_1_balance% %baltop_4_balance%"));
    }
}
