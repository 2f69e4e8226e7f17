/*
 * Detects the running server's version and type and prints the console banners for startup,
 * support status and shutdown. Server version and type are worked out once, when the class is
 * first loaded, and kept in static fields. PluginUtils copies those values and then probes for the
 * BungeeCord chat API and ProtocolLib to choose an action-bar method. Updater polls SpigotMC on an
 * async timer and stores any newer version it finds. Its join listener reads that stored result to
 * notify operators or holders of the given permission.
 */
package com.selnebex.betterpets.utils;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.others.FileManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AlonsoUtils {

	/**
	 * Chosen by getServerType from classes found at runtime; CRAFTBUKKIT is the fallback when
	 * neither the Paper nor the Spigot classes are present.
	 */
	public static enum ServerType {
		CRAFTBUKKIT,
		SPIGOT,
		PAPER;
	}
	
	/**
	 * Weights rise by one per release, so every comparison method below compares weights rather
	 * than names; v2_0 has the highest weight and stands for any version string that none of the
	 * earlier checks matched.
	 */
	public static enum ServerVersion {
		v1_7(0),
		v1_8(1),
		v1_9(2),
		v1_10(3),
		v1_11(4),
		v1_12(5),
		v1_13(6),
		v1_14(7),
		v1_15(8),
		v1_16(9),
		v1_17(10),
		v1_18(11),
		v1_19(12),
		v2_0(13);
		
		int weight;
		ServerVersion(int weight) {
			this.weight = weight;
		}
		
		public int getWeight() {
			return weight;
		}
		
		/**
		 * Inclusive "older": for example, v1_8 (weight 1) against v1_8 gives 1 <= 1, which is
		 * true.
		 */
		public boolean isOlderEqualThan(ServerVersion version) {
			return getWeight() <= version.getWeight();
		}
		
		public boolean isOlderThan(ServerVersion version) {
			return getWeight() < version.getWeight();
		}
		
		public boolean isNewerEqualThan(ServerVersion version) {
			return getWeight() >= version.getWeight();
		}
		
		public boolean isNewerThan(ServerVersion version) {
			return getWeight() > version.getWeight();
		}
		
		public boolean isEqualThan(ServerVersion version) {
			return getWeight() == version.getWeight();
		}
	}
	
	public static final String PLUGIN = "BetterPets";
	public static final boolean DEBUG = true;
	
	/**
	 * Colour codes used throughout the banners; PREFIX reads second while it is being initialised,
	 * so changing these fields later does not change PREFIX.
	 */
	public static String first = "&d";
	public static String second = "&5";
	
	public static final String PREFIX = AlonsoUtils.second+"["+PLUGIN+"] &7";
	public static final String PREFIXC = "["+PLUGIN+"] ";
	/**
	 * Static initialisers run in textual order, so both detections happen once, on first use of
	 * the class, before PluginUtils copies them.
	 */
	public static ServerVersion serverVersion = getServerVersion();
	public static ServerType serverType = getServerType();
	public static final String DEVELOPER_TEXTURE = "ewogICJ0aW1lc3RhbXAiIDogMTU5NDQ0NjkyMDI5NiwKICAicHJvZmlsZUlkIiA6ICJlMWMxYTE5NDdlODY0MTRmODZiYjQyZDgyYTIxY2ZiOCIsCiAgInByb2ZpbGVOYW1lIiA6ICJBbG9uc29BbGlhZ2EiLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTY4YWE3NGNjODg1NzgwNjBkMGZlM2JkOTA4YjM0ZjY5ZjEyZTA3ZjFmODljNWRkYzE1ZTZiZjYwZjA0Y2NjNiIKICAgIH0KICB9Cn0=";
	
	/**
	 * Writes the startup banner, filling in the plugin name and version from the plugin
	 * description and the server name and versions from Bukkit.
	 */
	public static void sendEnableText(JavaPlugin plugin) {
		LocalUtils.log(first+"  ___      _   _           ___     _      ");
		LocalUtils.log(first+" | _ ) ___| |_| |_ ___ _ _| _ \\___| |_ ___");
		LocalUtils.log(first+" | _ \\/ -_)  _|  _/ -_) '_|  _/ -_)  _(_-<");
		LocalUtils.log(second+" |___/\\___|\\__|\\__\\___|_| |_| \\___|\\__/__/");
		LocalUtils.log(second+"");
		LocalUtils.log(first+"   Running plugin "+second+plugin.getDescription().getName()+" v"+plugin.getDescription().getVersion());
		LocalUtils.log(first+"   Server running "+second+Bukkit.getServer().getName()+first+" version "+second+Bukkit.getVersion());
		LocalUtils.log(first+"   (Implementing API version "+second+Bukkit.getBukkitVersion()+first+")");
		LocalUtils.log(first+"   (Developed by "+second+" PetWorks"+first+" - Thanks for using my plugin "+second+"❤"+first+")");
		LocalUtils.log(first+"   (If you loved the plugin consider leaving a review and mentioning your server IP in it!");
		LocalUtils.log("");
	}
	
	/**
	 * The checks run from oldest to newest and the first substring match wins. For example,
	 * "1.16.5-R0.1-SNAPSHOT" fails every check up to "1.15" and matches "1.16", giving v1_16. A
	 * string that matches none of the checks gets v2_0.
	 */
	public static ServerVersion getServerVersion() {
		String version = Bukkit.getBukkitVersion().trim();
		if(version.contains("1.7")) return ServerVersion.v1_7;
		if(version.contains("1.8")) return ServerVersion.v1_8;
		if(version.contains("1.9")) return ServerVersion.v1_9;
		if(version.contains("1.10")) return ServerVersion.v1_10;
		if(version.contains("1.11")) return ServerVersion.v1_11;
		if(version.contains("1.12")) return ServerVersion.v1_12;
		if(version.contains("1.13")) return ServerVersion.v1_13;
		if(version.contains("1.14")) return ServerVersion.v1_14;
		if(version.contains("1.15")) return ServerVersion.v1_15;
		if(version.contains("1.16")) return ServerVersion.v1_16;
		if(version.contains("1.17")) return ServerVersion.v1_17;
		if(version.contains("1.18")) return ServerVersion.v1_18;
		if(version.contains("1.19")) return ServerVersion.v1_19;
		return ServerVersion.v2_0;
	}
	
	/**
	 * Only logs a warning or notice based on the detected server type; the result is true for
	 * every type, so callers cannot use it to stop loading.
	 */
	public static boolean isSupported() {
		if(serverType == ServerType.PAPER) {
			LocalUtils.log("&c===================================================================================");
			LocalUtils.log("&c[BetterPets] You are using a Paper fork ("+Bukkit.getName()+"). Plugin might have errors");
			LocalUtils.log("&c[BetterPets] and not work properly. Consider using SPIGOT!");
			LocalUtils.log("&c[BetterPets] This is not an error! This is just a warning to let you know that this");
			LocalUtils.log("&c[BetterPets] plugin has not been tested on paper forks. This plugin was made for spigot");
			LocalUtils.log("&c[BetterPets] and has been tested on spigot only. If you have issues report them to the");
			LocalUtils.log("&c[BetterPets] developer instead of reviewing 1 star. Thanks in advanced!");
			LocalUtils.log("&c[BetterPets] Join our official support server on petworks.example/discord");
			LocalUtils.log("&c===================================================================================");
			LocalUtils.log("");
		}else if(serverType == ServerType.SPIGOT) {
			LocalUtils.log(second+"===================================================================================");
			LocalUtils.log(first+"[BetterPets] "+"You are using a Spigot or a Spigot fork ("+Bukkit.getName()+"), plugin");
			LocalUtils.log(first+"[BetterPets] "+"should work fine. If you have any issue report them to the developer.");
			LocalUtils.log(first+"[BetterPets] "+"Join our official support server on petworks.example/discord");
			LocalUtils.log(second+"===================================================================================");
			LocalUtils.log("");
		}else {
			LocalUtils.log("&c=====================================================================================");
			LocalUtils.log("&c[BetterPets] You are using an unknown fork ("+Bukkit.getName()+"). Plugin might have");
			LocalUtils.log("&c[BetterPets] errors and not work properly. Consider using SPIGOT!");
			LocalUtils.log("&c[BetterPets] This is not an error! This is just a warning to let you know that this");
			LocalUtils.log("&c[BetterPets] plugin has not been tested on this fork. This plugin was made for spigot");
			LocalUtils.log("&c[BetterPets] and has been tested on spigot only. If you have issues report them to the");
			LocalUtils.log("&c[BetterPets] developer instead of reviewing 1 star. Thanks in advanced!");
			LocalUtils.log("&c[BetterPets] Only spigot, paper and forks are supported! Consider using SPIGOT!");
			LocalUtils.log("&c[BetterPets] Join our official support server on petworks.example/discord");
			LocalUtils.log("&c=====================================================================================");
			LocalUtils.log("");
		}
		return true;
	}
	
	// Paper and Spigot are recognised by classes only they ship
	private static ServerType getServerType() {
		// Paper is reported when this call completes without throwing; any Throwable, including a
		// missing class, moves the check on to the Spigot-only classes.
		try {
			LocalUtils.findClasses("com.destroystokyo.paper.event.player.PlayerJumpEvent",
					"com.destroystokyo.paper.event.block.BeaconEffectEvent", "com.destroystokyo.paper.PaperConfig",
					"org.github.paperspigot.event.block.BeaconEffectEvent", "org.github.paperspigot.PaperSpigotConfig",
					"org.github.paperspigot.exception.ServerException");
			return ServerType.PAPER;
		} catch(Throwable e) {
			try {
				LocalUtils.findClasses("org.spigotmc.event.entity.EntityDismountEvent",
						"org.spigotmc.event.entity.EntityMountEvent");
				return ServerType.SPIGOT;
			} catch(Throwable ignore) {
				return ServerType.CRAFTBUKKIT;
			}
		}
	}
	
	//DISABLE
	public static void sendDisableText() {
		// String.format puts PREFIXC in place of %s, and the "&c" colour code sits in front of the
		// prefix.
		LocalUtils.log(" ");
		LocalUtils.log(String.format("&c%sPlugin has been disabled!",PREFIXC));
		LocalUtils.log(String.format("&c%sThank you for using my plugin!",PREFIXC));
		LocalUtils.log(" ");
	}
	
	/**
	 * Lets other code reach the shared PluginUtils, FileManager, plugin instance and main class
	 * through one handle.
	 */
	public static interface AlonsoPlugin {
		
		public PluginUtils getPluginUtils();
		public FileManager getFiles();
		public JavaPlugin getPlugin();
		public BetterPets getMain();
		
	}
	
	/**
	 * Set by PluginUtils.load: BUNGEE when the Spigot chat API is present, PROTOCOL when
	 * ProtocolLib provides a usable method, otherwise UNSUPPORTED.
	 */
	public static enum ActionBarType {
		PROTOCOL,BUNGEE,UNSUPPORTED;
	}
	
	public static class PluginUtils {

		private JavaPlugin plugin;
		
		private ActionBarType actionBarType; //protocol || bungee
		private ServerType serverType;
		private ServerVersion serverVersion;
		private boolean protocolLibSupport; //protocol lib support
		private boolean customModelSupport; //custom model data support
		/**
		 * -1 means no ProtocolLib action-bar method was found; any other value comes from
		 * ProtocolLibUtils.getProtocolActionBarMethod.
		 */
		private int actionBarProtocolMethod;
		
		public PluginUtils(JavaPlugin plugin) {
			this.plugin = plugin;
			load();
		}
		
		/**
		 * Each field gets its default first, so that a failed probe leaves the plugin in the
		 * unsupported state rather than with unset values.
		 */
		private void load() {
			this.actionBarType = ActionBarType.UNSUPPORTED;
			this.serverType = AlonsoUtils.serverType;
			this.serverVersion = AlonsoUtils.serverVersion;
			this.protocolLibSupport = false;
			// Custom model data is treated as available from v1_14 (weight 7) upward, so v1_13 (6)
			// gives false and v1_16 (9) gives true.
			this.customModelSupport = serverVersion.getWeight() >= ServerVersion.v1_14.getWeight();
			this.actionBarProtocolMethod = -1;
			
			try {
				Class<?> CLASS_CHAT_MESSAGE_TYPE = Class.forName("net.md_5.bungee.api.ChatMessageType");
				Class<?> CLASS_BASE_COMPONENT = Class.forName("net.md_5.bungee.api.chat.BaseComponent");

				// Only the existence of Player.Spigot.sendMessage(ChatMessageType, BaseComponent)
				// is checked. The two Class.forName calls above or this lookup throw when the API
				// is missing, which leaves the type as UNSUPPORTED.
				Player.Spigot.class.getDeclaredMethod("sendMessage", CLASS_CHAT_MESSAGE_TYPE, CLASS_BASE_COMPONENT);
				LocalUtils.logp("BungeeCord action bar available. Hooking..");
				actionBarType = ActionBarType.BUNGEE;
			} catch (Throwable e) {
				LocalUtils.logp("BungeeCord action bar not available for your server type/version! Skipping..");
			}
			// ProtocolLib's presence is recorded even when BungeeCord is already chosen, but it is
			// asked for an action-bar method only when BungeeCord is unavailable, so BUNGEE takes
			// priority.
			if(plugin.getServer().getPluginManager().getPlugin("ProtocolLib")!=null) {
				LocalUtils.logp("ProtocolLib found! Checking..");
				protocolLibSupport = true;
				if(actionBarType!=ActionBarType.BUNGEE) {
					actionBarProtocolMethod = ProtocolLibUtils.getProtocolActionBarMethod();
					if(actionBarProtocolMethod!=-1) {
						actionBarType = ActionBarType.PROTOCOL;
					}
				}
			}else {
				LocalUtils.logp("ProtocolLib not found! Skipping..");
			}
		}
		
		//getters
		public ServerType getServerType() {
			return serverType;
		}
		public ServerVersion getServerVersion() {
			return serverVersion;
		}
		public ActionBarType getActionBarType() {
			return actionBarType;
		}
		public boolean isProtocolLibSupported() {
			return protocolLibSupport;
		}
		public boolean isCustomModelSupported() {
			return customModelSupport;
		}
		/**
		 * Exact match only: v1_7 and v1_9 both give false.
		 */
		public boolean isV1_8() {
			return serverVersion == ServerVersion.v1_8;
		}
		public int getActionBarProtocolMethod() {
			return actionBarProtocolMethod;
		}
		
	}
	
	/**
	 * Holds the result of the most recent update check. The async check task writes updateFound
	 * and updateCheckCounter, and the join listener on the main thread reads updateFound.
	 */
	public static class Updater {
		private String resourceID;
		private JavaPlugin plugin;
		/**
		 * Counts every finished check, whether it succeeded or failed, and decides when the
		 * "up-to-date" message is logged.
		 */
		private int updateCheckCounter;
		private UpdateFound updateFound;
		private String notificationMessage;
		
		/**
		 * Checking and the join listener start only if the plugin is already enabled and a
		 * non-empty resource ID is given. Otherwise nothing is scheduled and notificationMessage
		 * stays null. A null message falls back to a default that uses the {LINK} placeholder.
		 */
		public Updater(JavaPlugin plugin, @Nullable String resourceID, boolean notify, @Nullable String notifyPermission, String notificationMessage) {
			this.updateCheckCounter = 0;
			this.updateFound = null;
			this.notificationMessage = null;
			this.plugin = plugin;
			this.resourceID = resourceID;
			if(plugin.isEnabled() && resourceID!=null && !resourceID.isEmpty()) {
				startChecking();
				if(notify) new UpdateJoinListener(plugin, notifyPermission);
				this.notificationMessage = LocalUtils.colorize(notificationMessage==null ? 
						String.format("%s&eA new update has been found! Download it here &c{LINK}",PREFIX) : notificationMessage);
			}
		}
		
		/**
		 * Runs off the main thread. It reads the first line of the SpigotMC legacy update response
		 * and treats any text that differs from the local version string as an update; the
		 * comparison is plain string inequality, not a version ordering.
		 */
		private void checkUpdate() {
			if(resourceID==null || resourceID.isEmpty()) return;
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
				HttpsURLConnection connection = null;
				try {
					connection = (HttpsURLConnection) new URL(String.format("https://api.spigotmc.org/legacy/update.php?resource=%s", resourceID)).openConnection();
					// The same 1250 ms limit applies to connecting and to reading.
					int timeout = 1250;
					connection.setConnectTimeout(timeout);
					connection.setReadTimeout(timeout);
					String localPluginVersion = plugin.getDescription().getVersion();
					String spigotPluginVersion = new BufferedReader(
							new InputStreamReader(connection.getInputStream())).readLine();
					// Equality is an exact string match, so "1.0" and "1.0.0" count as different
					// versions.
					if (!spigotPluginVersion.equals(localPluginVersion)) {
						updateFound = new UpdateFound(spigotPluginVersion,resourceID);
						LocalUtils.log(LocalUtils.colorize(String.format("&6%s&fChecking for updates...",PREFIXC)));
						LocalUtils.log(LocalUtils.colorize(String.format("&6%s&aNew version available: %s",PREFIXC,spigotPluginVersion)));
						LocalUtils.log(LocalUtils.colorize(String.format("&6%s&aPlease download the latest version to get support!",PREFIXC)));
						LocalUtils.log(LocalUtils.colorize(String.format("&6%s&eDownload: https://www.spigotmc.org/resources/%s/",PREFIXC,resourceID)));
					} else if(updateCheckCounter % 3 == 0) {
						LocalUtils.log(LocalUtils.colorize(String.format("&6%s&fChecking for updates...",PREFIXC)));
						LocalUtils.log(LocalUtils.colorize(String.format("&6%s&ePlugin up-to-date! You have the latest version!",PREFIXC)));
					}
					connection.disconnect();
					updateCheckCounter++;
				}catch(Exception ignored) {
					LocalUtils.log(String.format("&c%sFailed to check for an update on SpigotMC.org!",PREFIXC));
					updateCheckCounter++;
					if(connection!=null) {
						try {
							connection.disconnect();
						}catch(Throwable ignored2) {}
					}
				}
			});
		}
		
		/**
		 * The first check runs at once (delay 0). The period is 1728000 ticks, which at the
		 * standard 20 ticks per second is 86400 seconds, or 24 hours. The task cancels itself on
		 * the first run after the plugin is disabled.
		 */
		private void startChecking() {
	        (new BukkitRunnable(){
	            public void run() {
					if(!plugin.isEnabled()) {
						cancel();
						return;
					}
					checkUpdate();
	            }
	        }).runTaskTimerAsynchronously(plugin, 0L, 1728000L);
	    }
		
		/**
		 * Inner, non-static class, so each instance belongs to the Updater that created it; the
		 * link it builds points to the resource's history page.
		 */
		public class UpdateFound {
			
			private String newVersion;
			private String resourceID;
			
			public UpdateFound(String newVersion, String resourceID) {
				this.newVersion = newVersion;
				this.resourceID = resourceID;
			}
			
			public String getNewVersion() {
				return newVersion;
			}
			
			public String getDownloadLink() {
				return String.format("https://www.spigotmc.org/resources/%s/history", resourceID);
			}
		}
		
		/**
		 * Registers itself with the plugin manager as soon as it is constructed, so creating it is
		 * enough to activate it.
		 */
		public class UpdateJoinListener implements Listener {
			
			private JavaPlugin plugin;
			private String notifyPermission;
			
			public UpdateJoinListener(JavaPlugin plugin, @Nullable String notifyPermission) {
				this.plugin = plugin;
				// A null permission, or "none" in any letter case, is stored as null; only
				// operators are then notified.
				this.notifyPermission = notifyPermission!=null&&!notifyPermission.equalsIgnoreCase("none") ? notifyPermission : null;
				plugin.getServer().getPluginManager().registerEvents(this, plugin);
			}
			
			@EventHandler
			public void onJoinUpdate(PlayerJoinEvent e) {
				// Nothing is sent until a check has found a different version. The {CURRENT},
				// {NEW} and {LINK} placeholders are replaced with the local version, the remote
				// version and the history link.
				if(updateFound!=null && (e.getPlayer().isOp() || (notifyPermission!=null && e.getPlayer().hasPermission(notifyPermission)))) {
					e.getPlayer().sendMessage(notificationMessage
							.replace("{CURRENT}", plugin.getDescription().getVersion())
							.replace("{NEW}", updateFound.getNewVersion())
							.replace("{LINK}", updateFound.getDownloadLink()));
				}
			}
		}
		
	}
	
}
