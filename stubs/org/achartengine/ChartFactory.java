/* Stand-in for AChartEngine (no registry here serves it): only what MarketGraph calls; the chart is shown as plain text. */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    /**
     * The last argument becomes the window title here; in AChartEngine it is the date format of
     * the X-axis labels.
     */
    public static Intent getTimeChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String title) {
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra("dataset", dataset);
        intent.putExtra("renderer", renderer);
        intent.putExtra("title", title);
        return intent;
    }
}
