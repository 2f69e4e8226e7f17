/*
 * Builds one table of named org.bukkit.Sound values for the plugin, resolved once when the object
 * is created. For every field the constructor hands LocalUtils.findSound two or three candidate
 * constant names and stores whatever it returns. The candidates are usually an older short name
 * such as ANVIL_LAND followed by a newer prefixed one such as BLOCK_ANVIL_LAND. Other code then
 * reads the public fields, so those callers need not name Sound constants themselves.
 */
package com.selnebex.betterpets.others;

import com.selnebex.betterpets.utils.AlonsoUtils;
import com.selnebex.betterpets.utils.LocalUtils;

import org.bukkit.Sound;

/**
 * Holds no logic beyond its constructor, so a field only has its value once construction has
 * finished.
 */
public class Sounds {

	private AlonsoUtils.AlonsoPlugin plugin;
	/**
	 * Each Sound field is public and not final and is set exactly once, in the constructor;
	 * reading one elsewhere gives the value findSound produced at that time.
	 */
	public Sound ANVIL_LAND;
	public Sound ANVIL_BREAK;
	public Sound ANVIL_USE;
	public Sound ANVIL_PLACE;
	public Sound ITEM_BREAK;
	public Sound PICKUP;
	public Sound ARROW_HIT;
	public Sound LEVEL_UP;
	public Sound GLASS_BREAK;
	public Sound GRAVEL_BREAK;
	public Sound GRAVEL_PLACE;
	public Sound LAVA_POP;
	public Sound SLIME_PLACE;
	public Sound PLAYER_BURP;
	public Sound PLAYER_HURT;
	public Sound SLIME_JUMP;
	public Sound CLICK_ON;
	public Sound CLICK_OFF;
	public Sound FIREWORK_LAUNCH;
	public Sound EXPLODE;
	public Sound WATER;
	public Sound VILLAGER_IDLE;
	public Sound FIRE;
	public Sound SUCCESSFUL_HIT;
	public Sound EXP_ORB;
	public Sound BLAZE_HURT;
	public Sound ENDER_DRAGON;
	public Sound ENDERMAN_TELEPORT;
	public Sound CHEST_OPEN;
	public Sound CHEST_CLOSE;
	public Sound LAVA;
	public Sound BREWING;
	public Sound DOOR_OPEN;
	public Sound DOOR_CLOSE;
	public Sound COW_IDLE;
	public Sound CREEPER_HURT;
	public Sound IRONGOLEM_HIT;
	public Sound IRONGOLEM_DEATH;
	public Sound SHEEP_IDLE;
	public Sound SHEEP_SHEAR;
	public Sound ENDERCHEST_OPEN;
	public Sound ENDERCHEST_CLOSE;
	public Sound PIG_IDLE;
	public Sound SQUID_SQUIRT;
	public Sound BAT_DEATH;
	public Sound WOOD_BREAK;
	public Sound CHICKEN_IDLE;
	public Sound MAGMACUBE_SQUISH;
	public Sound WITHER_HURT;
	public Sound ENCHANTMENT_TABLE_USE;
	public Sound CAT_MEOW;
	public Sound ZOMBIE_IDLE;
	public Sound SILVERFISH_IDLE;
	public Sound SPLASH;
	public Sound DRINK;
	public Sound WITHER_SPAWN;
	public Sound WOLF_GROWL;
	public Sound WOLF_BARK;
	public Sound TOTEM_USE;
	public Sound RABBIT_IDLE;
	
	/**
	 * Resolves every field in declaration order from its candidate names, passing them to
	 * findSound in the order written, short name first. Changing which sound a field holds means
	 * editing its name list here, not its declaration above. The plugin argument is only stored.
	 */
	public Sounds(AlonsoUtils.AlonsoPlugin plugin) {
		this.plugin = plugin;
		ANVIL_LAND = LocalUtils.findSound("ANVIL_LAND", "BLOCK_ANVIL_LAND");
		ANVIL_BREAK = LocalUtils.findSound("ANVIL_BREAK", "BLOCK_ANVIL_BREAK");
		ANVIL_USE = LocalUtils.findSound("ANVIL_USE", "BLOCK_ANVIL_USE");
		// Shares its first candidate, ANVIL_LAND, with the field above; the two lists differ only
		// in their second name.
		ANVIL_PLACE = LocalUtils.findSound("ANVIL_LAND", "BLOCK_ANVIL_PLACE");
		ITEM_BREAK = LocalUtils.findSound("ITEM_BREAK", "ENTITY_ITEM_BREAK");
		PICKUP = LocalUtils.findSound("ITEM_PICKUP", "ENTITY_ITEM_PICKUP");
		ARROW_HIT = LocalUtils.findSound("ARROW_HIT", "ENTITY_ARROW_HIT_PLAYER");
		LEVEL_UP = LocalUtils.findSound("LEVEL_UP", "ENTITY_PLAYER_LEVELUP");
		GLASS_BREAK = LocalUtils.findSound("GLASS", "BLOCK_GLASS_BREAK");
		// GRAVEL_BREAK and GRAVEL_PLACE share DIG_GRAVEL as their first candidate, as do CLICK_ON
		// and CLICK_OFF with WOOD_CLICK, LAVA and BREWING with LAVA, and the chest and ender chest
		// pairs with CHEST_OPEN and CHEST_CLOSE.
		GRAVEL_BREAK = LocalUtils.findSound("DIG_GRAVEL", "BLOCK_GRAVEL_BREAK");
		GRAVEL_PLACE = LocalUtils.findSound("DIG_GRAVEL", "BLOCK_GRAVEL_PLACE");
		LAVA_POP = LocalUtils.findSound("LAVA_POP", "BLOCK_LAVA_POP", "BLOCK_LAVA_POP");
		SLIME_PLACE = LocalUtils.findSound("SLIME_ATTACK", "BLOCK_SLIME_BLOCK_PLACE");
		PLAYER_BURP = LocalUtils.findSound("BURP", "ENTITY_PLAYER_BURP");
		// PLAYER_HURT and SUCCESSFUL_HIT both start from SUCCESSFUL_HIT and differ only in their
		// second candidate.
		PLAYER_HURT = LocalUtils.findSound("SUCCESSFUL_HIT", "ENTITY_PLAYER_HURT");
		SLIME_JUMP = LocalUtils.findSound("SLIME_WALK", "ENTITY_SLIME_JUMP");
		// Three candidates here: the short name, then two spellings of the prefixed name, WOOD and
		// WOODEN, handed over in that order.
		CLICK_ON = LocalUtils.findSound("WOOD_CLICK", "BLOCK_WOOD_BUTTON_CLICK_ON", "BLOCK_WOODEN_BUTTON_CLICK_ON");
		CLICK_OFF = LocalUtils.findSound("WOOD_CLICK", "BLOCK_WOOD_BUTTON_CLICK_OFF", "BLOCK_WOODEN_BUTTON_CLICK_OFF");
		FIREWORK_LAUNCH = LocalUtils.findSound("FIREWORK_LAUNCH", "ENTITY_FIREWORK_ROCKET_LAUNCH");
		EXPLODE = LocalUtils.findSound("EXPLODE", "ENTITY_GENERIC_EXPLODE");
		WATER = LocalUtils.findSound("WATER", "BLOCK_WATER_AMBIENT");
		VILLAGER_IDLE = LocalUtils.findSound("VILLAGER_IDLE", "ENTITY_VILLAGER_AMBIENT");
		FIRE = LocalUtils.findSound("FIRE", "BLOCK_FIRE_AMBIENT");
		SUCCESSFUL_HIT = LocalUtils.findSound("SUCCESSFUL_HIT", "ENTITY_PLAYER_ATTACK_STRONG");
		EXP_ORB = LocalUtils.findSound("ORB_PICKUP", "ENTITY_EXPERIENCE_ORB_PICKUP");
		BLAZE_HURT = LocalUtils.findSound("BLAZE_HIT", "ENTITY_BLAZE_HURT");
		// The two prefixed names differ only in ENDERDRAGON against ENDER_DRAGON; the same pattern
		// recurs below for the enderman, iron golem, ender chest and magma cube sounds.
		ENDER_DRAGON = LocalUtils.findSound("ENDERDRAGON_GROWL", "ENTITY_ENDERDRAGON_GROWL", "ENTITY_ENDER_DRAGON_GROWL");
		ENDERMAN_TELEPORT = LocalUtils.findSound("ENDERMAN_TELEPORT", "ENTITY_ENDERMEN_TELEPORT", "ENTITY_ENDERMAN_TELEPORT");
		// Here the prefixed candidates differ in category, ENTITY_CHEST_OPEN against
		// BLOCK_CHEST_OPEN, rather than in spelling.
		CHEST_OPEN = LocalUtils.findSound("CHEST_OPEN", "ENTITY_CHEST_OPEN", "BLOCK_CHEST_OPEN");
		CHEST_CLOSE = LocalUtils.findSound("CHEST_CLOSE", "ENTITY_CHEST_CLOSE", "BLOCK_CHEST_CLOSE");
		LAVA = LocalUtils.findSound("LAVA", "BLOCK_LAVA_AMBIENT");
		BREWING = LocalUtils.findSound("LAVA", "BLOCK_BREWING_STAND_BREW");
		DOOR_OPEN = LocalUtils.findSound("DOOR_OPEN", "BLOCK_WOODEN_DOOR_OPEN");
		DOOR_CLOSE = LocalUtils.findSound("DOOR_CLOSE", "BLOCK_WOODEN_DOOR_CLOSE");
		COW_IDLE = LocalUtils.findSound("COW_IDLE", "ENTITY_COW_AMBIENT");
		CREEPER_HURT = LocalUtils.findSound("CREEPER_HISS", "ENTITY_CREEPER_HURT");
		IRONGOLEM_HIT = LocalUtils.findSound("IRONGOLEM_HIT", "ENTITY_IRONGOLEM_ATTACK", "ENTITY_IRON_GOLEM_ATTACK");
		IRONGOLEM_DEATH = LocalUtils.findSound("IRONGOLEM_DEATH", "ENTITY_IRONGOLEM_DEATH", "ENTITY_IRON_GOLEM_DEATH");
		SHEEP_IDLE = LocalUtils.findSound("SHEEP_IDLE", "ENTITY_SHEEP_AMBIENT", "ENTITY_SHEEP_AMBIENT");
		SHEEP_SHEAR = LocalUtils.findSound("SHEEP_SHEAR", "ENTITY_SHEEP_SHEAR");
		ENDERCHEST_OPEN = LocalUtils.findSound("CHEST_OPEN", "BLOCK_ENDERCHEST_OPEN", "BLOCK_ENDER_CHEST_OPEN");
		ENDERCHEST_CLOSE = LocalUtils.findSound("CHEST_CLOSE", "BLOCK_ENDERCHEST_CLOSE", "BLOCK_ENDER_CHEST_CLOSE");
		PIG_IDLE = LocalUtils.findSound("PIG_IDLE", "ENTITY_PIG_AMBIENT", "ENTITY_PIG_AMBIENT");
		// ENTITY_SQUID_DEATH is listed before ENTITY_SQUID_SQUIRT, so the death sound is offered
		// to findSound first among the prefixed names.
		SQUID_SQUIRT = LocalUtils.findSound("SWIM", "ENTITY_SQUID_DEATH", "ENTITY_SQUID_SQUIRT");
		BAT_DEATH = LocalUtils.findSound("BAT_DEATH", "ENTITY_BAT_DEATH");
		WOOD_BREAK = LocalUtils.findSound("DIG_WOOD", "BLOCK_WOOD_BREAK");
		CHICKEN_IDLE = LocalUtils.findSound("CHICKEN_IDLE", "ENTITY_CHICKEN_AMBIENT");
		MAGMACUBE_SQUISH = LocalUtils.findSound("MAGMACUBE_JUMP", "ENTITY_MAGMACUBE_SQUISH", "ENTITY_MAGMA_CUBE_SQUISH");
		WITHER_HURT = LocalUtils.findSound("WITHER_HURT", "ENTITY_WITHER_AMBIENT");
		ENCHANTMENT_TABLE_USE = LocalUtils.findSound("PORTAL", "BLOCK_ENCHANTMENT_TABLE_USE");
		CAT_MEOW = LocalUtils.findSound("CAT_MEOW", "ENTITY_CAT_AMBIENT");
		ZOMBIE_IDLE = LocalUtils.findSound("ZOMBIE_IDLE", "ENTITY_ZOMBIE_AMBIENT");
		SILVERFISH_IDLE = LocalUtils.findSound("SILVERFISH_IDLE", "ENTITY_SILVERFISH_AMBIENT");
		SPLASH = LocalUtils.findSound("SPLASH", "ENTITY_SPLASH_POTION_BREAK");
		DRINK = LocalUtils.findSound("DRINK", "ENTITY_GENERIC_DRINK");
		WITHER_SPAWN = LocalUtils.findSound("WITHER_SPAWN", "ENTITY_WITHER_SPAWN");
		WOLF_GROWL = LocalUtils.findSound("WOLF_GROWL", "ENTITY_WOLF_AMBIENT");
		WOLF_BARK = LocalUtils.findSound("WOLF_BARK", "ENTITY_WOLF_GROWL");
		TOTEM_USE = LocalUtils.findSound("ITEM_TOTEM_USE", "WITHER_DEATH", "ENTITY_WITHER_DEATH");
		RABBIT_IDLE = LocalUtils.findSound("HORSE_LAND", "ENTITY_RABBIT_AMBIENT");
	}

}
