package com.selnebex.betterpets.utils;

import de.tr7zw.nbtapi.NBTCompound;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Small helpers shared by the plug-in: colours, console output, version-dependent lookups and
 * time formatting.
 */
public class LocalUtils {

	/** Turns "&" colour and format codes (0-9, a-f, k-o, r) into the "§" codes the game shows. */
	public static String colorize(String text) {
		if (text == null) return null;
		char[] chars = text.toCharArray();
		// The loop stops one short of the end so chars[i + 1] always exists; a trailing "&" stays
		// as it is.
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == '&' && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) > -1) {
				chars[i] = '§';
				// The code letter is lower-cased so "&A" and "&a" both give "§a".
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	/**
	 * Null entries come back as null; a null list throws NullPointerException from stream().
	 */
	public static List<String> colorize(List<String> lines) {
		return lines.stream().map(LocalUtils::colorize).collect(Collectors.toList());
	}

	/** A line on the server console. */
	public static void log(String message) {
		Bukkit.getConsoleSender().sendMessage(colorize(message));
	}

	/** A console line behind the plug-in's prefix. */
	public static void logp(String message) {
		log(AlonsoUtils.PREFIX + message);
	}

	/** An error line on the server log. */
	public static void loge(String message) {
		Bukkit.getLogger().severe(colorize(AlonsoUtils.PREFIXC + message));
	}

	public static void send(CommandSender sender, String message) {
		sender.sendMessage(colorize(message));
	}

	/** Returns when any of the classes loads; throws when none does. */
	public static void findClasses(String... classNames) throws ClassNotFoundException {
		for (String className : classNames) {
			try {
				Class.forName(className);
				// The first name that loads ends the search, and later names are not tried.
				return;
			} catch (ClassNotFoundException ignored) {
				// try the next name
			}
		}
		// The message lists every name tried; with no names at all it is an empty string.
		throw new ClassNotFoundException(String.join(", ", classNames));
	}

	/** The first of the names that the running server knows as a material, or null. */
	public static Material findMaterial(String... names) {
		for (String name : names) {
			try {
				// Enum valueOf is case-sensitive, so names must match the constant exactly.
				return Material.valueOf(name);
			} catch (IllegalArgumentException ignored) {
				// try the next name
			}
		}
		return null;
	}

	/** The first of the names that the running server knows as a sound, or null. */
	public static Sound findSound(String... names) {
		for (String name : names) {
			try {
				return Sound.valueOf(name);
			} catch (IllegalArgumentException ignored) {
				// try the next name
			}
		}
		return null;
	}

	/** First letter upper case, the rest lower: "GOLDEN CARROT" gives "Golden carrot". */
	public static String firstCase(String text) {
		if (text == null || text.isEmpty()) return text;
		return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}

	/**
	 * A remaining time such as "1h 2m 5s", leaving out the units that are 0. With roundUp a part
	 * of a second counts as a whole one, so a wait that is not over never shows as "0s".
	 */
	public static String getDuration(long millis, boolean roundUp) {
		// With roundUp, 1 ms becomes 1s and 1500 ms becomes 2s; without it, they become 0s and 1s.
		long seconds = roundUp ? (millis + 999) / 1000 : millis / 1000;
		// For example, 3725 s gives 1 hour, 2 minutes and 5 seconds: "1h 2m 5s".
		long hours = seconds / 3600, minutes = seconds % 3600 / 60;
		seconds %= 60;
		StringBuilder duration = new StringBuilder();
		if (hours > 0) duration.append(hours).append("h ");
		if (minutes > 0) duration.append(minutes).append("m ");
		// Seconds are also written when nothing else was, so a zero duration reads "0s" rather
		// than "".
		if (seconds > 0 || duration.length() == 0) duration.append(seconds).append("s");
		// The trim drops the space left after the last unit, e.g. 3600000 ms gives "1h".
		return duration.toString().trim();
	}

	/** Night runs from tick 12750 up to 22750 of the day; SunPet and MoonPet count on it. */
	public static boolean isNight(long time) {
		// Only the time within the current day counts: 37000 % 24000 = 13000, which is night.
		long tick = time % 24000;
		return tick >= 12750 && tick < 22750;
	}

	public static boolean isDay(long time) {
		return !isNight(time);
	}

	/**
	 * Writes a skull owner id the way the running version stores it: four ints from 1.16 on, a
	 * string before.
	 */
	public static void setUUID(NBTCompound compound, String key, UUID uuid) {
		if (AlonsoUtils.serverVersion.isNewerEqualThan(AlonsoUtils.ServerVersion.v1_16)) {
			long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
			// Splits the two longs into four ints, from high to low: the high and low halves of
			// most, then those of least.
			compound.setIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
		} else {
			compound.setString(key, uuid.toString());
		}
	}
}
