// Stand-in of a Bukkit server with Vault and an economy plug-in, run from its console: it loads one plug-in and
// hands it the commands and inventory clicks that the lines on standard input describe (see the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * One ServicesManager carries the in-memory economy from construction on, and players are created
 * the first time a line names them. Each command or click goes straight to the loaded plug-in.
 */
public class Console implements Server {
    private final File root;
    private final PrintStream out;
    private final ServicesManager servicesManager = new ServicesManager();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final MemoryEconomy economy = new MemoryEconomy();
    private final Map<String, StandinPlayer> players = new HashMap<>();
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[CONSOLE] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    /** root: the working directory, under which plugins/<name>/ is each plug-in's data folder. */
    public Console(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        servicesManager.register(Economy.class, economy);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs/target/stubs-1.0.jar <plug-in jar>");
            System.exit(2);
        }
        Console console = new Console(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        console.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // A stop line ends the loop without disabling the plug-in, unlike a Bukkit server, which
        // calls onDisable on shutdown.
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.execute(line);
        }
    }

    /** Loads a plug-in jar (or classes folder): reads its plugin.yml, creates its main class, gives it plugins/<name>/ and enables it. */
    public void load(File file) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            // Only each command's lowercased name is registered; Bukkit also registers the aliases
            // from plugin.yml and a plug-in-prefixed form.
            commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
        }
        plugin.init(this, new File(root, "plugins/" + description.get("name")));
        out.println("Enabling " + description.get("name"));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Runs one console line; a line that cannot be read is answered and skipped. */
    public void execute(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].startsWith("/")) {
                dispatch(consoleSender, words);
            } else if (words.length > 1 && words[1].startsWith("/")) {
                dispatch(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
            } else if (words[0].equals("op")) {
                player(words[1]).op = true;
                out.println(words[1] + " is op");
            } else if (words[0].equals("perm")) {
                player(words[1]).permissions.add(words[2]);
                out.println(words[1] + " has " + words[2]);
            } else if (words[0].equals("money")) {
                economy.balances.put(player(words[1]).getName(), Double.parseDouble(words[2]));
                out.println(words[1] + "'s balance: " + economy.getBalance(words[1]));
            } else if (words[0].equals("give")) {
                give(player(words[1]), words);
            } else if (words[0].equals("rename")) {
                rename(player(words[1]), Integer.parseInt(words[2]), line.trim().split("\\s+", 4)[3]);
            } else if (words[0].equals("click")) {
                click(player(words[1]), Integer.parseInt(words[2]));
            } else if (words[0].equals("show")) {
                show(player(words[1]));
            } else if (!words[0].isEmpty()) {
                out.println("Unknown line: " + line);
            }
        } catch (RuntimeException e) {
            out.println("Cannot run \"" + line + "\": " + e);
        }
    }

    private StandinPlayer player(String name) {
        return players.computeIfAbsent(name, n -> new StandinPlayer(n, out));
    }

    /** words: the command with its leading '/', then its arguments; what the plug-in throws is printed. */
    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
            return;
        }
        try {
            // No permission from plugin.yml is tested before the executor runs, unlike Bukkit's
            // command dispatch.
            command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** words: give <player> <id>[:<data>] [amount] [<enchantment id>:<level>] */
    private void give(StandinPlayer player, String[] words) {
        String[] id = words[2].split(":");
        Material material = Material.getMaterial(Integer.parseInt(id[0]));
        if (material == null) {
            out.println("Unknown item id: " + id[0]);
            return;
        }
        ItemStack item = new ItemStack(material, words.length > 3 ? Integer.parseInt(words[3]) : 1, id.length > 1 ? Short.parseShort(id[1]) : 0);
        if (words.length > 4) {
            String[] enchantment = words[4].split(":");
            item.addUnsafeEnchantment(Enchantment.getById(Integer.parseInt(enchantment[0])), Integer.parseInt(enchantment[1]));
        }
        Map<Integer, ItemStack> left = player.getInventory().addItem(item);
        out.println("Gave " + player.getName() + " " + describe(item) + (left.isEmpty() ? "" : ", of which " + left.get(0).getAmount() + " did not fit"));
    }

    /** Names the item in a slot of the player's inventory, as an anvil does. */
    private void rename(StandinPlayer player, int slot, String name) {
        // The name is set free of cost, whereas an anvil charges experience levels.
        ItemStack item = player.getInventory().getItem(slot);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        out.println(player.getName() + "'s slot " + slot + ": " + describe(item));
    }

    /** Raw slots below the open inventory's size are its slots; the next ones are the player's own. */
    private void click(StandinPlayer player, int rawSlot) {
        Inventory top = player.open;
        if (top == null) {
            out.println(player.getName() + " has no inventory open");
            return;
        }
        int size = top.getSize();
        Inventory own = player.getInventory();
        // Raw slot size+i maps straight to the player's slot i here, whereas Bukkit puts the
        // storage rows (slots 9 to 35) first and the hotbar (0 to 8) last.
        ItemStack current = rawSlot >= 0 && rawSlot < size ? top.getItem(rawSlot)
                : rawSlot >= size && rawSlot < size + own.getSize() ? own.getItem(rawSlot - size) : null;
        InventoryClickEvent event = new InventoryClickEvent(player, top, rawSlot, current);
        // Only the cancelled flag is reported; no item moves whether or not the event is
        // cancelled, unlike a real click.
        pluginManager.callEvent(event);
        out.println(player.getName() + "'s click on raw slot " + rawSlot + (event.isCancelled() ? " was cancelled" : " was not cancelled"));
    }

    private void show(StandinPlayer player) {
        if (player.open == null) {
            out.println(player.getName() + " has no inventory open");
        } else {
            list("\"" + player.open.getTitle() + "\"", player.open);
        }
        list(player.getName() + "'s inventory", player.getInventory());
        out.println(player.getName() + "'s balance: " + economy.getBalance(player.getName()));
    }

    private void list(String heading, Inventory inventory) {
        out.println(heading + ":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                out.println("  " + slot + ": " + describe(inventory.getItem(slot)));
            }
        }
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return item.getType() + ":" + item.getDurability() + " x" + item.getAmount()
                + (meta.hasDisplayName() ? " name=" + meta.getDisplayName() : "")
                + (meta.hasLore() ? " lore=" + meta.getLore() : "")
                + (item.getEnchantments().isEmpty() ? "" : " enchantments=" + item.getEnchantments());
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
