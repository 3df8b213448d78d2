/*
 * Adapts a Parse query's results into list rows that show an object's marketValue and name, each
 * tinted green with an up arrow or red with a down arrow. The choice comes from determineColor,
 * which compares the current marketValue with the integer average of the numbers in the object's
 * graphData JSON.
 */
package local.stockstalkers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQueryAdapter;

import java.util.Iterator;

import org.json.JSONObject;

public class CustomParseRow extends ParseQueryAdapter<ParseObject> {
	private Bitmap upArrow, downArrow;

	public CustomParseRow(Context context,
			ParseQueryAdapter.QueryFactory<ParseObject> queryFactory) {
		super(context, queryFactory);
		// Both arrow bitmaps are decoded once here and shared by every row, rather than being
		// decoded on each getItemView call.
		upArrow = BitmapFactory.decodeResource(context.getResources(),R.drawable.green_arrow);
		downArrow = BitmapFactory.decodeResource(context.getResources(),R.drawable.red_arrow);
	}

	@Override
	public View getItemView(ParseObject object, View v, ViewGroup parent) {
		// A recycled row view is reused; only a null one is inflated from market_list_subclass.
		if (v == null) {
			v = View.inflate(getContext(), R.layout.market_list_subclass, null);
		}
		super.getItemView(object, v, parent);
		
		TextView marketView = (TextView) v.findViewById(R.id.text1);
		TextView stockView = (TextView) v.findViewById(R.id.marketValue);
		ImageView arrow = (ImageView) v.findViewById(R.id.icon);
		
		
		if(determineColor(object)){
			marketView.setTextColor(Color.GREEN);
			stockView.setTextColor(Color.GREEN);
			arrow.setImageBitmap(upArrow);
		}
		else{
			marketView.setTextColor(Color.RED);
			stockView.setTextColor(Color.RED);
			arrow.setImageBitmap(downArrow);
		}
		// The text1 view gets the market value followed by three spaces, and the marketValue view
		// gets the name.
		marketView.setText(object.getNumber("marketValue").toString() + "   ");
		stockView.setText(object.getString("name"));
		return v;
	}


	// True when the current market value is above the average of the graph data
	private boolean determineColor(ParseObject object) {
		if(object == null){
			Log.i("CustomLayout", "Problem determineColor");
		}
		int marketValue = object.getInt("marketValue");
		JSONObject graphJSON = object.getJSONObject("graphData");
		if(graphJSON != null){
			Iterator<?> keys = graphJSON.keys();
			// The divisor is the key count. Values 10, 20 and 30 give 60 / 3 = 20 with integer
			// division; with no keys the average is 0.
			int graphValue = 0, totaler = 0;
			while(keys.hasNext()){
				String key = keys.next().toString();
				graphValue += graphJSON.optInt(key);
				totaler++;
			}
			graphValue = graphValue/Math.max(totaler, 1);
		// Only a value strictly above the average counts as up; with an average of 20, a market
		// value of 20 is shown red.
		if(graphValue < marketValue) return true;
		
		else return false;
		}
		// An object with no graphData is shown red with the down arrow.
		Log.i("CustomLayout", "Problem determineColor getting graph data");
		return false;
	}
}
