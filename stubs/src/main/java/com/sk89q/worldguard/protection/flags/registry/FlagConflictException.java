// Stand-in for WorldGuard (com.sk89q.worldguard), written for this project from the plug-in's calls.
package com.sk89q.worldguard.protection.flags.registry;

/**
 * Unchecked here; WorldGuard's is a checked exception.
 */
public class FlagConflictException extends RuntimeException {
    public FlagConflictException(String message) {
        super(message);
    }
}
