// Stand-in of the Bukkit API (not served by a registry here): only the members that the plug-in calls.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    ServicesManager getServicesManager();

    PluginManager getPluginManager();

    PluginCommand getPluginCommand(String name);
}
