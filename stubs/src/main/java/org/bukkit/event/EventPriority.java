// Stand-in for Bukkit's EventPriority (see README).
package org.bukkit.event;

public enum EventPriority {
    NORMAL,
    HIGH
}
