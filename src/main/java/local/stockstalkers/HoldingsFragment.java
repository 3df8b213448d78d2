/*
 * Builds the Holdings tab with one list row per key of the user's "StockObject" JSON. Each row is
 * first valued at a market value of 0, then rewritten in place once a background Twitter_Stocks
 * lookup for that name returns. A row's value is market value times share count minus the array's
 * element 1, computed by holdingRow for both the initial and the final row. Tapping a row or the
 * search button stores a term in the host's mostRecentTrend and opens MarketSearch with it as the
 * "to_search" extra.
 */
package local.stockstalkers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoldingsFragment extends Fragment {
	EditText toSell;
	/**
	 * Both fields are overwritten by whichever background answer or row build ran last, so they
	 * hold only the latest result.
	 */
	int curVal, moneyMade;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.holdings_fragment, container, false);
		super.onCreate(savedInstanceState);
		String pAppID = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		Parse.initialize(rootView.getContext(), pAppID, pCK);
		
		ParseUser currentUser = ParseUser.getCurrentUser();
		JSONObject holdings = currentUser.getJSONObject("StockObject");
		final ListView listview = (ListView) rootView.findViewById(R.id.listView);
		ArrayList<String> list = new ArrayList<String>();
		// The adapter wraps the same list that is filled below, and each lookup is handed the
		// index its row was added at, so its callback can replace that exact entry.
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.custom_list_view, list);
		if(holdings != null){
			Iterator<?> stocks = holdings.keys();
			JSONArray arr;
			while(stocks.hasNext()){
				String key = (String) stocks.next();
				try {
					arr = (JSONArray) holdings.get(key);
					// The row counts a market value of 0 until getStockValue's answer replaces it.
					list.add(holdingRow(key, arr, 0));
					getStockValue(key, arr, list.size() - 1, arrayAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
         toSell = (EditText) rootView.findViewById(R.id.to_search);
         
       //Setup the search button
         ImageButton search = (ImageButton) rootView.findViewById(R.id.holdings_search_button);
         search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), MarketSearch.class);
				MainScreenActivity a = (MainScreenActivity)getActivity();
				// The cast requires MainScreenActivity as host; the typed text goes both to its
				// mostRecentTrend and to the MarketSearch intent.
				a.mostRecentTrend = toSell.getText().toString();
				i.putExtra("to_search", toSell.getText().toString());
				startActivity(i);
			}
        });

         //If you click on a stock in holdings bring up the stock info
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String toSearch = (String)listview.getItemAtPosition(position);
				// Rows start with the name followed by "  -  ", so the first " - " begins one past
				// the name, and subtracting 1 cuts exactly at the name's end. In "ABC  -  Shares:
				// 5 - Value: 20" it is found at 4, and substring(0, 3) gives "ABC".
				toSearch = toSearch.substring(0, toSearch.indexOf(" - ") -1);
				MainScreenActivity a = (MainScreenActivity)getActivity();
				a.mostRecentTrend = toSearch;
				Intent i = new Intent(getActivity(), MarketSearch.class);
				i.putExtra("to_search", toSearch);
				startActivity(i);
				
			}});
		listview.setAdapter(arrayAdapter);
		return rootView;
	}
	/**
	 * Element 0 is the share count and element 1 is subtracted. A market value of 12, 5 shares
	 * and 40 give 20.
	 */
	private String holdingRow(String name, JSONArray arr, int marketValue) throws JSONException {
		moneyMade = (marketValue*arr.getInt(0))- arr.getInt(1);
		return name + "  -  Shares: " + arr.getString(0) +  " - Value: " + Integer.toString(moneyMade);
	}
	/**
	 * Looks up the first Twitter_Stocks row with this name and, when the answer arrives, rewrites
	 * the holding's row with its marketValue in curVal. If no row matches, curVal is 0.
	 */
	private void getStockValue(final String name, final JSONArray arr, final int position, final ArrayAdapter<String> adapter) {
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Twitter_Stocks");
		query.whereEqualTo("name", name);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject object, ParseException e) {
			// When the lookup returns null, the rewritten row shows only the negated element 1,
			// for example a value of -40 for [5, 40].
			curVal = object != null ? object.getInt("marketValue") : 0;
			try {
				String row = holdingRow(name, arr, curVal);
				// The entry at position is removed and the new text inserted there, keeping the
				// row's place in the list.
				adapter.remove(adapter.getItem(position));
				adapter.insert(row, position);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		  }
		});
		return;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume(){
		Log.i(getClass().toString(), "onResume");
		super.onResume();
	}
}
