/*
 * Shows the market screen: a list of up to 20 Twitter_Stocks rows ordered by marketValue, highest
 * first, plus a free-text search box. onCreateView initializes Parse, binds the list to a
 * query-driven adapter, and wires the search button and list taps to the same path. On either path
 * the chosen trend name is stored in the hosting MainScreenActivity's mostRecentTrend and also
 * passed to MarketSearch under the "to_search" extra. The host activity must be a
 * MainScreenActivity, since both handlers cast getActivity() to it.
 */
package local.stockstalkers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

import java.util.ArrayList;

public class MarketFragment extends Fragment {
	ListView listview;
	EditText toLookUp;
	ArrayList<String> list;
	Context context;
	
	/**
	 * This function creates the trending market screen. That is the very top
	 * trends on twitter as well as a random search bar.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the XML to be the fragment
		final View rootView = inflater.inflate(R.layout.market_fragment,
				container, false);

		// Check network
		ConnectionDetector cd = new ConnectionDetector(rootView.getContext());
		cd.isConnectingToInternet();
		
		// Initialize Parse
		String pAppID = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		// Parse is initialized before the adapter is built, since the adapter's query goes through
		// Parse.
		Parse.initialize(rootView.getContext(), pAppID, pCK);
		ParseUser.getCurrentUser();
		
		//(Stock, MarketValue)
		final ListView listview = (ListView)rootView.findViewById(R.id.trending_list); 
		// CustomParseRow draws each row, and the factory hands out a fresh query each time the
		// adapter loads, so every load re-fetches the current top 20.
		ParseQueryAdapter<ParseObject> adapter = new CustomParseRow(rootView.getContext(), new ParseQueryAdapter.QueryFactory<ParseObject>(){
			@Override
			public ParseQuery<ParseObject> create() {
				ParseQuery query = new ParseQuery("Twitter_Stocks");
				
				//We want to pull the 20 highest value stocks
				query.orderByDescending("marketValue");
				query.setLimit(20);
				return query;
			}	
		});
		listview.setAdapter(adapter);
		
		
		toLookUp = (EditText) rootView.findViewById(R.id.to_serach);
		ImageButton search = (ImageButton) rootView.findViewById(R.id.market_search_button);
		
		// On click move to search
		search.setOnClickListener(new View.OnClickListener()
		{	//Listens for search
			@Override
			public void onClick(View v)
			{	//Change screens
				Intent intent = new Intent(getActivity(), MarketSearch.class);
				
				MainScreenActivity a = (MainScreenActivity) getActivity();
				// The term is kept on the host activity and also sent in the intent; an empty box
				// still opens MarketSearch, with an empty name.
				a.mostRecentTrend = toLookUp.getText().toString();
				
				intent.putExtra("to_search", toLookUp.getText().toString());
				startActivity(intent);
			}
		});
		
		// On click move to search
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				//Name of the clicked trend
				String toSearch = ((ParseObject) listview.getItemAtPosition(position)).getString("name");
				
				MainScreenActivity a = (MainScreenActivity) getActivity();
				a.mostRecentTrend = toSearch;
				
				Intent intent = new Intent(getActivity(), MarketSearch.class);
				intent.putExtra("to_search", toSearch);
				startActivity(intent);
			}
		});
		return rootView;
	}

	public void onResume()
	{
		Log.i(this.getClass().toString(),"onResume");
		super.onResume();
	}
	
	public void onStart()
	{
		super.onStart();
	}

}
