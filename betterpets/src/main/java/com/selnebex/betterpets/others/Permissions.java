/*
 * Reads the plugin's permission nodes from the main config and keeps them in public fields for
 * other code to read. Every node except admin defaults to the literal "none", which is turned into
 * null.
 */
package com.selnebex.betterpets.others;

import com.selnebex.betterpets.utils.AlonsoUtils;

import org.bukkit.configuration.file.FileConfiguration;

public class Permissions {
    private AlonsoUtils.AlonsoPlugin plugin;
    public String adminPermission,craftPermission,usePermission,recipePermission,petPermission,autoOpenPermission;
    
    /**
     * Loads the fields right away, so they are set as soon as the constructor returns.
     */
    public Permissions(AlonsoUtils.AlonsoPlugin plugin) {
        this.plugin = plugin;
        reloadPermissions();
    }
    
    /**
     * Reads the config again on each call, so calling it after the config file is reloaded picks
     * up edited values.
     */
    public void reloadPermissions() {
        FileConfiguration config = plugin.getFiles().getConfig().get();
        // The admin node has a real default and no "none" check, so a configured "none" stays as
        // that string.
        adminPermission = config.getString("Permissions.Admin","betterpets.admin");
        
        // For example, a missing Permissions.Craft key gives "none", and that becomes null.
        craftPermission = config.getString("Permissions.Craft","none");
        if(craftPermission.equals("none")) craftPermission = null;
        usePermission = config.getString("Permissions.Use","none");
        if(usePermission.equals("none")) usePermission = null;
        recipePermission = config.getString("Permissions.Recipe","none");
        if(recipePermission.equals("none")) recipePermission = null;
        petPermission = config.getString("Permissions.Pet","none");
        if(petPermission.equals("none")) petPermission = null;
        autoOpenPermission = config.getString("Permissions.Auto-open","none");
        if(autoOpenPermission.equals("none")) autoOpenPermission = null;
    }
}
