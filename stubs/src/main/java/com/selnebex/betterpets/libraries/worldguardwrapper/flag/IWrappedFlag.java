// Stand-in for the WorldGuard wrapper library that the plug-in ships, written for this project from
// the plug-in's calls; it reads the WorldGuard stand-in.
package com.selnebex.betterpets.libraries.worldguardwrapper.flag;

public interface IWrappedFlag<T> {
    String getName();
}
