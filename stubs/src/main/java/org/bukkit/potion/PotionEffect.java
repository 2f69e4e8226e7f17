// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        // Ambient defaults to true here, whereas Bukkit's three-argument constructor makes a
        // non-ambient effect with particles.
        this(type, duration, amplifier, true, true);
    }

    public PotionEffectType getType() {
        return type;
    }

    /** In ticks. */
    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean hasParticles() {
        return particles;
    }

    @Override
    public String toString() {
        return type + ":" + duration + "t*" + (amplifier + 1);
    }
}
