// Stand-in for Vault's Economy (see README): the service an economy plug-in registers; Baltop only reads balances.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    double getBalance(OfflinePlayer player);
}
