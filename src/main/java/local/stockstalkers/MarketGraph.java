/*
 * Loads one trend's value history from Parse and turns it into an AChartEngine time-chart intent.
 * The constructor starts a background query for the Twitter_Stocks row with that trend's name. Its
 * callback reads the graphData JSON object, whose keys are date strings and whose values are
 * market values, into the parallel arrays x and y, tracking the min and max of each. getIntent
 * reads those arrays and padded bounds to build the chart, so it needs isReady() to be true first.
 * Without a logged-in user no query is made and ready stays false.
 */
package local.stockstalkers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *Class MarketGraph- This class is able to generate MarketGraphs via JSONObjects
 */
public class MarketGraph {

	/**
	 * Timestamp and value at the same index form one point; both arrays are sized to the number of
	 * graphData keys.
	 */
	private Date[] x;
	private double[] y;

	/**
	 * Data bounds filled in by the query callback; x bounds are epoch milliseconds. getIntent
	 * widens them by the buffers below.
	 */
	private double yMax;
	private double yMin;
	
	private long xMax;
	private long xMin;

	/**
	 * Padding on each side of the axes: 10 value units on y and 1000 ms, one second, on x.
	 */
	private final double yBuff = 10.0;
	private final long xBuff = 1000L;
	
	/**
	 * Written from the background callback and read through isReady.
	 */
	boolean ready;
	
	ParseUser currentUser;
	String title;
	
	/**
	 * One argument constructor which is able to generate MarketGraphs
	 * @param trend: name of the trend whose graphData JSONObject is loaded
	 */
	
	public MarketGraph(String trend) {
		ready = false;
		currentUser = ParseUser.getCurrentUser();
		title = trend;
		
		// Query the trend's graph data
		if (currentUser != null) 
		{
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Twitter_Stocks");
			query.whereEqualTo("name", trend);
			query.getFirstInBackground(new GetCallback<ParseObject>() {
			
				@Override
				public void done(ParseObject object, ParseException e) {
					if (object != null) 
					{
						try {
							JSONObject dataOuter = object.getJSONObject("graphData");
							if (dataOuter != null)
							{
								// Each key fills one slot in iteration order. JSON key order is
								// not guaranteed, so min and max are tracked rather than read from
								// the ends.
								x = new Date[dataOuter.length()];
								y = new double[dataOuter.length()];
								Iterator<?> keys = dataOuter.keys();
								int count = 0;
								while( keys.hasNext() )
								{
									String excessString;
									String stripString;
									Date date;
									
									excessString = (String) keys.next();
									// Locale.US keeps English day and month names parsing whatever
									// the device locale is.
									SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss", Locale.US);
									/* The substring gets rid of the timezone string
									 * starting at "GMT"
									 */
									int isoEnd = excessString.indexOf("GMT");
									// Cutting at GMT drops the zone suffix, so the time is read in
									// the device's default zone. parse stops once the pattern is
									// matched, so the space left before GMT is ignored.
									stripString = excessString.substring(0, isoEnd);
									date = formatter.parse(stripString);
									
									x[count] = date;
									y[count] = dataOuter.getDouble(excessString);

									// The first point seeds both bounds, so the comparisons below
									// start from real data rather than zero.
									if (count == 0) {
										xMin = xMax = x[count].getTime();
										yMin = yMax = y[count];
									}
									
									if (y[count] < yMin)
										yMin = y[count];
									if (y[count] > yMax)
										yMax = y[count];

									if (x[count].getTime() < xMin)
										xMin = x[count].getTime();
									if (x[count].getTime() > xMax)
										xMax = x[count].getTime();
																	
									count++;
								}
								// Set only after the loop, so a key that fails to parse leaves
								// ready false.
								ready = true;
							} 
							else
								ready = false;
						} catch (JSONException e1) {
							Log.i("Graph", e1.getMessage());
							e1.printStackTrace();
							ready = false;
						} catch (java.text.ParseException e1) {
							e1.printStackTrace();
							ready = false;
						}
					} 
					else 
					{
						Log.i("Graph", "Failed to grab graph data");
						Log.i("Graph", e.getMessage());
						ready = false;
					}
				}
			});
		}
	}

	/**
	 * This method returns the created intent with correct information
	 * @return Intent: result of the getTimeChartIntent from ChartFactory
	 */
	public Intent getIntent(Context c){
		
		//Create a TimeSeries object to fill
		TimeSeries timeseries = new TimeSeries("marketLine");

		//Fill timeseries object with data
		for (int i =0; i<x.length;i++){
			// Points go in in array order, which follows the JSON key order.
			timeseries.add(x[i], y[i]);
		}
		//Create multiple series graph object which is the end data
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		//Add data to the end object multiple series dataset
		dataset.addSeries(timeseries);

		//Create a MultipleSeriesThingy, which holds data about the
		//rendering of the graph- ie style, size, axis names
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

		XYSeriesRenderer renderer = new XYSeriesRenderer();

		// Local copies shadow the fields, so the padding does not build up across calls; data from
		// 50 to 80 gives a y axis of 40 to 90.
		double yMax = this.yMax + yBuff;
		double yMin = this.yMin - yBuff;
		long xMax = this.xMax + xBuff;
		long xMin = this.xMin - xBuff;

		/*********************** Renderer Code ****************************/
		//XYSeriesRenderer Code: this renders the data for the equity curve
		renderer.setShowLegendItem(false);
		mRenderer.setFitLegend(false);
		renderer.setChartValuesTextSize(24);
		renderer.setDisplayBoundingPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);

		mRenderer.setYAxisMax(yMax);
		mRenderer.setYAxisMin(yMin);
		mRenderer.setXAxisMax(xMax);
		mRenderer.setXAxisMin(xMin);

		//Renderer Title Code:Set the title of the rendered graph and
		//the size of the title text
		mRenderer.setChartTitle(title);
		mRenderer.setChartTitleTextSize(45);

		//Renderer toolbar,axis,point size code
		mRenderer.setAxisTitleTextSize(24);
		mRenderer.setLabelsTextSize(12);
		mRenderer.setPointSize(10);
		mRenderer.setXTitle("Time");
		mRenderer.setYTitle("Market Value");
		mRenderer.setExternalZoomEnabled(true);
		mRenderer.setPanEnabled(true);
		// Margins are top, left, bottom, right, in pixels.
		mRenderer.setMargins(new int[] {60, 60, 60, 60});

		//Coloring Code: Colors of the bars and series
		int grey = Color.parseColor("#484747");	
		int green = Color.parseColor("#00FF00");
		renderer.setColor(green);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(grey);
		mRenderer.setMarginsColor(grey);

		mRenderer.setXRoundedLabels(true);
		// The series renderer pairs with the dataset series at the same position; here both are
		// first.
		mRenderer.addSeriesRenderer(renderer);

		//Generate Intent which goes to graph
		Intent intent = ChartFactory.getTimeChartIntent(c, dataset,mRenderer,title);
		return intent;
	}

	/**
	 * False until the background query has filled x and y, and false after any load failure.
	 */
	public boolean isReady() {
		return ready;
	}
}
