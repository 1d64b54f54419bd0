// Stand-in of the Bukkit API (not served by a registry here): only the members that the plug-in calls.
package org.bukkit.enchantments;

/** Legacy numeric ids of the enchantments that config.yml and the tests use. */
public enum Enchantment {
    DAMAGE_ALL(16), DIG_SPEED(32);

    private final int id;

    Enchantment(int id) {
        this.id = id;
    }

    public static Enchantment getById(int id) {
        for (Enchantment enchantment : values()) {
            if (enchantment.id == id) {
                return enchantment;
            }
        }
        return null;
    }
}
