// Stand-in server's player: joins with an empty 36-slot inventory, no permissions, not op; what it is sent is printed.
package standin;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

class StandinPlayer implements Player {
    private final String name;
    private final PrintStream out;
    private final Inventory inventory = new Inventory(null, 36, "Inventory");
    final Set<String> permissions = new HashSet<>();
    boolean op;
    /** The inventory open above the player's own, or null. */
    Inventory open;

    StandinPlayer(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public void openInventory(Inventory inventory) {
        open = inventory;
        out.println(name + " opens \"" + inventory.getTitle() + "\"");
    }

    @Override
    public void closeInventory() {
        open = null;
    }
}
