/*
 * Tests buying and selling on MarketSearch against the live backend. search builds the screen and
 * waits until the trend's Twitter_Stocks row has set the cost label; shares and user then read the
 * server's copy of the data. Each trade is checked on both sides, in the user's coins and
 * StockObject and in the trend row's share count.
 */
package local.stockstalkers;

import static local.stockstalkers.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Buying and selling shares on MarketSearch. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	/** MarketSearch on a trend, once its Twitter_Stocks row has answered; later answers wait for the next waitFor. */
	private static MarketSearch search(String trend, int marketValue) throws Exception {
		// Only create() is run, so the test drives the form directly once the first answer has
		// arrived.
		MarketSearch a = Robolectric.buildActivity(MarketSearch.class, new Intent().putExtra("to_search", trend)).create().get();
		waitFor(() -> a.currentMarketValue.getText().toString().equals("Cost per share: " + marketValue));
		return a;
	}

	/**
	 * Throws when no row matches, which waitFor counts as not yet.
	 */
	private static int shares(String trend) throws Exception {
		return find("Twitter_Stocks", "{\"name\":\"" + trend + "\"}").getJSONObject(0).getInt("shares");
	}

	@Test
	public void buySavesCoinsHoldingAndSharesAndCreatesUnknownTrends() throws Exception {
		login("ned", "{\"Coins\":5000,\"StockObject\":{\"StockStalkers\":[10,0]}}");
		stock("Twitter_Stocks", "{\"name\":\"Foo\",\"marketValue\":10,\"shares\":3}");
		MarketSearch a = search("Foo", 10);
		a.sharesWanted.setText("501");
		// 501 shares at 10 would cost 5010, more than the 5000 coins, so the buy button is hidden.
		assertEquals(View.GONE, a.buy.getVisibility());
		a.sharesWanted.setText("4");
		assertEquals("Total Cost: 40", a.price.getText().toString());
		a.buy.performClick();
		// Four shares at 10 cost 40: coins go from 5000 to 4960, the row's shares from 3 to 7, and
		// the holding becomes [4,40].
		waitFor(() -> user("ned").getInt("Coins") == 4960 && shares("Foo") == 7);
		assertEquals("[4,40]", user("ned").getJSONObject("StockObject").getJSONArray("Foo").toString());

		// Bought with no wait, while the new trend's row is still being created: one row takes both saves.
		MarketSearch fresh = search("Newbie", 1);
		fresh.sharesWanted.setText("7");
		fresh.buy.performClick();
		waitFor(() -> user("ned").getInt("Coins") == 4953 && shares("Newbie") == 8);
		JSONArray rows = find("Twitter_Stocks", "{\"name\":\"Newbie\"}");
		// A single Newbie row, with market value 1, and no row left without a name.
		assertEquals(1, rows.length());
		assertEquals(1, rows.getJSONObject(0).getInt("marketValue"));
		assertEquals(0, find("Twitter_Stocks", "{\"name\":{\"$exists\":false}}").length());
	}

	@Test
	public void searchWithoutUserOrBackendOffersNoTrade() throws Exception {
		MarketSearch none = Robolectric.buildActivity(MarketSearch.class, new Intent().putExtra("to_search", "Foo")).setup().get();
		// With no user logged in, the coins show 0.
		assertEquals("Coins: 0", none.currentCoins.getText().toString());

		login("pia", "{\"Coins\":5000,\"StockObject\":{}}");
		// Nothing listens on port 1, so the trend's query fails to connect.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("local.stockstalkers")
				.applicationInfo.metaData.putString("com.parse.SERVER_URL", "http://127.0.0.1:1/parse/");
		MarketSearch a = Robolectric.buildActivity(MarketSearch.class, new Intent().putExtra("to_search", "Foo")).setup().get();
		// The query error is logged under the BuySell tag; after it, a valid amount still leaves
		// the cost label empty and buy hidden.
		waitFor(() -> ShadowLog.getLogsForTag("BuySell").stream().anyMatch(l -> l.msg.startsWith("Error in parse query")));
		a.sharesWanted.setText("1");
		assertEquals("", a.currentMarketValue.getText().toString());
		assertEquals(View.GONE, a.buy.getVisibility());
	}

	/**
	 * Typing the amount hides the sell button and shows the refusal in the profit label.
	 */
	private static void assertRefused(MarketSearch a, String shares, String message) {
		a.sharesWanted.setText(shares);
		assertEquals(View.GONE, a.sell.getVisibility());
		assertEquals(message, a.profit.getText().toString());
	}

	@Test
	public void sellPartThenAllAndRefusedAmounts() throws Exception {
		login("oli", "{\"Coins\":100,\"StockObject\":{\"Foo\":[4,40],\"Bar\":[4,8]}}");
		stock("Twitter_Stocks", "{\"name\":\"Foo\",\"marketValue\":10,\"shares\":7}");
		stock("Twitter_Stocks", "{\"name\":\"Bar\",\"marketValue\":2,\"shares\":3}");
		MarketSearch a = search("Foo", 10);
		// Five is more than the four Foo shares held; zero is refused separately.
		assertRefused(a, "5", "Cannot sell more shares than you own!");
		assertRefused(a, "0", "Cannot sell zero, or less shares!");
		a.sharesWanted.setText("1");
		assertEquals("Profit: 10", a.profit.getText().toString());
		a.sell.performClick();
		// Selling 1 at 10 gives 10 profit, so coins go from 100 to 110 and the row from 7 to 6;
		// the holding's cost falls pro rata, from [4,40] to [3,30].
		waitFor(() -> user("oli").getInt("Coins") == 110 && shares("Foo") == 6);
		assertEquals("[3,30]", user("oli").getJSONObject("StockObject").getJSONArray("Foo").toString());

		MarketSearch all = search("Foo", 10);
		all.sharesWanted.setText("3");
		all.sell.performClick();
		// Selling the last three shares removes Foo from StockObject and returns them to the row,
		// 6 − 3 = 3.
		waitFor(() -> !user("oli").getJSONObject("StockObject").has("Foo") && shares("Foo") == 3);

		// oli owns four Bar shares but the row holds only three, so selling four is refused.
		assertRefused(search("Bar", 2), "4", "Decrease shares");
	}
}
