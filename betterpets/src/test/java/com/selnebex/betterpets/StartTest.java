/*
 * Checks a fresh start: the default files written to the data folder, the pets loaded and the
 * start-up log. It also checks that the plug-in disables itself when started without NBTAPI and
 * registers its region flag when WorldGuard is present.
 */
package com.selnebex.betterpets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTestBase {

    @Test
    void writesTheDefaultFilesAndLoadsThePets() {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("pets.yml").isFile());
        assertTrue(YamlConfiguration.loadConfiguration(dataFile("config.yml")).getBoolean("Updates.Check-updates"));
        assertTrue(plugin.isEnabled());
        // 23 pets, the same count that fills slots 0 to 22 of the pets menu.
        assertEquals(23, plugin.petHashMap.size());
        assertTrue(log().contains("Favorite food for Pet Sun is: GLOWSTONE_DUST"));
    }

    @Test
    void disablesItselfWithoutNbtApi() throws Exception {
        start(false, true);
        assertFalse(plugin.isEnabled());
        assertTrue(log().contains("This plugin requires NBTAPI"));
    }

    @Test
    void registersTheRegionFlagWithWorldGuard() {
        assertTrue(log().contains("Successfully registered 'betterpets-can-active-pet' flag"));
        assertTrue(plugin.worldGuardSupport);
    }
}
