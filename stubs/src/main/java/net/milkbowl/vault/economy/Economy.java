// Stand-in of Vault's economy API (not served by a registry here): only the members that the plug-in and the stand-in server call.
package net.milkbowl.vault.economy;

public interface Economy {
    double getBalance(String playerName);

    EconomyResponse withdrawPlayer(String playerName, double amount);

    EconomyResponse depositPlayer(String playerName, double amount);
}
