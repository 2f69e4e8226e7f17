package com.selnebex.betterpets.metrics;

import java.util.concurrent.Callable;

import org.bstats.charts.CustomChart;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Glue to bStats, which collects the plug-in's usage statistics. bStats is shaded into the jar and
 * relocated under this package.
 */
public class Metrics {

    private final org.bstats.bukkit.Metrics metrics;

    /**
     * Creating the bStats Metrics object starts usage reporting for this plug-in under the given
     * service id.
     */
    public Metrics(JavaPlugin plugin, int serviceId) {
        this.metrics = new org.bstats.bukkit.Metrics(plugin, serviceId);
    }

    public void addCustomChart(CustomChart chart) {
        metrics.addCustomChart(chart);
    }

    /** A pie chart with one value per server. */
    public static class SimplePie extends org.bstats.charts.SimplePie {
        public SimplePie(String chartId, Callable<String> callable) {
            super(chartId, callable);
        }
    }
}
