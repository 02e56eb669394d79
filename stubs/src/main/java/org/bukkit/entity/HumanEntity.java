// Stand-in for Bukkit's HumanEntity (see README): who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity {
}
