// Stand-in of the Bukkit API (not served by a registry here): only the members that the plug-in calls.
package org.bukkit;

/** Legacy numeric ids and max stack sizes of the materials that the plug-in, its config.yml and the tests use. */
public enum Material {
    STONE(1, 64), WOOL(35, 64), STONE_PLATE(70, 64), IRON_PICKAXE(257, 1), DIAMOND(264, 64), GOLD_INGOT(266, 64),
    DIAMOND_SWORD(276, 1), ENDER_PEARL(368, 16);

    private final int id;
    private final int maxStackSize;

    Material(int id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
