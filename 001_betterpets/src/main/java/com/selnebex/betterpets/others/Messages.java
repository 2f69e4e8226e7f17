package com.selnebex.betterpets.others;

import com.selnebex.betterpets.utils.AlonsoUtils;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

import static com.selnebex.betterpets.utils.LocalUtils.colorize;

/**
 * Holds every player-facing message text, read from the "Messages" section of the main config.
 * Fields are replaced on each reload, so callers should read them at use time rather than caching
 * them.
 */
public class Messages {
    private AlonsoUtils.AlonsoPlugin plugin;
    public String noPermission,useNoPermission,recipeNoPermission,craftNoPermission,invalidTarget,reloaded,corruptedPet
            ,onlyMainHand,petDisabled,maxPetsReached,petOnCooldown,unknownErrorCrafting
            ,recipeDisabled,recipeNotEnabled,noPetsEnabled,invalidPet,gaveMessage,receivedMessage
            ,recipeOpenedOther,favoriteFoodSelf,favoriteFoodSelfEach,petReady,cannotStacked;
    public List<String> helpUser,helpAdmin;
    
    public Messages(AlonsoUtils.AlonsoPlugin plugin) {
        this.plugin = plugin;
        // Loading here means all fields are filled as soon as the object is constructed.
        reloadMessages();
    }
    
    /**
     * Re-reads every message path. getString without a default gives null for an absent key, and
     * that result is passed to colorize as is.
     */
    public void reloadMessages() {
        // Uses whatever configuration object the plugin holds at call time, so this must run after
        // the config file itself has been reloaded.
        FileConfiguration config = plugin.getFiles().getConfig().get();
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
        // Help texts are lists, one entry per line, so they go through the list form of colorize.
        helpUser = colorize(config.getStringList("Messages.Help.User"));
        helpAdmin = colorize(config.getStringList("Messages.Help.Admin"));
    }
}
