/*
 * Loads the player-facing message texts from the plugin's main config into public fields, passing
 * each through colorize. The constructor calls reloadMessages right away, so the fields are filled
 * as soon as an instance exists. Calling reloadMessages again overwrites every field, so code that
 * reads these fields sees whatever the last reload stored. Two help entries are lists of lines
 * instead of single strings.
 */
package com.selnebex.betterpets.others;

import com.selnebex.betterpets.utils.AlonsoUtils;
import static com.selnebex.betterpets.utils.LocalUtils.colorize;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class Messages {

    /**
     * Kept so that reloadMessages can reach the config on each later call, not just from the
     * constructor.
     */
    private AlonsoUtils.AlonsoPlugin plugin;
    /**
     * Each field holds the colorized text of the key under "Messages." whose name matches it. Some
     * keys sit in subsections: for example, craftNoPermission is read from
     * Messages.Craft.Craft-no-permission and useNoPermission from
     * Messages.Usage.Use-no-permission.
     */
    public String noPermission,useNoPermission,recipeNoPermission,craftNoPermission;
    public String invalidTarget,reloaded;
    public String onlyMainHand;
    public String corruptedPet;
    public String petDisabled,maxPetsReached;
    public String petOnCooldown,petReady,unknownErrorCrafting;
    public String recipeDisabled,recipeNotEnabled,noPetsEnabled;
    public String invalidPet,gaveMessage,receivedMessage;
    public String recipeOpenedOther,favoriteFoodSelf,favoriteFoodSelfEach;
    public String cannotStacked,cannotUsePetRegion;
    public List<String> helpUser,helpAdmin;
    public Messages(AlonsoUtils.AlonsoPlugin plugin) {
        this.plugin = plugin;
        reloadMessages();
    }

    public void reloadMessages() {
        // The config is fetched once at the start of each reload, and every assignment below reads
        // from this same object.
        FileConfiguration config = plugin.getFiles().getConfig().get();
        // getString returns null when the path is absent and no default is set, so a missing key
        // hands null to colorize.
        noPermission = colorize(config.getString("Messages.No-permission"));
        cannotStacked = colorize(config.getString("Messages.Cannot-stacked"));
        craftNoPermission = colorize(config.getString("Messages.Craft.Craft-no-permission"));
        recipeNoPermission = colorize(config.getString("Messages.Recipe.Recipe-no-permission"));
        useNoPermission = colorize(config.getString("Messages.Usage.Use-no-permission"));
        invalidTarget = colorize(config.getString("Messages.Invalid-player"));
        reloaded = colorize(config.getString("Messages.Reloaded"));
        onlyMainHand = colorize(config.getString("Messages.Only-main-hand"));
        corruptedPet = colorize(config.getString("Messages.Corrupted-or-illegal"));
        petDisabled = colorize(config.getString("Messages.Pet-disabled"));
        maxPetsReached = colorize(config.getString("Messages.Max-pets-reached"));
        petOnCooldown = colorize(config.getString("Messages.Usage.Pet-on-cooldown"));
        petReady = colorize(config.getString("Messages.Usage.Pet-ready"));
        unknownErrorCrafting = colorize(config.getString("Messages.Unknown-error-crafting"));
        recipeDisabled = colorize(config.getString("Messages.Recipe-disabled"));
        recipeNotEnabled = colorize(config.getString("Messages.Recipe-not-enabled"));
        noPetsEnabled = colorize(config.getString("Messages.No-pets-enabled"));
        invalidPet = colorize(config.getString("Messages.Give.Invalid-pet"));
        gaveMessage = colorize(config.getString("Messages.Give.Gave-pet"));
        receivedMessage = colorize(config.getString("Messages.Give.Received-pet"));
        recipeOpenedOther = colorize(config.getString("Messages.Recipe.Opened-gui-other"));
        favoriteFoodSelf = colorize(config.getString("Messages.Recipe.Favorite-food-self"));
        favoriteFoodSelfEach = colorize(config.getString("Messages.Recipe.Favorite-food-self-each"));
        cannotUsePetRegion = colorize(config.getString("Messages.Usage.Cannot-use-region"));
        // getStringList yields an empty list for a missing path, so the help lists are read even
        // when the section is absent. The list overload of colorize is used here.
        helpUser = colorize(config.getStringList("Messages.Help.User"));
        helpAdmin = colorize(config.getStringList("Messages.Help.Admin"));
    }
}
