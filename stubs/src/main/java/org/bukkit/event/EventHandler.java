// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /**
     * No priority element here, unlike Bukkit's EventHandler.
     */
    boolean ignoreCancelled() default false;
}
