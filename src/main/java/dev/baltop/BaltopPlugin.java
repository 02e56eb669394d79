/*
 * Starts the plug-in. It copies the default config and requires a Vault economy, disabling itself
 * when none is registered. It then builds one CacheManager and shares it with the command, the GUI
 * listener and, when those plug-ins are enabled, the PlaceholderAPI expansion and the holograms.
 * Shutdown stops the refresh task and removes the holograms. Reload re-reads the config and
 * restarts the refresh task.
 */
package dev.baltop;

import dev.baltop.cache.CacheManager;
import dev.baltop.commands.BaltopCommand;
import dev.baltop.economy.EconomyManager;
import dev.baltop.gui.GUIListener;
import dev.baltop.holograms.HologramManager;
import dev.baltop.placeholders.BaltopPlaceholders;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of Baltop: a cached, paged GUI leaderboard of the richest players.
 *
 * <p>Needs a Vault economy; PlaceholderAPI and DecentHolograms are optional.</p>
 */
public class BaltopPlugin extends JavaPlugin {

    private CacheManager cacheManager;
    private HologramManager hologramManager;
    /**
     * Set only when DecentHolograms is enabled at startup; hologramManager stays null otherwise.
     */
    private boolean decentHologramsEnabled = false;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        EconomyManager economyManager = new EconomyManager(this);
        if (!economyManager.setup()) {
            getLogger().severe("No Vault economy found! Install Vault and an economy plugin. Disabling Baltop.");
            getServer().getPluginManager().disablePlugin(this);
            // Returning here leaves cacheManager and hologramManager null, which is why onDisable
            // checks both before using them.
            return;
        }

        // Every component built below receives this same CacheManager instance.
        cacheManager = new CacheManager(this, economyManager);
        cacheManager.startRefreshTask();

        BaltopCommand command = new BaltopCommand(this, cacheManager);
        getCommand("baltop").setExecutor(command);
        getCommand("baltop").setTabCompleter(command);

        getServer().getPluginManager().registerEvents(new GUIListener(this, cacheManager), this);

        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new BaltopPlaceholders(this, cacheManager).register();
            getLogger().info("PlaceholderAPI found - placeholders registered.");
        }

        if (getServer().getPluginManager().isPluginEnabled("DecentHolograms")) {
            decentHologramsEnabled = true;
            hologramManager = new HologramManager(this, cacheManager);
            hologramManager.createHolograms();
        }
    }

    @Override
    public void onDisable() {
        if (cacheManager != null) cacheManager.stopRefreshTask();
        if (hologramManager != null) hologramManager.destroyHolograms();
    }

    /**
     * Re-reads config.yml and restarts the refresh task, so that a changed
     * refresh interval takes effect.
     */
    public void reload() {
        reloadConfig();
        // Runs after reloadConfig so that the restarted task is set up from the newly read config.
        cacheManager.stopRefreshTask();
        cacheManager.startRefreshTask();
    }

    public boolean isDecentHologramsEnabled() {
        return decentHologramsEnabled;
    }

    public HologramManager getHologramManager() {
        return hologramManager;
    }
}
