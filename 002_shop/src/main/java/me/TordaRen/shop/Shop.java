/*
 * Runs a chest-menu shop in which players buy and sell items for Vault economy money, using item
 * lists, prices, names and messages read from the plugin config. The /shop command opens a 54-slot
 * buy menu, and a page button moves between the buy and sell menus. The click listener tells the
 * menus apart only by comparing the inventory title with the configured menu names. It then
 * matches the clicked item's display name against each configured entry. Buying withdraws the
 * price through Main.econ and gives one item. Selling removes one matching item and deposits the
 * price.
 */
package me.TordaRen.shop;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.EconomyResponse;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One instance serves as both the event listener and the command executor, and it keeps nothing
 * but the plugin reference, so every lookup reads the live config.
 */
public class Shop implements Listener, CommandExecutor {
    public Main plugin;
    public Shop(Main plugin) { this.plugin = plugin; }

    public void send(String s, Player player) { player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString(s))); }

  public void openShop(Player player) {
    // Builds a 54-slot menu. Its title is the only thing the click handler uses to recognise the
    // buy menu, so it must not match the sell menu's configured name.
    Inventory inv = Bukkit.createInventory(null, 9*6, ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.gui-name-buy")));
    
    //Gold
    ItemStack gold = new ItemStack(Material.GOLD_INGOT);
    // The gold info item sits at slot 4. The click handler matches its type and configured display
    // name to stop players from taking it.
    ItemMeta sgold = gold.getItemMeta();
    sgold.setDisplayName(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.info-name")));
	List<String> newlore = new ArrayList<>();
	for(String sl : plugin.getConfig().getStringList("economy.shop-gui.info-lore")) {
		newlore.add(ChatColor.translateAlternateColorCodes('&', sl));
	}
	sgold.setLore(newlore);
    gold.setItemMeta(sgold);
    
    //Page
    ItemStack page = new ItemStack(Material.STONE_PLATE);
    // The page button's display name (page-name-sell) is what the click handler compares against
    // to switch the player to the sell menu.
    ItemMeta spage = page.getItemMeta();
    spage.setDisplayName(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.page-name-sell")));
	List<String> pageLore = new ArrayList<>();
	for(String sl : plugin.getConfig().getStringList("economy.shop-gui.page-lore-sell")) {
		pageLore.add(ChatColor.translateAlternateColorCodes('&', sl));
	}
	spage.setLore(pageLore);
    page.setItemMeta(spage);
	    
    // The try covers the whole entry loop, so a missing buy section, a non-numeric field or fewer
    // than five fields all end in the same generic config error. Entries placed before the failure
    // stay in the inventory.
    try {
	    // getKeys(false) returns only the direct children of the buy section, so each key is one
	    // shop entry.
	    for (String string : plugin.getConfig().getConfigurationSection("economy.shop-gui.buy.").getKeys(false)) {
	    	String sstring = plugin.getConfig().getString("economy.shop-gui.buy." + string + ".item-id");
	    	// The entry id has colon-separated fields: material id, data value, price, slot and
	    	// display name. For example, "1:0:10.5:20:&aName" yields parts[0]="1", parts[1]="0",
	    	// parts[2]="10.5", parts[3]="20" and parts[4]="&aName".
	    	String[] parts = sstring.split(":");
	    	// Looks up the material by its numeric id and casts the data value to a short for the
	    	// item's damage field, giving a single-item stack.
	    	ItemStack s = new ItemStack(Material.getMaterial(Integer.parseInt(parts[0])), 1, (short)Integer.parseInt(parts[1]));
	    	ItemMeta ss = s.getItemMeta();
	        List<String> lore = new ArrayList<>();
	    	for(String sl : plugin.getConfig().getStringList("economy.shop-gui.buy." + string + ".item-lore")) {
	    		lore.add(ChatColor.translateAlternateColorCodes('&', sl));
	    	}
	    	ss.setLore(lore);
	    	// The translated display name is the key the click handler later uses to find this
	    	// entry, so two entries with the same name would both react to one click.
	    	ss.setDisplayName(ChatColor.translateAlternateColorCodes('&', parts[4]));
	    	s.setItemMeta(ss);
	    	int slot = Integer.parseInt(parts[3]);
	    	// Slots 0-8 form the top row, where the buy menu keeps the gold item (4) and the page
	    	// button (8), so entries there are refused. Each valid entry re-places both buttons
	    	// and calls openInventory again, which means the menu is shown after the first valid
	    	// entry.
	    	if(slot >= 9) {
	    		inv.setItem(slot, s);
	    		inv.setItem(8, page);
	    		inv.setItem(4, gold);
	    		player.openInventory(inv);
	    		
	    	} else {
	    		player.sendMessage(ChatColor.RED + "There is an error in the config.");
	            player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
	    	}
	    }} catch(Exception e) {
	    	player.sendMessage(ChatColor.RED + "There is an error in the config.");
	        player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
	    }
	    	
  }
  
//SELL
  public void openSellShop(Player player) {
	    // Builds the sell menu the same way, with its own configured title, which the click
	    // handler uses to recognise it.
	    Inventory inv = Bukkit.createInventory(null, 9*6, ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.gui-name-sell")));
	    
	    //Gold
	    ItemStack gold = new ItemStack(Material.GOLD_INGOT);
	    ItemMeta sgold = gold.getItemMeta();
	    sgold.setDisplayName(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.info-name")));
		List<String> newlore = new ArrayList<>();
		for(String sl : plugin.getConfig().getStringList("economy.shop-gui.info-lore")) {
			newlore.add(ChatColor.translateAlternateColorCodes('&', sl));
		}
		sgold.setLore(newlore);
	    gold.setItemMeta(sgold);
	    
	    //Page
	    ItemStack page = new ItemStack(Material.STONE_PLATE);
	    ItemMeta spage = page.getItemMeta();
	    // This page button carries page-name-buy, so a click on it in the sell menu goes back to
	    // the buy menu.
	    spage.setDisplayName(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.page-name-buy")));
		List<String> pageLore = new ArrayList<>();
		for(String sl : plugin.getConfig().getStringList("economy.shop-gui.page-lore-buy")) {
			pageLore.add(ChatColor.translateAlternateColorCodes('&', sl));
		}
		spage.setLore(pageLore);
	    page.setItemMeta(spage);
		 
    	// Cleared when an entry's slot is outside the 54-slot inventory. Once cleared, the menu is
    	// no longer opened and the loop ends.
    	boolean passed = true;
	    
	    for (String string : plugin.getConfig().getConfigurationSection("economy.shop-gui.sell.").getKeys(false)) {
	    	String sstring = plugin.getConfig().getString("economy.shop-gui.sell." + string + ".item-id");
	    	String[] parts = sstring.split(":");
	    	// An unknown numeric id returns null here, so the entry is reported and skipped
	    	// instead of being built.
	    	if(Material.getMaterial(Integer.parseInt(parts[0])) != null) {
	    		ItemStack s = new ItemStack(Material.getMaterial(Integer.parseInt(parts[0])), 1, (short)Integer.parseInt(parts[1]));
	    		ItemMeta ss = s.getItemMeta();
	            List<String> lore = new ArrayList<>();
		    	for(String sl : plugin.getConfig().getStringList("economy.shop-gui.sell." + string + ".item-lore")) {
		    		lore.add(ChatColor.translateAlternateColorCodes('&', sl));
		    	}
		    	ss.setLore(lore);
		    	ss.setDisplayName(ChatColor.translateAlternateColorCodes('&', parts[4]));
		    	s.setItemMeta(ss);
		    	int slot = Integer.parseInt(parts[3]);
		    	// A slot in the top row stops the whole loop, so no later entries are placed.
		    	if(slot < 9) {
		    		player.sendMessage(ChatColor.RED + "There is an error in the config.");
		    		player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
			    	break;
		    	}
		    	// A slot of 54 or more throws IndexOutOfBoundsException from setItem. That is
		    	// caught here and turned into the error path below.
		    	try {
		    		inv.setItem(slot, s);
		    	} catch(IndexOutOfBoundsException e) {
		    		passed = false;
		    	}
		    	// In the sell menu the page button goes at slot 0, not 8 as in the buy menu.
		    	inv.setItem(0, page);
	    		inv.setItem(4, gold);
		    	if(passed) player.openInventory(inv);
		    	else { 
		    		player.sendMessage(ChatColor.RED + "There is an error in the config.");
		    		player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
		    		break;
		    	}
	    	} else {
	    		player.sendMessage(ChatColor.RED + "There is an error in the config.");
	    		player.sendMessage(ChatColor.RED + "Could be: Item in 0-8 slot, invalid item, invalid values, etc.");
	    		passed = false;
	    	}
	    }
  }
  
  /**
   * Handles both "shop" and "reloadshop" by name and always returns true, so Bukkit never prints a
   * usage message for either command.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	    if(cmd.getName().equalsIgnoreCase("shop")) { 	    
		      // The console has no inventory to open a menu in, so it only gets the configured
		      // refusal message.
		      if(!(sender instanceof Player)) { sender.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.console-cannot-use-this"))); return true; }
		      Player player = (Player)sender;
		      
		      // Access is granted by shop.use, by the shop.* wildcard, or by operator status.
		      if(!(player.hasPermission("shop.use") || (player.hasPermission("shop.*") || player.isOp())))
    		    { player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.no-permission"))); return true; }
		      else { openShop(player); }
	    }
	    
	    if(cmd.getName().equalsIgnoreCase("reloadshop")) { 
	    	if(!(sender instanceof Player)) { sender.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.console-cannot-use-this"))); return true; }
		      Player player = (Player)sender;
		      
    		  if(!(player.hasPermission("shop.reload") || (player.hasPermission("shop.*") || player.isOp())))
    		    { player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.no-permission"))); return true; }
		      else { player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.reloaded-shop"))); plugin.reloadConfig(); }
	    }
	    return true;
	  }
	  
	  @EventHandler
	  public void onInventoryClickEvent(InventoryClickEvent event) {
		//For buying
		if(event.getInventory().getTitle()
				.equals(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.gui-name-buy"))) ||
				//For selling
				event.getInventory().getTitle()
				.equals(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.gui-name-sell")))) {
			// Stop players from taking the gold information button
		    try {
			    // getCurrentItem() or its meta can be null here. The resulting exception is
			    // swallowed, and the null case is handled on the next line.
			    if (event.getCurrentItem().getType().equals(Material.GOLD_INGOT) && ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.info-name")).equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
			      event.setCancelled(true);
			      return;
			    }
		    } catch(Exception e) {  }
		    // Raw slots 0 to size-1 belong to the shop inventory. Clicks on empty shop slots are
		    // cancelled, while empty slots in the player's own inventory stay usable.
		    if (event.getCurrentItem() == null) { if (event.getRawSlot() >= 0 && event.getRawSlot() < event.getInventory().getSize()) event.setCancelled(true); return; }
		    if(event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.gui-name-buy")))) {
		    // Rebuilds every configured buy entry and compares its name with the clicked item. The
		    // stack s built here is exactly what the buyer receives.
		    for (String string : plugin.getConfig().getConfigurationSection("economy.shop-gui.buy.").getKeys(false)) {
		    	String sstring = plugin.getConfig().getString("economy.shop-gui.buy." + string + ".item-id");
		    	String[] parts = sstring.split(":");
		    	ItemStack s = new ItemStack(Material.getMaterial(Integer.parseInt(parts[0])), 1, (short)Integer.parseInt(parts[1]));
		    	
		        // Items without meta or a display name, such as ordinary items in the player's own
		        // inventory, are skipped and not cancelled.
		        if(!event.getCurrentItem().hasItemMeta()) continue;
		        if(!event.getCurrentItem().getItemMeta().hasDisplayName()) continue;
		        	
		        if(event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.page-name-sell")))) { event.setCancelled(true); 
		        event.getWhoClicked().closeInventory();
		        openSellShop((Player)event.getWhoClicked()); }
	    		
		        if(event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', parts[4]))) { event.setCancelled(true);
			        // The price comes straight from the entry's third field, so "10.5" withdraws
			        // 10.5.
			        double price = Double.parseDouble(parts[2]);
				    Player player = (Player)event.getWhoClicked();
				    // Money is taken before the inventory is checked. If the item cannot be
				    // placed, the full-inventory path below pays it back.
				    EconomyResponse r = Main.econ.withdrawPlayer(player.getName(), price);
				    if(r.transactionSuccess()) {
				    	String ss = s.getType().name();
				        // firstEmpty() returns -1 only when no slot is empty. The type name is
				        // turned into readable text, so GOLD_INGOT becomes "Gold Ingot" in the
				        // message.
				        if(player.getInventory().firstEmpty() != -1) {
				        	player.getInventory().addItem(s);
				        	player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.bought-item").replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " "))).replace("{PRICE}", Double.toString(price))));
				        } else {
				        	// With no empty slot, the loop looks for a similar stack that still
				        	// has room, since addItem can merge into it. The counter triggers the
				        	// refund once it reaches 36.
				        	int i = 0;
				        	for (ItemStack o : player.getInventory().getContents()) {
					        	i++;
					            // isSimilar compares type, data and meta. A full stack of 64 whose
					            // maximum is 64 does not qualify.
					            if(o.isSimilar(s) && 
					            		(o.getAmount() < s.getMaxStackSize())) {
						            player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.bought-item").replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " "))).replace("{PRICE}", Double.toString(price))));
						            player.getInventory().addItem(s);
						            break;
					            }
					            
					            if(i == 36) {
				            		Main.econ.depositPlayer(player.getName(), price);
						            player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.full-inv")));			            		
					            }
				        	}	
				        }
				    } else {
				    	player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.insufficient-funds")));
				    }
			    }
		    }}
		    
		    if(event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.gui-name-sell")))) {
		    for (String string : plugin.getConfig().getConfigurationSection("economy.shop-gui.sell.").getKeys(false)) {
		    	String sstring = plugin.getConfig().getString("economy.shop-gui.sell." + string + ".item-id");
		    	String[] parts = sstring.split(":");
		    	ItemStack s = new ItemStack(Material.getMaterial(Integer.parseInt(parts[0])), 1, (short)Integer.parseInt(parts[1]));
		    	
		        if(!event.getCurrentItem().hasItemMeta()) continue;
		        
		        if(!event.getCurrentItem().getItemMeta().hasDisplayName()) continue;
		        
		        if(event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("economy.shop-gui.page-name-buy")))) { event.setCancelled(true); event.getWhoClicked().closeInventory(); openShop((Player)event.getWhoClicked()); }
		        
		        //Item sell
		        if(event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', parts[4]))) { event.setCancelled(true);
		        double price = Double.parseDouble(parts[2]);
		    	Player player = (Player)event.getWhoClicked();
			        	
			    	// The same readable type name is used in every sell message.
			    	String ss = s.getType().name();
			        // contains(Material) is a quick type-only check before the slot-by-slot scan,
			        // which also compares the data value.
			        if (player.getInventory().contains(s.getType())) {
			        	int i = 0;
			        	for (ItemStack o : player.getInventory().getContents()) { i++;
				            	if (o != null && o.getType().equals(s.getType()) && o.getData().equals(s.getData())) {
											// Enchanted stacks of the right type are refused with
											// the dont-have-item message, and the scan moves on to
											// the next slot.
											if (!o.getEnchantments().isEmpty()) {
												player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.dont-have-item").replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))));
											} else {
												// removeItem returns the amounts it could not
												// remove. A non-empty result means the single item
												// was not taken, so nothing is paid.
												if (!player.getInventory().removeItem(s).isEmpty()) {
													player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.dont-have-item").replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))));
													break;
												}
												// The item is removed before the money is deposited.
												// If the deposit fails, one item is put back and the
												// error message is shown.
												EconomyResponse r = Main.econ.depositPlayer(player.getName(), price);
												if (r.transactionSuccess()) {
													player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.sold-item").replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " "))).replace("{PRICE}", Double.toString(price))));
													break;
												}
												player.getInventory().addItem(s);
												player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.error")));
												break;
											}
					            	} else if(i >= 36) {
					            		player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.dont-have-item").replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))));
						            }
				            }
			        } else {
			            player.sendMessage(ChatColor.translateAlternateColorCodes('&',  plugin.getConfig().getString("messages.dont-have-item").replace("{ITEM}", WordUtils.capitalizeFully(ss.toLowerCase().replace("_", " ")))));
			        	}
			    }
		    }}

		  }
	  }
	}
