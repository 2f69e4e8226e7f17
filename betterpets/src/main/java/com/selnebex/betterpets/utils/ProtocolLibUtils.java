package com.selnebex.betterpets.utils;

/**
 * Probes ProtocolLib by reflection, since it is only present on some servers and nothing compiles
 * against it.
 */
public class ProtocolLibUtils {

	private static final String SERVER_PACKETS = "com.comphenix.protocol.PacketType$Play$Server";

	/**
	 * The way an action bar can be sent through ProtocolLib on the running version: 2 with the
	 * SET_ACTION_BAR_TEXT packet, 1 with the TITLE packet's ACTIONBAR action, 0 with the CHAT
	 * packet; -1 when none of them is there.
	 */
	public static int getProtocolActionBarMethod() {
		// Checks run in this order, so when several packets exist, the highest return value wins.
		if (hasField(SERVER_PACKETS, "SET_ACTION_BAR_TEXT")) return 2;
		if (hasField(SERVER_PACKETS, "TITLE") && hasField("com.comphenix.protocol.wrappers.EnumWrappers$TitleAction", "ACTIONBAR")) return 1;
		if (hasField(SERVER_PACKETS, "CHAT")) return 0;
		return -1;
	}

	private static boolean hasField(String className, String name) {
		try {
			Class.forName(className).getField(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
