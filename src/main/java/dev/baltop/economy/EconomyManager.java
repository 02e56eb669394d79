package dev.baltop.economy;

import dev.baltop.BaltopPlugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Bridge to the economy that the server's economy plug-in registers with Vault.
 */
public class EconomyManager {

    private final BaltopPlugin plugin;
    private Economy economy;

    public EconomyManager(BaltopPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Looks up the Vault economy service.
     *
     * @return true if an economy is registered
     */
    public boolean setup() {
        RegisteredServiceProvider<Economy> provider =
                plugin.getServer().getServicesManager().getRegistration(Economy.class);
        economy = provider == null ? null : provider.getProvider();
        return economy != null;
    }

    /**
     * @param player the player
     * @return the player's balance in the Vault economy
     */
    public double getBalance(OfflinePlayer player) {
        return economy.getBalance(player);
    }
}
