/* Stand-in for AChartEngine (no registry here serves it): only what MarketGraph calls; the chart is shown as plain text. */
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

/** Styles of one series; the plain chart shows none of them. */
public class XYSeriesRenderer implements Serializable {
    public void setShowLegendItem(boolean show) {}
    public void setChartValuesTextSize(float size) {}
    public void setDisplayBoundingPoints(boolean display) {}
    public void setPointStyle(PointStyle style) {}
    public void setColor(int color) {}
}
