/*
 * Lists up to ten records from the Parse "Stocks" class that have a name field, each shown as
 * "name - marketValue coins". onCreate initializes Parse, creates an empty list, and starts
 * findInBackground. The callback appends one line per result and attaches an ArrayAdapter over
 * that shared list to the ListView. A query error is only logged, leaving the list empty.
 */
package local.stockstalkers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class TrendsActivity extends Activity
{
	/**
	 * 	Class will be just the populator for the list
	 */

	ListView listview;
	ArrayList<String> list;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends_screen);
		String pAppID  = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		Parse.initialize(this, pAppID, pCK);
		@SuppressWarnings("unused")
		ParseUser currentUser = ParseUser.getCurrentUser();
		// Declared final so the query callback can reach it.
		final ListView listview = (ListView) findViewById(R.id.listView);
		list = new ArrayList<String>();
		// Saved so the callback, where this refers to the anonymous class, can still build an
		// adapter.
		context = this;
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Stocks");
		query.whereExists("name");
		// whereExists skips records without a name, and setLimit caps the result at ten.
		query.setLimit(10);
		query.findInBackground(new FindCallback<ParseObject>() 
		{
			@Override
			public void done(List<ParseObject> stockList, ParseException e) 
			{
				if(e == null)
				{
					Log.i("Test", "Here");
					for (ParseObject stock : stockList) 
					{
						// Example: a record named "ABC" with marketValue "12" yields the line "ABC
						// - 12 coins".
						String tempString = stock.getString("name") + " - " + stock.getString("marketValue") + " coins";
						list.add(tempString);
						// The adapter is rebuilt and reattached on each pass, so after the loop
						// the ListView shows every line added so far.
						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,R.layout.custom_list_view,list);
						listview.setAdapter(arrayAdapter);
					}
				}
				else
				{
					Log.i("Test", "Failed 1 in TrendsActivity");
				}
			}
		});
		while(list == null)
		{
			try 
			{
				this.wait(500);
			} catch (InterruptedException e1) 
			{
				e1.printStackTrace();
			}
		}
	    
	}	

	public void finished()
	{
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.holdings_actvity, menu);
		return true;
	}

}
