/*
 * Runs Baltop once on a small server: four balances behind a Vault economy, Alice online and the
 * others last seen an hour ago, then the plug-in is loaded, enabled and ticked once for its first
 * refresh. Alice's /baltop is dispatched and ticked so the GUI opens, every filled slot is printed
 * with colour codes removed, one placeholder line follows, and the plug-in is disabled.
 */
package dev.baltop.example;

import java.nio.file.Files;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs Baltop on the stand-in server: a few balances, the first refresh, one player's /baltop,
 * and two placeholders.
 */
public class BaltopExample {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        // Dave's zero balance keeps him off the leaderboard; getOrDefault gives 0 to any name not
        // listed.
        Map<String, Double> balances = Map.of("Alice", 2_500_000d, "Bob", 1_250d, "Carol", 84_000d, "Dave", 0d);
        server.getServicesManager().register(Economy.class, player -> balances.getOrDefault(player.getName(), 0d));
        server.getPluginManager().markPresent("PlaceholderAPI");
        Player alice = server.join("Alice");
        balances.keySet().stream().filter(name -> !name.equals("Alice"))
                .forEach(name -> server.addOfflinePlayer(name, System.currentTimeMillis() - 3_600_000L));

        JavaPlugin baltop = server.load(Files.createTempDirectory("baltop").toFile());
        server.getPluginManager().enablePlugin(baltop);
        server.getScheduler().tick(1);

        // The tick lets the GUI open before the view is read.
        server.dispatch(alice, "/baltop");
        server.getScheduler().tick(1);

        Inventory gui = alice.getOpenInventory().getTopInventory();
        System.out.println("GUI: " + plain(gui.getTitle()));
        for (int slot = 0; slot < gui.getSize(); slot++) {
            ItemStack item = gui.getItem(slot);
            if (item == null) continue;
            // Items without lore print only their type and name.
            String lore = item.getItemMeta().getLore() == null ? "" : " " + item.getItemMeta().getLore();
            System.out.println("  slot " + slot + ": " + item.getType() + " '"
                    + plain(item.getItemMeta().getDisplayName()) + "'" + plain(lore));
        }
        System.out.println(PlaceholderAPI.setPlaceholders(alice, "%baltop_1_name% has %baltop_1_balance%"));

        server.getPluginManager().disablePlugin(baltop);
    }

    /**
     * Removes each § together with the character after it, leaving text without colour or format
     * codes.
     */
    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }
}
