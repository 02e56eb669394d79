// Stand-in for Bukkit's ServicesManager (see README): the services that plug-ins provide, one per type.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {

    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    /** Host side: registers the provider of a service, as an economy plug-in does with Vault's Economy. */
    public <T> void register(Class<T> service, T provider) {
        // A later provider replaces the earlier here, while Bukkit keeps both, ranked by priority.
        providers.put(service, provider);
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = providers.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }
}
