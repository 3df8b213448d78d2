/* Stand-in for AChartEngine (no registry here serves it): only what MarketGraph calls; the chart is shown as plain text. */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
