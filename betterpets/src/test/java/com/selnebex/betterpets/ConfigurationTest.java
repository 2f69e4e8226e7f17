/*
 * Checks what the plug-in does to config.yml and pets.yml at start: keys missing from a file are
 * added back from the defaults and logged, values already set are kept, and nothing is added when
 * Updates.Auto-update-configuration is false. Files are read back from disk with a fresh
 * YamlConfiguration, so the assertions see what was saved, not what the plug-in holds.
 */
package com.selnebex.betterpets;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** The auto-update of config.yml and pets.yml at start. */
class ConfigurationTest extends ServerTestBase {

    private YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(dataFile(name));
    }

    @Test
    void theFirstStartAddsTheNewPetSectionsDisabled() {
        YamlConfiguration pets = file("pets.yml");
        assertEquals("TNT", pets.getString("Pets.Dynamite.Favorite-food"));
        assertEquals("[TTT, TDT, TGT]", pets.getStringList("Pets.Dynamite.Recipe.Shape").toString());
        assertEquals("GOLDEN_CARROT", pets.getString("Pets.Inby.Favorite-food"));
        assertEquals("betterpets.pets.savior", pets.getString("Pets.Savior.Permission"));
        for (String pet : new String[] {"Dynamite", "Inby", "Savior"}) {
            // The default of true makes a missing Enabled key fail, so the key must be written and
            // false.
            assertFalse(pets.getBoolean("Pets." + pet + ".Enabled", true));
            assertTrue(log().contains("Adding default configuration in path: Pets." + pet + ".Disabled-worlds"));
            assertTrue(log().contains("Pet " + pet + " is not enabled!"));
        }
        assertEquals(30, pets.getInt("Pets.Sun.Cooldown"));
        // config.yml came whole from the jar, so none of its Messages keys is logged as added.
        assertFalse(log().contains("Adding default configuration in path: Messages"));
    }

    @Test
    void removedKeysComeBackOnRestartAndSetOnesAreKept() throws Exception {
        // The null edits stand for removed keys that the restart must restore, while the true,
        // betterpets.gui and 99 edits must survive it.
        edit("config.yml", "Messages.Usage.Cannot-use-region", null);
        edit("config.yml", "Options.Debug-mode", true);
        edit("config.yml", "Permissions.Pet", "betterpets.gui");
        edit("pets.yml", "Pets.Dynamite.Favorite-food", null);
        edit("pets.yml", "Pets.Inby.Cooldown", 99);
        start(true, true);
        YamlConfiguration config = file("config.yml"), pets = file("pets.yml");
        assertEquals("&cYou cannot use pets in this region :(", config.getString("Messages.Usage.Cannot-use-region"));
        // The restored message is also loaded into memory, with its & code turned into §.
        assertEquals("§cYou cannot use pets in this region :(", plugin.messages.cannotUsePetRegion);
        assertTrue(config.getBoolean("Options.Debug-mode"));
        assertTrue(plugin.debugMode);
        assertEquals("betterpets.gui", config.getString("Permissions.Pet"));
        assertEquals("betterpets.gui", plugin.permissions.petPermission);
        assertEquals("TNT", pets.getString("Pets.Dynamite.Favorite-food"));
        assertEquals(99, pets.getInt("Pets.Inby.Cooldown"));
        // Debug-mode was present, so it must not be logged as added.
        assertFalse(log().contains("Adding default configuration in path: Options.Debug-mode"));
    }

    @Test
    void nothingIsAddedWhenAutoUpdateIsOff() throws Exception {
        edit("config.yml", "Updates.Auto-update-configuration", false);
        edit("config.yml", "Messages.Usage.Cannot-use-region", null);
        edit("pets.yml", "Pets.Dynamite.Favorite-food", null);
        start(true, true);
        assertFalse(file("config.yml").contains("Messages.Usage.Cannot-use-region"));
        assertFalse(file("pets.yml").contains("Pets.Dynamite.Favorite-food"));
        assertFalse(file("config.yml").getBoolean("Updates.Auto-update-configuration"));
        assertTrue(log().contains("Configuration auto-update is not enabled!"));
        assertFalse(log().contains("Adding default configuration"));
        // Skipping the update does not stop the plug-in from enabling.
        assertTrue(plugin.isEnabled());
    }
}
