package me.TordaRen.shop;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: takes Vault's economy and hands the two commands and the GUI clicks to Shop.
 */
public class Main extends JavaPlugin {

	public static Economy econ;

	private Methods methods;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		econ = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
		methods = new Methods(this);
		Shop shop = new Shop(this);
		getCommand("shop").setExecutor(shop);
		getCommand("reloadshop").setExecutor(shop);
		getServer().getPluginManager().registerEvents(shop, this);
	}

	public Methods getMethods() {
		return methods;
	}
}
