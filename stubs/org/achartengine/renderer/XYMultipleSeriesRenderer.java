/* Stand-in for AChartEngine (no registry here serves it): only what MarketGraph calls; the chart is shown as plain text. */
package org.achartengine.renderer;

import java.io.Serializable;

/** Keeps the titles the plain chart shows; the other settings do nothing. */
public class XYMultipleSeriesRenderer implements Serializable {
    private String chartTitle = "", xTitle = "", yTitle = "";

    public void setChartTitle(String title) { chartTitle = title; }
    public String getChartTitle() { return chartTitle; }
    public void setXTitle(String title) { xTitle = title; }
    public String getXTitle() { return xTitle; }
    public void setYTitle(String title) { yTitle = title; }
    public String getYTitle() { return yTitle; }

    public void setFitLegend(boolean fit) {}
    public void setYAxisMax(double max) {}
    public void setYAxisMin(double min) {}
    public void setXAxisMax(double max) {}
    public void setXAxisMin(double min) {}
    public void setChartTitleTextSize(float size) {}
    public void setAxisTitleTextSize(float size) {}
    public void setLabelsTextSize(float size) {}
    public void setPointSize(float size) {}
    public void setExternalZoomEnabled(boolean enabled) {}
    public void setPanEnabled(boolean enabled) {}
    public void setMargins(int[] margins) {}
    public void setApplyBackgroundColor(boolean apply) {}
    public void setBackgroundColor(int color) {}
    public void setMarginsColor(int color) {}
    public void setXRoundedLabels(boolean rounded) {}
    public void addSeriesRenderer(XYSeriesRenderer renderer) {}
}
