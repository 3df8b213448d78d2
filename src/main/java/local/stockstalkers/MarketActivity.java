/*
 * Activity holding fields for share-count and stock-name inputs, price and coin displays and the
 * current user; coins starts at -10, and onCreate's body is empty.
 */
package local.stockstalkers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

public class MarketActivity extends Activity {
	EditText numOfShares;
	TextView stockPrice;
	ParseUser currentUser;
	TextView currentCoins;
	TextView sharesOwned;
	EditText stockString;
	String stockName;
	Button buyStocks;
	int coins = -10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 }
}
