// Stand-in for the game server API (org.bukkit), written for this project: an online player whose
// messages and sounds are printed on the server's console and kept for the tests.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements Entity, CommandSender, InventoryHolder {

    /** The server's own extra player methods; this stand-in has none. */
    public static class Spigot {
    }

    private final Server server;
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest = new Inventory(this, 27, "Ender Chest");
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private Location location;
    private boolean op;
    private boolean online;
    private boolean sneaking;
    private double health = 20;
    private int foodLevel = 20;
    private float saturation = 5;
    private int remainingAir = 300;
    private int level;
    private InventoryView openView;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An op holds every permission; anyone else only the nodes granted. */
    @Override
    public boolean hasPermission(String permission) {
        // Bukkit instead applies each registered permission's default, so there an op can lack a
        // node that is false by default and anyone can hold one that is true by default.
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print("[" + name + "] " + message);
    }

    public List<String> getReceivedMessages() {
        return messages;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] (sound " + sound + ")");
    }

    public void playEffect(EntityEffect effect) {
        server.print("[" + name + "] (effect " + effect + ")");
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        // No PlayerTeleportEvent is fired and nothing can stop the move, unlike Bukkit, whose
        // teleport fires one and returns whether it went ahead.
        this.location = location.clone();
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInMainHand(item);
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    /** Without force an effect of the same type already there is kept. */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (!force && effects.containsKey(effect.getType())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** One tick of every effect's duration; effects that run out end. */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier(), effect.isAmbient(), effect.hasParticles()));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", not " + health);
        }
        this.health = health;
    }

    public double getMaxHealth() {
        // Fixed at 20, whereas Bukkit takes the maximum from the player's max-health attribute,
        // which can change.
        return 20;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public int getRemainingAir() {
        return remainingAir;
    }

    public void setRemainingAir(int remainingAir) {
        this.remainingAir = remainingAir;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Back to full health, food and air with no effects, after a death. */
    public void respawn() {
        health = getMaxHealth();
        foodLevel = 20;
        saturation = 5;
        remainingAir = 300;
        effects.clear();
    }

    /** Opens an inventory; one already open is closed first, with its close event. */
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired, so listeners can't cancel the opening as they can in
        // Bukkit.
        closeInventory();
        openView = new InventoryView(this, inventory, this.inventory, inventory.getTitle());
        server.print("[" + name + "] (opened " + inventory.getTitle() + ")");
        return openView;
    }

    public InventoryView openWorkbench(Location location, boolean force) {
        // Location and force are ignored, whereas Bukkit opens nothing and returns null when force
        // is false and no crafting table is at the location.
        return openInventory(new Inventory(null, 10, "Crafting"));
    }

    public InventoryView openEnchanting(Location location, boolean force) {
        // Both arguments are ignored, whereas Bukkit needs an enchanting table at the location
        // unless forced.
        return openInventory(new Inventory(null, 2, "Enchant"));
    }

    /** The open view; with none open, the player's own inventory and crafting grid. */
    public InventoryView getOpenInventory() {
        // With nothing open, each call builds a new empty crafting grid, so items put there don't
        // last, while Bukkit's own grid keeps its contents.
        return openView != null ? openView : new InventoryView(this, new Inventory(this, 5, "Crafting"), inventory, "Crafting");
    }

    public void closeInventory() {
        InventoryView view = openView;
        if (view != null) {
            openView = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
