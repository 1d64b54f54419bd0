package me.TordaRen.shop;

import net.milkbowl.vault.economy.EconomyResponse;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Handles the shop and reloadshop commands and every click inside the two shop GUIs.
 */
public class Shop implements Listener, CommandExecutor {

	public Main plugin;

	public Shop(Main plugin) {
		this.plugin = plugin;
	}

	// Command handler
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		if (cmd.getName().equalsIgnoreCase("shop")) {

			// Checks if the command was used by the console
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.console-cannot-use-this")));
				return true;
			}

			Player player = (Player) sender;

			// Checks the permissions
			if(player.hasPermission("shop.use") || player.hasPermission("shop.*") || player.isOp()) {

				// Opens the shop once it passed the command and permission checks
				plugin.getMethods().openShop(player);

			} else {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.no-permission")));
			}
		}
		if(cmd.getName().equalsIgnoreCase("reloadshop")) {

			// Checks if the console ran the command
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.console-cannot-use-this")));
				return true;
			}

			Player player = (Player) sender;	

			// Checks for permissions
			if(player.hasPermission("shop.reload") || player.hasPermission("shop.*") || player.isOp()) {

				// The confirmation is sent before reloadConfig, so its text comes from the config
				// as it was before the reload.
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.reloaded-shop")));
				plugin.reloadConfig();
				return true;

			} else  {	
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.no-permission")));
			}

		}
		// Returning true on every path keeps Bukkit from printing the command's usage text.
		return true;
	}

	@EventHandler
	public void onInventoryClickEvent(InventoryClickEvent event) {
		
		// Shop GUIs are recognised only by having no holder and a title equal to a configured GUI
		// name. If a reload changes those names, GUIs that are already open no longer match.
		if(event.getInventory().getHolder() == null && (event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.gui-name-buy"))) || event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.gui-name-sell"))))){
			
			try {
				// The information button is found by its type and name, so gold ingots that are shop
				// entries or the player's own pass on. An empty slot gives a null item, which throws
				// here and is ignored.
				if(event.getCurrentItem().getType().equals(Material.GOLD_INGOT) && ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.info-name")).equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
					event.setCancelled(true);
					return; // Stops the information button from being taken out
				}
				
			} catch(Exception e) {
				// The clicked slot may be empty
			}
			
			// Raw slots below the GUI size belong to the shop's top inventory. Clicks in the
			// player's own inventory pass through uncancelled.
			if(event.getCurrentItem() != null && event.getRawSlot() >= 0 && event.getRawSlot() < event.getInventory().getSize()) {
				
				if(event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.gui-name-buy")))) {

					// The clicked item is compared with every entry by display name. The item
					// rebuilt for each entry supplies the type and enchantments used in the trade.
					for (String string : plugin.getConfig().getConfigurationSection("economy.shop-gui.buy.").getKeys(false) ){

						// Get the details
						String sstring = plugin.getConfig().getString("economy.shop-gui.buy." + string + ".item-id");				
						String[] parts = sstring.split(":");
						int part1 = Integer.parseInt(parts[0]);
						int part2 = Integer.parseInt(parts[1]);

						ItemStack s = new ItemStack(Material.getMaterial(part1), 1, (short) part2);

						// Adding enchantments to the items if there are any.
						if(plugin.getConfig().getString("economy.shop-gui.buy." + string + ".enchantments") != null) {
							String news = plugin.getConfig().getString("economy.shop-gui.buy." + string + ".enchantments");
							String[] sparts = news.split(":");

							int enchantID = Integer.parseInt(sparts[0]);
							int enchantLevel = Integer.parseInt(sparts[1]);
							s.addUnsafeEnchantment(Enchantment.getById(enchantID), enchantLevel);

						}

						// Checking if the current item has meta and a display name
						if(event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasDisplayName()) {

							// Checks if the item is a page button
							if(event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.page-name-sell")))){

								// Switching to the sell page
								event.setCancelled(true);
								event.getWhoClicked().closeInventory();
								plugin.getMethods().openSellShop((Player) event.getWhoClicked());

							}

							// Checking if the clicked item is the buy item
							if(event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', parts[4]))){ 
		
								// Preventing the item from movement
								event.setCancelled(true);

								// Price is the third field of item-id. It is shown via
								// Double.toString, so 5 appears as "5.0".
								double price = Double.parseDouble(parts[2]);

								Player player = (Player) event.getWhoClicked();

								// The money is withdrawn before any check for inventory space, and paid back when there is none.
								EconomyResponse r = Main.econ.withdrawPlayer(player.getName(), price); // Takes the price away of the player.
								if(r.transactionSuccess()){

									// Turned into message text, e.g. GOLD_INGOT becomes "Gold
									// Ingot".
									String ss = s.getType().name(); // Item name used in the messages

									// Checking if they have an empty inventory slot
									if(player.getInventory().firstEmpty() == -1) { // They do not have an empty inventory slot

										int i = 0;
										for(ItemStack o : player.getInventory().getContents()) {

											i++;

											// Checking if they have a incomplete stack of the items
											if(o.isSimilar(s) && o.getAmount() < s.getMaxStackSize()) {

												player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.bought-item")
														.replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))
														.replace("{PRICE}", Double.toString(price))));
												player.getInventory().addItem(s);
												break;
											} else if(i == 36) {
												Main.econ.depositPlayer(player.getName(), price); // Giving the price back as nothing was added
												player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.full-inv")));
											}
										}
									} else {
										player.getInventory().addItem(s); // Adding the item that they asked for to the inventory
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.bought-item")
												.replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))
												.replace("{PRICE}", Double.toString(price))));
									}
								} else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.insufficient-funds")));
								}
							}
						}
					}
				}
				if(event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.gui-name-sell")))) {

					for (String string : plugin.getConfig().getConfigurationSection("economy.shop-gui.sell.").getKeys(false) ){

						// Get the details
						String sstring = plugin.getConfig().getString("economy.shop-gui.sell." + string + ".item-id");				
						String[] parts = sstring.split(":");
						int part1 = Integer.parseInt(parts[0]);
						int part2 = Integer.parseInt(parts[1]);

						ItemStack s = new ItemStack(Material.getMaterial(part1), 1, (short) part2);

						// Adding enchantments to the items if there are any.
						if(plugin.getConfig().getString("economy.shop-gui.sell." + string + ".enchantments") != null) {
							String news = plugin.getConfig().getString("economy.shop-gui.sell." + string + ".enchantments");
							String[] sparts = news.split(":");

							int enchantID = Integer.parseInt(sparts[0]);
							int enchantLevel = Integer.parseInt(sparts[1]);
							s.addUnsafeEnchantment(Enchantment.getById(enchantID), enchantLevel);

						}

						// Checking if the current item has meta and a display name
						if(event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasDisplayName()) {

							// Checking if the current item is a the buy page item
							if(event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.page-name-buy")))){
								
								// Switching to the buy page
								event.setCancelled(true);
								event.getWhoClicked().closeInventory();
								plugin.getMethods().openShop((Player) event.getWhoClicked());

							}

							// Checking if the clicked item is the sell item
							if(event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', parts[4]))){ 
								
								// Preventing the item from movement
								event.setCancelled(true);

								double price = Double.parseDouble(parts[2]);

								Player player = (Player) event.getWhoClicked();

								String ss = s.getType().name(); // Item name used in the messages

								// contains checks the type only. Data value and enchantments are
								// checked per slot below.
								if(player.getInventory().contains(s.getType())) { // If the inventory has the item that is being sold

									int i = 0;
									for(ItemStack o : player.getInventory().getContents()) {
										
										i++;

										// Checking for a non-empty slot with the same type and data value as the sell item
										if(o != null && o.getType().equals(s.getType()) && o.getData().equals(s.getData())) {

											// Checking if the item has the same enchantments as the sell item
											if(!o.getEnchantments().equals(s.getEnchantments())) {
												if(i < 36) continue; // A later slot may hold a matching one
												player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.dont-have-item")
														.replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))));
												break;
											}

											// Removing the item before paying the player
											if(!player.getInventory().removeItem(s).isEmpty()) {
												player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.dont-have-item")
														.replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))));
												break;
											}

											EconomyResponse r = Main.econ.depositPlayer(player.getName(), price); // Adding the money to the players account

											if(r.transactionSuccess()){
												player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.sold-item")
														.replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))
														.replace("{PRICE}", Double.toString(price))));
												// Stopping here sells exactly one item per click.
												break;
											} else {
												player.getInventory().addItem(s); // Giving the item back as the payment failed
												player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.error")));
												break;
											}
										} else if(i >= 36) { // If they don't have the the item
											player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.dont-have-item")
													.replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))));
											break;
										}
									}
								} else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.dont-have-item")
											.replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))));
								}
								
							}
						}
					}
				} 
			} else if(event.getRawSlot() >= 0 && event.getRawSlot() < event.getInventory().getSize()) {
				event.setCancelled(true); // An empty slot of the shop GUI takes no item
			}
		}
	}
}
