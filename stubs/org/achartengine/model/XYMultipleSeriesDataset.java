/* Stand-in for AChartEngine (no registry here serves it): only what MarketGraph calls; the chart is shown as plain text. */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
    private final List<TimeSeries> series = new ArrayList<TimeSeries>();

    public void addSeries(TimeSeries timeSeries) {
        series.add(timeSeries);
    }

    public List<TimeSeries> getSeries() {
        return series;
    }
}
