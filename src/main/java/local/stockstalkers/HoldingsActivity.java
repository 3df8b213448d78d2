/*
 * Lists the current user's holdings on a plain screen, one row per key of the user's "StockObject"
 * JSON, where each value is an array whose element 0 is the share count. A key "name" holding [5,
 * 40] becomes "name  -  5 Shares". A key whose array cannot be read is skipped after its stack
 * trace is printed, and the loop goes on; with no StockObject the list view gets no adapter.
 */
package local.stockstalkers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.parse.Parse;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoldingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holdings_screen);
		
		String pAppID = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		Parse.initialize(this, pAppID, pCK);
		
		JSONObject holdings = ParseUser.getCurrentUser().getJSONObject("StockObject");
		ListView listview = (ListView) findViewById(R.id.listView);
		if(holdings != null){
			Iterator<?> stocks = holdings.keys();
			final ArrayList<String> list = new ArrayList<String>();
			JSONArray arr;
			while(stocks.hasNext()){
				String key = (String) stocks.next();
				try {
					arr = (JSONArray) holdings.get(key);
					list.add(key + "  -  " + arr.getInt(0) + " Shares");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_list_view, list);
			listview.setAdapter(arrayAdapter);
			}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.holdings_actvity, menu);
		return true;
	}

}
