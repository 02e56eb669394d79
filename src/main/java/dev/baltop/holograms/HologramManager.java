package dev.baltop.holograms;

import dev.baltop.BaltopPlugin;
import dev.baltop.cache.CacheManager;

/**
 * Hologram lifecycle for the DecentHolograms integration.
 * Hologram support is currently unavailable: creation only logs an info
 * message, and destroy/update do nothing.
 */
public class HologramManager {

    private final BaltopPlugin plugin;
    private final CacheManager cache;

    public HologramManager(BaltopPlugin plugin, CacheManager cache) {
        this.plugin = plugin;
        this.cache = cache;
    }

    /**
     * Only logs. Nothing is ever built, so destroyHolograms and updateHolograms have no holograms
     * to act on.
     */
    public void createHolograms() {
        plugin.getLogger().info("[Holograms] DecentHolograms not available - skipped.");
    }

    public void destroyHolograms() {
        // No-op: holograms are never created
    }

    public void updateHolograms() {
        // No-op: holograms are never created
    }
}
