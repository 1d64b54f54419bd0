// Stand-in of the Bukkit API (not served by a registry here): only the members that the plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /** Every slot, null where it is empty. */
    public ItemStack[] getContents() {
        return items.clone();
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(Material material) {
        for (ItemStack item : items) {
            if (item != null && item.getType() == material) {
                return true;
            }
        }
        return false;
    }

    /** Tops up similar stacks to their max stack size, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        // A null element throws NullPointerException here, where Bukkit rejects it with
        // IllegalArgumentException.
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            // Only the item's own max stack size caps a slot here; Bukkit's inventories also cap
            // it at the inventory's max stack size.
            int max = stacks[i].getMaxStackSize();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(stacks[i]) && items[slot].getAmount() < max) {
                    int added = Math.min(amount, max - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + added);
                    amount -= added;
                }
            }
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = withAmount(stacks[i], Math.min(amount, max));
                    amount -= items[slot].getAmount();
                }
            }
            if (amount > 0) {
                left.put(i, withAmount(stacks[i], amount));
            }
        }
        return left;
    }

    /** Takes similar items from the slots in order; returns what was missing, by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(stacks[i])) {
                    int taken = Math.min(amount, items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() - taken);
                    amount -= taken;
                    if (items[slot].getAmount() == 0) {
                        items[slot] = null;
                    }
                }
            }
            if (amount > 0) {
                left.put(i, withAmount(stacks[i], amount));
            }
        }
        return left;
    }

    private static ItemStack withAmount(ItemStack stack, int amount) {
        ItemStack copy = stack.clone();
        copy.setAmount(amount);
        return copy;
    }
}
