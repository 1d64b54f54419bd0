/*
 * Builds the two 54-slot shop screens, a buy page and a sell page, from the plugin's config and
 * opens them for a player. Both methods read the same entry layout. Each key under the buy or sell
 * section has an item-id string of colon-separated fields (material id, data value, price, slot,
 * display name), an optional enchantments string and an item-lore list. The top row is kept for
 * the information button and the page button, so entries belong in slots 9 to 53. The click
 * listener recognises these screens and buttons by their translated titles and display names, so
 * those config strings tie both sides together.
 */
package me.TordaRen.shop;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Methods {

	/**
	 * Read on every call, so each screen reflects the config as it stands when it is opened.
	 */
	public Main plugin;

	public Methods(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * The buttons are built before the loop because they are placed again alongside each valid
	 * entry.
	 */
	public void openShop(Player player) { 

		// Making the inventory
		Inventory inv = Bukkit.createInventory(null, 54,
				ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.gui-name-buy"))); // The string passed in is the name of the inv.

		// Setting the information button
		 ItemStack gold = new ItemStack (Material.GOLD_INGOT);
		 ItemMeta sgold = gold.getItemMeta();
		 sgold.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.info-name")));
		 List<String> newlore = new ArrayList<>();
		 for(String sl : plugin.getConfig().getStringList("economy.shop-gui.info-lore")) {
			 newlore.add(ChatColor.translateAlternateColorCodes('&', sl));
		 }
		 sgold.setLore(newlore);
		 gold.setItemMeta(sgold);
		
		// Creating the page button
		ItemStack page = new ItemStack (Material.STONE_PLATE);
		ItemMeta spage = page.getItemMeta();
		// The click listener switches to the sell page when a clicked item carries exactly this
		// translated name.
		spage.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.page-name-sell")));
		List<String> pageLore = new ArrayList<>();
		for(String sl : plugin.getConfig().getStringList("economy.shop-gui.page-lore-sell")) {
			pageLore.add(ChatColor.translateAlternateColorCodes('&', sl));
		}
		spage.setLore(pageLore);
		page.setItemMeta(spage);
		
		try {
			// Adding all the items from the config file into the inventory
			for(String string : plugin.getConfig().getConfigurationSection("economy.shop-gui.buy.").getKeys(false)) {

				// Get the details
				String sstring = plugin.getConfig().getString("economy.shop-gui.buy." + string + ".item-id");				
				// Example: "1:0:50.0:12:&aName" gives parts[0]=1 (material id), parts[1]=0 (data
				// value), parts[3]=12 (slot) and parts[4] as the name. The price in parts[2] is
				// only read by the click listener. Fewer than five fields throw and land in the
				// catch below.
				String[] parts = sstring.split(":");
				int part1 = Integer.parseInt(parts[0]);
				int part2 = Integer.parseInt(parts[1]);

				// The data value is cast to short, so values outside the short range wrap.
				ItemStack s = new ItemStack(Material.getMaterial(part1), 1, (short) part2);

				// Add enchantments if any
				if(plugin.getConfig().getString("economy.shop-gui.buy." + string + ".enchantments") != null) {
					String news = plugin.getConfig().getString("economy.shop-gui.buy." + string + ".enchantments");
					// Enchantments use the form "id:level", and addUnsafeEnchantment lets the
					// level go past the normal maximum.
					String[] sparts = news.split(":");
					int enchantID = Integer.parseInt(sparts[0]);
					int enchantLevel = Integer.parseInt(sparts[1]);
					s.addUnsafeEnchantment(Enchantment.getById(enchantID), enchantLevel);
				}

				ItemMeta ss = s.getItemMeta();
				List<String> lore = new ArrayList<>();
				for(String sl : plugin.getConfig().getStringList("economy.shop-gui.buy." + string + ".item-lore")) {
					lore.add(ChatColor.translateAlternateColorCodes('&', sl));
				}
				ss.setLore(lore);
				// The click listener finds the entry by comparing the clicked item's name against
				// this same translated text.
				ss.setDisplayName(ChatColor.translateAlternateColorCodes('&', parts[4])); 
				s.setItemMeta(ss);

				int slot = Integer.parseInt(parts[3]);

				// Slots 0 to 8 hold the buttons, so an entry there is reported and skipped while
				// the loop goes on to the next key.
				if(slot >= 9) {

					// Adding the item into the inventory
					inv.setItem(slot, s);

					// Adding the page button into the inventory
					inv.setItem(8, page);

					// Adding the information button into the inv
					inv.setItem(4, gold);
					player.openInventory(inv);
				} else {
					player.sendMessage(ChatColor.RED + "There is an error in the config.");
					player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
				}
			}
		} catch(Exception e) {
			// Any exception in the loop, such as a failed number parse or a missing field, ends
			// the loop and sends this message. Entries placed before it stay in the inventory.
			player.sendMessage(ChatColor.RED + "There is an error in the config.");
			player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
		}
	}

	/**
	 * Builds the sell page the same way as openShop, but the page button goes in slot 0 and its
	 * name leads back to the buy page. Number parse errors are not caught in this method.
	 */
	public void openSellShop(Player player) {
		Inventory inv = Bukkit.createInventory(null, 54,
				ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.gui-name-sell")));

		// Setting the information button
		ItemStack gold = new ItemStack (Material.GOLD_INGOT);
		ItemMeta sgold = gold.getItemMeta();
		sgold.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.info-name")));
		List<String> newlore = new ArrayList<>();
		for(String sl : plugin.getConfig().getStringList("economy.shop-gui.info-lore")) {
			newlore.add(ChatColor.translateAlternateColorCodes('&', sl));
		}
		sgold.setLore(newlore);
		gold.setItemMeta(sgold);
        
		// Creating the page button
		ItemStack page = new ItemStack (Material.STONE_PLATE);
		ItemMeta spage = page.getItemMeta();
		spage.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("economy.shop-gui.page-name-buy")));
		List<String> pageLore = new ArrayList<>();
		for(String sl : plugin.getConfig().getStringList("economy.shop-gui.page-lore-buy")) {
			pageLore.add(ChatColor.translateAlternateColorCodes('&', sl));
		}
		spage.setLore(pageLore);
		page.setItemMeta(spage);
		// Once this flag is false, the check below breaks the loop at the first entry that reaches
		// it. For a bad slot, that is the same entry.
		boolean passed = true;
		
		for (String string : plugin.getConfig().getConfigurationSection("economy.shop-gui.sell.").getKeys(false) ){

			// Get the details
			String sstring = plugin.getConfig().getString("economy.shop-gui.sell." + string + ".item-id");				
			String[] parts = sstring.split(":");
			int part1 = Integer.parseInt(parts[0]);
			
			int part2 = Integer.parseInt(parts[1]);

			// Checks that the material exists
			Material mat = Material.getMaterial(part1);
			// This is checked directly rather than caught, because this method has no try around
			// the loop.
			if(mat == null) {
				
				player.sendMessage(ChatColor.RED + "There is an error in the config.");
				player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
				
				passed = false;

			} else {
				ItemStack s = new ItemStack(mat, 1, (short) part2);

				// Adding enchantments to the items if there are any.
				if(plugin.getConfig().getString("economy.shop-gui.sell." + string + ".enchantments") != null) {
					String news = plugin.getConfig().getString("economy.shop-gui.sell." + string + ".enchantments");
					String[] sparts = news.split(":");

					int enchantID = Integer.parseInt(sparts[0]);
					int enchantLevel = Integer.parseInt(sparts[1]);
					s.addUnsafeEnchantment(Enchantment.getById(enchantID), enchantLevel);

				}

				// Changing the items display name and lore
				ItemMeta ss = s.getItemMeta();										
				List<String> lore = new ArrayList<>();
				for(String sl : plugin.getConfig().getStringList("economy.shop-gui.sell." + string + ".item-lore")) {
					lore.add(ChatColor.translateAlternateColorCodes('&', sl));
				}
				ss.setLore(lore);											
				ss.setDisplayName(ChatColor.translateAlternateColorCodes('&', parts[4]));											
				s.setItemMeta(ss);
				int slot = Integer.parseInt(parts[3]);

				// Unlike openShop, a slot in the top row stops the whole loop, so later entries
				// are not placed.
				if(slot < 9) {
					player.sendMessage(ChatColor.RED + "There is an error in the config.");
					player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
					break;
				}

				try {

					// Adding the item and the page button into the inventory
					inv.setItem(slot, s);
				} catch(IndexOutOfBoundsException e) { // A slot past the GUI's 54
					passed = false;
				}
				// The buttons are set on each pass, which puts them in place even when only one
				// entry is valid.
				inv.setItem(0, page);
				inv.setItem(4, gold);
					
				if(passed == false) {
					player.sendMessage(ChatColor.RED + "There is an error in the config.");
					player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
					break;
				} else { // Opens the inventory
					player.openInventory(inv);
				}
			}
		}
	}
}
