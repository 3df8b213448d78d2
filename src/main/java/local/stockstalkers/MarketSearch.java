/*
 * Trade screen for one trend, named by the "to_search" intent extra. onCreate reads the user's
 * holding from the StockObject JSON, which maps each trend name to a [shares, totalInvested]
 * array. It then starts a background query for the trend's Twitter_Stocks row, which becomes
 * trendToUpdate and supplies the per-share marketValue, or is created with defaults when absent. A
 * text watcher on the share count recomputes the cost and shows each button only when its trade is
 * allowed. Each button writes the new holding and coin total to the user and the new share total
 * to the trend row in the background, then closes the screen.
 */
package local.stockstalkers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketSearch extends Activity {
	EditText sharesWanted;
	/**
	 * Shares typed times marketValue, recomputed on each edit and reused by the buy and sell
	 * handlers.
	 */
	long cost;
	long coins;
	long currentShares;
	long marketValue;
	/**
	 * Second element of the holding array: the total coins put into this trend so far.
	 */
	long currentInvestment;
	boolean userHasTrend;
	/**
	 * Null until the background query returns; while it is null the text watcher keeps both
	 * buttons hidden.
	 */
	ParseObject trendToUpdate;
	ParseUser currentUser;

	TextView trendName, statusOfTrend, currentMarketValue,price,profit, currentCoins;
	Button buy, sell;

	String stockName;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		//Make sure we have connectivity
		ConnectionDetector cd = new ConnectionDetector(getBaseContext());

		if (!cd.isConnectingToInternet()) {
			Log.i("BuySell", "not connected to the internet");
			this.finish();
		}

		//Store the name of the stock being traded
		stockName = getIntent().getStringExtra("to_search");
		trendToUpdate = null;
		
		//Connect to parse
		String pAppID = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		Parse.initialize(this, pAppID, pCK);
		currentUser = ParseUser.getCurrentUser();

		// Set relevant fields
		setContentView(R.layout.market_search); 
		sharesWanted = (EditText) findViewById(R.id.editText1);
		trendName = (TextView) findViewById(R.id.trendNameForBuySell);
		statusOfTrend = (TextView) findViewById(R.id.trendStatus);
		currentMarketValue = (TextView) findViewById(R.id.currentMarketValue);
		price = (TextView) findViewById(R.id.cost);
		profit = (TextView) findViewById(R.id.profitBuySell); 
		currentCoins =(TextView) findViewById(R.id.currentCoins);
		buy = (Button) findViewById(R.id.buyButton);
		sell = (Button) findViewById(R.id.sellButton);

		//Set the content of views
		trendName.setText(stockName);

		// Without a logged-in user the balance shows 0 and no holding is read, so currentShares
		// stays 0.
		coins = currentUser != null ? currentUser.getInt("Coins") : 0;
		currentCoins.setText("Coins: " + Long.toString(coins));
		price.setText(""); 
		profit.setText(""); 
		currentMarketValue.setText("");
		try {
			if (currentUser != null) {
				// A trend missing from StockObject yields [0, 0], so a user who never bought it
				// starts with no shares and nothing invested.
				currentShares = findUsersShares(currentUser, stockName).getInt(0);
				currentInvestment = findUsersShares(currentUser, stockName).getInt(1);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		//Set status of user and trend
		if (currentShares == 0) {
			userHasTrend = false;
			statusOfTrend.setText("You do not own this stock.");
		} else {
			userHasTrend = true;
			statusOfTrend.setText("You own " + currentShares + " shares.");
		}

		// Both start hidden until a valid count is typed and the trend row has loaded.
		disableButton(sell);
		disableButton(buy);

		//Listen for every change to buy/shares field
		sharesWanted.addTextChangedListener(new TextWatcher() {

			// Runs after every edit and checks the count against the holding, the trend row and
			// the coin balance.
			public void afterTextChanged(Editable s) {
				//Parse database query does not immediately occur
				//So if the user tries to buy/sell without allowing 
				//Parse to catch up, a null pointer is caught thru      
				//if statement
				if (s.length() != 0 && trendToUpdate != null) {
					//Convert string in shares field to integer
					int sharesSelected;
					try {
						// Text that is not a whole number in int range, such as a lone minus sign,
						// hides both buttons.
						sharesSelected = Integer.valueOf(s.toString());
					} catch (NumberFormatException e) {
						//A count too large for an int: neither buy nor sell
						disableButton(sell);
						disableButton(buy);
						return;
					}
					// Example: 4 shares at a marketValue of 5 give a cost of 20.
					cost = sharesSelected*marketValue;
					//If the user holds shares of the specified stock
					if (userHasTrend) {
						//Check to see if the user tries to ask for more 
						//shares than he has
						if (sharesSelected > currentShares) {
							disableButton(sell);
							profit.setTextColor(Color.RED);
							profit.setText("Cannot sell more shares than you own!");
						} else if (sharesSelected <= 0) {
							disableButton(sell);
							profit.setTextColor(Color.RED);
							profit.setText("Cannot sell zero, or less shares!");
						} else if (sharesSelected > trendToUpdate.getInt("shares")) {
							disableButton(sell);
							profit.setTextColor(Color.RED);
							profit.setText("Decrease shares");	
							Log.i("BuySell", "Error in database for shares!");
						} else {
							enableButton(sell);					
							profit.setTextColor(Color.GREEN);
							// For a sale the same cost is the coins received.
							profit.setText("Profit: " + cost);
						}		
					} else {
						//If does not hold shares, then disable the sell button
						disableButton(sell);
					}
					price.setText("Total Cost: " + cost);
					//Check to see if the user tried to buy way too much
					if (cost > coins) {
						price.setTextColor(Color.RED);
						disableButton(buy);
					} else if (cost <= 0) {
						disableButton(buy);					
					} else {
						price.setTextColor(Color.GREEN);
						enableButton(buy);					
					}		
				} else {
					//In case null pointer exception occurs, prevent buy and sell 
					disableButton(sell);
					disableButton(buy);					
					profit.setText("");
					price.setText("");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, 
					int before, int count) {
			}	
		});

		buy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//Get user input
				int sharesToBuy = Integer.parseInt(sharesWanted.getText().toString());
				
				//Get user stock object
				JSONObject stockObject = currentUser.getJSONObject("StockObject");
				try {
					//Compute new share count and total investment
					long newShares = sharesToBuy + currentShares;
					long newInvestment = cost + currentInvestment;
					Log.i("BUY", "Cost: " + cost + " InvestedAlready: " + currentInvestment);
					JSONArray arr = new JSONArray();
					arr.put(newShares);
					arr.put(newInvestment);
					stockObject.put(stockName, arr);		
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				//Negate the cost so it is subtracted from the user's coins
				int negative_cost = (int) cost;
				// Subtracting twice the value negates it, for example 20 - 40 = -20, so increment
				// lowers Coins by the cost.
				negative_cost -= 2*negative_cost;

				//Save user stock object and money changes
				currentUser.put("StockObject", stockObject );
				currentUser.increment("Coins",negative_cost);
				// The user save and the trend save run independently in the background, and the
				// screen finishes without waiting for either.
				currentUser.saveInBackground(new SaveCallback() {

					@Override
					public void done(ParseException e) {
						if (e != null) {
							Log.i("BUY", "User saved. Message: " + e.getMessage());
						}
					}

				});			

				//Modify entry in parse with shares bought
				int previousShares = trendToUpdate.getInt("shares");
				// The trend's share total rises by the count bought, matching the change to the
				// user's holding.
				trendToUpdate.put("shares",previousShares+sharesToBuy);
				trendToUpdate.saveInBackground(new SaveCallback() {

					@Override
					public void done(ParseException e) {
						if (e != null) {
							Log.i("BUY", "Object saved. Message: " + e.getMessage());
						}
					}

				});		

				//Provide user feedback with toasts
				CharSequence text = "You just bought " + sharesToBuy + " shares of " + stockName;
				Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
				toast.show();

				//Finish
				finish();
			}

		});

		sell.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//Get user input
				int sharesToSell = Integer.parseInt(sharesWanted.getText().toString());
				//Get previous shares
				int previousShares = trendToUpdate.getInt("shares");
				
				//Get user stock object
				JSONObject stockObject = currentUser.getJSONObject("StockObject");
				
				//If sell everything
				if (sharesToSell == currentShares) {
					stockObject.remove(stockName);
				} else {
				//If sell some things
					try {
						JSONArray arr = new JSONArray();
						// Example: a stored [7, 35] with 4 shares sold at cost 20 becomes [3, 15];
						// the investment falls by the sale value, not by what those shares cost.
						arr.put(stockObject.getJSONArray(stockName).getInt(0) - sharesToSell);
						arr.put(stockObject.getJSONArray(stockName).getInt(1) - cost);
						stockObject.put(stockName, arr);	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				
								
				//Save user stock object and money changes
				currentUser.put("StockObject", stockObject );
				// Coins rise by the sale value.
				currentUser.increment("Coins",cost);
				currentUser.saveInBackground(new SaveCallback() {

					@Override
					public void done(ParseException e) {
						if (e != null) {
							Log.i("SELL", "User saved. Message: " + e.getMessage());
						}
					}

				});		

				//Modify entry in parse with shares sold
				trendToUpdate.put("shares",previousShares-sharesToSell);
				trendToUpdate.saveInBackground(new SaveCallback() {

					@Override
					public void done(ParseException e) {
						if (e != null) {
							Log.i("SELL", "Trend saved. Message: " + e.getMessage());
						}
					}

				});	

				//Provide user feedback
				CharSequence text = "You just sold " + sharesToSell + " shares of " + stockName;
				Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
				toast.show();

				//Finish
				finish();

			}  
		});

		//Status of the specific trend. Monitor after changes specifically.
		trendToUpdate = null;

		if (currentUser != null) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Twitter_Stocks");
			query.whereEqualTo("name", stockName);
			query.getFirstInBackground(new GetCallback<ParseObject>() {

				public void done(ParseObject object, ParseException e) {
					// Assigned even when null, so a failed lookup leaves both buttons hidden.
					trendToUpdate = object;

					//If the query in the background did not call an error
					if (object != null) {
						// getInt reads marketValue as a whole number, so cost is always a whole
						// multiple of it.
						marketValue = object.getInt("marketValue");
						currentMarketValue.setText("Cost per share: " + marketValue);
					} else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
						//No row has this name, so the stock does not exist
						makeStock(stockName);
						marketValue = 1;
						currentMarketValue.setText("Cost per share: 1");
					} else {
						//Any other error leaves trendToUpdate null, so nothing can be traded
						Log.i("BuySell", "Error in parse query: " + e.getMessage());
					}
				}
			});
		} else {
			Log.i(getClass().getName(), "BuySell ran without valid user");
		}
	}

	/**
	 * Creates a Twitter_Stocks row with every count at 1, saves it in the background and uses it
	 * at once as the traded row.
	 */
	public void makeStock(String name) {
		//Create new stock object
		ParseObject stock = new ParseObject("Twitter_Stocks");
		
		//Set defaults
		stock.put("name", name);
		stock.put("shares",1);
		stock.put("marketValue",1);
		stock.put("timesTrended", 1);
		stock.saveInBackground();
		
		//Set local object
		this.trendToUpdate = stock;
	}
	
	/**
	 * Returns the [shares, invested] array stored under the stock's name; a missing key makes get
	 * throw JSONException, and [0, 0] is returned instead.
	 */
	public JSONArray findUsersShares(ParseUser user, String stock) {
		//Get users array for specific stock
		JSONObject arrayObject = user.getJSONObject("StockObject");
		JSONArray output;
		try {
			output=(JSONArray) arrayObject.get(stock);
		} catch (JSONException e1) {
			e1.printStackTrace();
			output = new JSONArray();
			output.put(0);
			output.put(0);
		}
		return output;
	}
	/**
	 * GONE removes the button from the layout as well as disabling it, so a blocked action is
	 * hidden rather than greyed out.
	 */
	private void disableButton(Button b) {
		b.setClickable(false);
		b.setEnabled(false);
		b.setVisibility(View.GONE);
	}

	private void enableButton(Button b) {
		b.setClickable(true);
		b.setEnabled(true);
		b.setVisibility(View.VISIBLE);
	}
}
