/* Stand-in for AChartEngine (no registry here serves it): only what MarketGraph calls; the chart is shown as plain text. */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries implements Serializable {
    private final List<Date> x = new ArrayList<Date>();
    private final List<Double> y = new ArrayList<Double>();

    /** The plain chart shows no series name. */
    public TimeSeries(String title) {
    }

    public void add(Date date, double value) {
        x.add(date);
        y.add(value);
    }

    public int getItemCount() {
        return x.size();
    }

    public Date getX(int index) {
        return x.get(index);
    }

    public double getY(int index) {
        return y.get(index);
    }
}
