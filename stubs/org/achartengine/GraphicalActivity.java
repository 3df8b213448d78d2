/* Stand-in for AChartEngine (no registry here serves it): only what MarketGraph calls; the chart is shown as plain text. */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Shows the chart title, the axis titles and one line a point: time and value. */
public class GraphicalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) getIntent().getSerializableExtra("dataset");
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent().getSerializableExtra("renderer");
        setTitle(getIntent().getStringExtra("title"));
        StringBuilder text = new StringBuilder(renderer.getChartTitle()).append('\n')
                .append(renderer.getXTitle()).append(" / ").append(renderer.getYTitle()).append('\n');
        for (TimeSeries series : dataset.getSeries()) {
            for (int i = 0; i < series.getItemCount(); i++) {
                text.append(series.getX(i)).append("  ").append(series.getY(i)).append('\n');
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
