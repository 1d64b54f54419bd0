/*
 * Drives the plug-in end to end: each test sends lines to a Console that prints into one byte
 * buffer, then checks that text, chat lines, GUI openings, click results and show dumps, against
 * exact strings. enable gives every test a new console over a fresh temporary root, so each starts
 * from the config the plug-in saves on enable. run clears the buffer for each batch of lines, and
 * editConfig rewrites that saved config.yml.
 */
package me.TordaRen.shop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Each job through the stand-in server's console, with the plug-in enabled from target/classes as from its jar. */
class ShopTest {
	private static final String NO_PERMISSION = "[Steve] §cYou do not have permission to do that.\n";
	/**
	 * The error test finds these lines in the output of /shop rather than /reloadshop, so they are
	 * sent when /shop runs.
	 */
	private static final String CONFIG_ERROR = "[Steve] §cThere is an error in the config.\n"
			+ "[Steve] §cCould be: Item in 0-8 slot, invalid item, invalid values, etc.\n";

	@TempDir
	File root;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Console console;

	@BeforeEach
	void enable() throws Exception {
		console = new Console(root, new PrintStream(output, true, "UTF-8"));
		console.load(new File("target/classes"));
	}

	/** Runs console lines and returns what they printed. */
	private String run(String... lines) throws Exception {
		output.reset();
		for (String line : lines) {
			console.execute(line);
		}
		return output.toString("UTF-8");
	}

	private void editConfig(String from, String to) throws Exception {
		Path config = root.toPath().resolve("plugins/Shop/config.yml");
		String text = new String(Files.readAllBytes(config), UTF_8);
		assertTrue(text.contains(from));
		Files.write(config, text.replace(from, to).getBytes(UTF_8));
	}

	@Test
	void commandsAreRefusedToTheConsoleAndToPlayersWithoutTheirPermission() throws Exception {
		String console = "[CONSOLE] §cOnly players can use this command.\n";
		assertEquals(console + console, run("/shop", "/reloadshop"));
		assertEquals(NO_PERMISSION, run("Steve /shop"));
		// shop.use opens the shop but does not allow /reloadshop, and shop.reload alone does not
		// allow /shop, so each command needs its own node.
		run("perm Steve shop.use");
		assertEquals(NO_PERMISSION, run("Steve /reloadshop"));
		run("perm Alex shop.reload");
		assertEquals(NO_PERMISSION.replace("Steve", "Alex"), run("Alex /shop"));
		run("perm Star shop.*", "op Op");
		for (String player : new String[] {"Star", "Op"}) {
			assertTrue(run(player + " /shop").startsWith(player + " opens \"§6Shop - Buy\"\n"));
			assertEquals("[" + player + "] §aThe shop has been reloaded.\n", run(player + " /reloadshop"));
		}
	}

	@Test
	void shopOpensTheBuyGuiWithTheButtonsAndEveryBuyEntry() throws Exception {
		// As the expected text is one unbroken block from the title to the inventory heading,
		// slots 4, 8 and 10 to 12 are the only filled slots of the buy GUI.
		assertTrue(run("perm Steve shop.use", "Steve /shop", "show Steve").contains("\"§6Shop - Buy\":\n"
				+ "  4: GOLD_INGOT:0 x1 name=§eInformation lore=[§7Click an item to buy or sell one.]\n"
				+ "  8: STONE_PLATE:0 x1 name=§aTo the sell page lore=[§7Sell items]\n"
				+ "  10: DIAMOND_SWORD:0 x1 name=§bSharp Sword lore=[§7Sharpness V] enchantments={DAMAGE_ALL=5}\n"
				+ "  11: WOOL:3 x1 name=§3Light Blue Wool lore=[§7For building]\n"
				+ "  12: ENDER_PEARL:0 x1 name=§5Ender Pearl lore=[§7Throw it to travel]\n"
				+ "Steve's inventory:\n"));
	}

	@Test
	void reloadShopRereadsTheConfigFile() throws Exception {
		run("perm Steve shop.reload", "perm Steve shop.use");
		editConfig("&6Shop - Buy", "&2Market");
		// Indented one level below the section keys and placed just before sell:, the new entry
		// lands in the buy section, putting STONE with data 0 at price 1 in slot 13, named
		// &8Stone.
		editConfig("    sell:", "      stone:\n        item-id: \"1:0:1:13:&8Stone\"\n    sell:");
		assertEquals("[Steve] §aThe shop has been reloaded.\n", run("Steve /reloadshop"));
		String shown = run("Steve /shop", "show Steve");
		assertTrue(shown.contains("\"§2Market\":\n") && shown.contains("  13: STONE:0 x1 name=§8Stone\n"), shown);
	}

	@Test
	void buyingTakesThePriceAndGivesOneItemWithItsDataAndEnchantment() throws Exception {
		// 105 covers the 100 sword and the 5 wool, leaving 0, so the third click must fail for
		// lack of money.
		run("op Steve", "money Steve 105", "Steve /shop");
		assertEquals("[Steve] §aYou bought one Diamond Sword for 100.0.\nSteve's click on raw slot 10 was cancelled\n", run("click Steve 10"));
		assertTrue(run("click Steve 11").startsWith("[Steve] §aYou bought one Wool for 5.0.\n"));
		assertEquals("[Steve] §cYou cannot afford that.\nSteve's click on raw slot 12 was cancelled\n", run("click Steve 12"));
		// Bought items fill the first empty slots in purchase order and keep the entry's
		// enchantment, but not its GUI name or lore.
		assertTrue(run("show Steve").endsWith("Steve's inventory:\n  0: DIAMOND_SWORD:0 x1 enchantments={DAMAGE_ALL=5}\n"
				+ "  1: WOOL:3 x1\nSteve's balance: 0.0\n"));
	}

	@Test
	void withNoEmptySlotABoughtItemTopsUpAStackItStacksWithElseTheInventoryIsFullAndThePriceIsPaidBack() throws Exception {
		// After two single wool items, 2176 stone is 34 stacks of 64 that, as the checks below
		// rely on, leave no empty slot, so only the WOOL:3 stack in slot 1 can take bought wool;
		// WOOL:14 differs in data.
		run("op Steve", "money Steve 10", "give Steve 35:14", "give Steve 35:3", "give Steve 1 2176", "Steve /shop");
		assertTrue(run("click Steve 11").startsWith("[Steve] §aYou bought one Wool for 5.0.\n"));
		assertTrue(run("show Steve").contains("  0: WOOL:14 x1\n  1: WOOL:3 x2\n  2: STONE:0 x64\n"));
		// 62 more fills slot 1 from 2 to 64, so the next purchase fails; the balance goes from 10
		// to 5 and stays 5 because the failed purchase is paid back.
		run("give Steve 35:3 62");
		assertTrue(run("click Steve 11").startsWith("[Steve] §cYour inventory is full.\n"));
		String shown = run("show Steve");
		assertTrue(shown.contains("  0: WOOL:14 x1\n  1: WOOL:3 x64\n  2: STONE:0 x64\n") && shown.endsWith("Steve's balance: 5.0\n"), shown);
	}

	@Test
	void sellingTakesOneItemOfTheEntrysTypeDataAndEnchantmentsAndPays() throws Exception {
		run("op Steve", "give Steve 264", "give Steve 257", "give Steve 35:3", "Steve /shop");
		assertTrue(run("click Steve 8").endsWith("Steve opens \"§6Shop - Sell\"\nSteve's click on raw slot 8 was cancelled\n"));
		String gui = run("show Steve");
		assertTrue(gui.contains("\"§6Shop - Sell\":\n  0: STONE_PLATE:0 x1 name=§aTo the buy page lore=[§7Buy items]\n  4: GOLD_INGOT")
				&& gui.contains("  12: IRON_PICKAXE:0 x1 name=§7Sell a Fast Pickaxe lore=[§7Efficiency II only] enchantments={DIG_SPEED=2}\n"), gui);
		assertEquals("[Steve] §aYou sold one Diamond for 50.0.\nSteve's click on raw slot 10 was cancelled\n", run("click Steve 10"));
		assertTrue(run("click Steve 10").startsWith("[Steve] §cYou have no Diamond to sell.\n"));
		assertTrue(run("click Steve 11").startsWith("[Steve] §cYou have no Wool to sell.\n"));
		assertTrue(run("click Steve 12").startsWith("[Steve] §cYou have no Iron Pickaxe to sell.\n"));
		// Enchantment 32 at level 2 is DIG_SPEED in the Enchantment enum, so this pickaxe matches
		// entry 12 where the plain one did not.
		run("give Steve 257 1 32:2");
		assertTrue(run("click Steve 12").startsWith("[Steve] §aYou sold one Iron Pickaxe for 30.0.\n"));
		// 50 for the diamond plus 30 for the pickaxe gives 80; the plain pickaxe and the wool
		// stay, and slot 0 is empty again.
		assertTrue(run("show Steve").endsWith("Steve's inventory:\n  1: IRON_PICKAXE:0 x1\n  2: WOOL:3 x1\nSteve's balance: 80.0\n"));
		assertTrue(run("click Steve 0").endsWith("Steve opens \"§6Shop - Buy\"\nSteve's click on raw slot 0 was cancelled\n"));
	}

	@Test
	void infoButtonsAndEmptyShopSlotsAreLockedButThePlayersOwnItemsAreNot() throws Exception {
		// The diamond and gold ingot share materials with a sell entry and the info button, yet
		// clicks on the player's own copies must pass.
		run("op Steve", "give Steve 264", "give Steve 266", "Steve /shop");
		assertEquals("Steve's click on raw slot 4 was cancelled\n", run("click Steve 4"));
		assertEquals("Steve's click on raw slot 9 was cancelled\n", run("click Steve 9"));
		assertEquals("Steve's click on raw slot 54 was not cancelled\n", run("click Steve 54"));
		assertEquals("Steve's click on raw slot 55 was not cancelled\n", run("click Steve 55"));
		run("click Steve 8");
		assertEquals("Steve's click on raw slot 4 was cancelled\n", run("click Steve 4"));
	}

	@Test
	void aBuyEntryInSlotsZeroToEightOrThatDoesNotParseIsReportedAfterTheEntriesBeforeIt() throws Exception {
		run("op Steve");
		editConfig("35:3:5:11:", "35:3:5:7:");
		run("Steve /reloadshop");
		String shown = run("Steve /shop", "show Steve");
		// Only the bad entry is dropped: the sword at 10 before it and the pearl at 12 after it
		// are still shown.
		assertTrue(shown.contains(CONFIG_ERROR) && shown.contains("  10: DIAMOND_SWORD") && shown.contains("  12: ENDER_PEARL"), shown);
		assertFalse(shown.contains("WOOL"));
		editConfig("35:3:5:7:", "35:x:5:11:");
		run("Steve /reloadshop");
		shown = run("Steve /shop", "show Steve");
		assertTrue(shown.contains(CONFIG_ERROR) && shown.contains("  10: DIAMOND_SWORD"), shown);
		// Here the pearl after the unparsable entry is missing too, so building stops at such an
		// entry while the sword before it stays.
		assertFalse(shown.contains("WOOL") || shown.contains("ENDER_PEARL"));
	}
}
