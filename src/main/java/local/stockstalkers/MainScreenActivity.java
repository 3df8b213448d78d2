/*
 * Hosts the four main pages in a ViewPager that is kept in step with action bar tabs, opening on
 * the page named by the "whichFrag" extra, 0 by default. When created it starts calculateValues,
 * which launches one background Twitter_Stocks lookup per holding and adds shares times market
 * value into returnValue as each answer arrives. AccountFragment reads returnValue and registers
 * itself as accountFragment, after which each completed lookup pushes the new total to its
 * showHoldings. The fragments also write mostRecentTrend before opening MarketSearch.
 */
package local.stockstalkers;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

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

public  class MainScreenActivity extends FragmentActivity implements ActionBar.TabListener {
	MyAdapter mAdapter;
	ViewPager mPager;
    ActionBar mActionBar;
    static final int NUM_ITEMS = 10;
    public String mostRecentTrend = "Christmas";
    TextView usersCoins;
    int coins = -10;
    int numOfShares;
    int currentMarketValue;
    int holdings;
    int netWorth;
    /**
     * Running sum of shares times market value; calculateValues restarts it at 0, and
     * AccountFragment only reads it.
     */
    int returnValue;
    int holdingsValue;
    AccountFragment accountFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ConnectionDetector cd = new ConnectionDetector(getBaseContext());
		if(!cd.isConnectingToInternet()){
			finish();
		}
		
		String pAppID = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		Parse.initialize(this, pAppID, pCK);
		
		
		setContentView(R.layout.test);
		int whichFrag = getIntent().getIntExtra("whichFrag", 0);
		final ParseUser currentUser = ParseUser.getCurrentUser();

		mAdapter = new MyAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mActionBar = getActionBar();
        // Swiping selects the matching tab, and onTabSelected moves the pager when a tab is
        // tapped, so both stay on the same index.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	getActionBar().setSelectedNavigationItem(position);
            }
        });
        mPager.setAdapter(mAdapter);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setHomeButtonEnabled(false);
        // The order of the tabs sets the page indexes: Account 0, Market 1, Holdings 2, Research
        // 3.
        mActionBar.addTab(mActionBar.newTab().setText("Account")
							.setTabListener( this));
        mActionBar.addTab(mActionBar.newTab().setText("Market")
				.setTabListener( this));
        mActionBar.addTab(mActionBar.newTab().setText("Holdings")
				.setTabListener( this));
        mActionBar.addTab(mActionBar.newTab().setText("Research")
                .setTabListener( this));
        
        mPager.setCurrentItem(whichFrag);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        
        calculateValues(currentUser);
        
	}
	
    @Override
    public void onBackPressed() {
        // pressing back button will take you back one screen.
        super.onBackPressed();
    }
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	
	// Adds up shares times current market value for every holding, asynchronously
	private void calculateValues(ParseUser currentUser) {
		returnValue = 0;
		JSONObject holdings = currentUser.getJSONObject("StockObject");
		if(holdings != null){
			Iterator<?> stocks = holdings.keys();
			final ArrayList<String> list = new ArrayList<String>();

			while(stocks.hasNext()){
				String key = (String) stocks.next();
				try {
					JSONArray arr = (JSONArray) holdings.get(key);
					// shares is captured per key as a final local, so each callback multiplies by
					// its own holding's count; numOfShares ends up holding only the last key's
					// count.
					final int shares = arr.getInt(0);
					numOfShares = shares;
					ParseQuery<ParseObject> query = ParseQuery.getQuery("Twitter_Stocks");
					query.whereEqualTo("name", key);
					query.getFirstInBackground(new GetCallback<ParseObject>() {
					  public void done(ParseObject object, ParseException e) {
						// A failed or empty lookup adds nothing, so that holding does not count.
						// With 5 shares at 12 and 2 shares at 30, the total becomes 120 once both
						// answers arrive, in either order.
						if (object != null) {
							currentMarketValue =  object.getInt("marketValue");
							returnValue = returnValue + (shares*currentMarketValue);
							// Until AccountFragment has registered itself, updates only accumulate
							// in returnValue, which the fragment reads when its view is created.
							if (accountFragment != null) accountFragment.showHoldings(returnValue);
						}
					  }
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}
		
	}
}
