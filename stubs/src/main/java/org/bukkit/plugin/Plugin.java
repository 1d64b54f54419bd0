// Stand-in of the Bukkit API (not served by a registry here): only the members that the plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
}
