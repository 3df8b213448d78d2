/*
 * Exercises the smaller screens against the live backend: posting a tweet, the holdings and trends
 * lists, the page for one trend, and the sell screen. Each test logs in a user with just the
 * fields that screen reads, then checks labels, list rows or the intents that clicks start.
 */
package local.stockstalkers;

import static local.stockstalkers.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Posting a tweet, the holdings and trends lists, a trend's page, selling. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void postTweetCountsDownRefusesLongTweetsAndSends() throws Exception {
		// The twitter authData marks the user as linked to Twitter, which PostTweet requires
		// before it will offer to send.
		login("pat", "{\"authData\":{\"twitter\":{\"id\":\"pat\",\"screen_name\":\"pat\",\"auth_token\":\"t\"}}}");
		PostTweet a = Robolectric.setupActivity(PostTweet.class);
		EditText status = (EditText) a.findViewById(R.id.editText1);
		// 125 characters leave 0 and 126 leave −1, so the limit is 125; the counter turns from
		// white to red once it goes below zero.
		status.setText("a".repeat(125));
		assertEquals("Characters Left: 0", a.showSystemStatus.getText().toString());
		assertEquals(a.getResources().getColor(R.color.white), a.showSystemStatus.getCurrentTextColor());
		status.setText("a".repeat(126));
		assertEquals("Characters Left: -1", a.showSystemStatus.getText().toString());
		assertEquals(a.getResources().getColor(R.color.red), a.showSystemStatus.getCurrentTextColor());
		a.submit.performClick();
		// A long tweet is refused with the overrun count, and the screen stays open.
		assertEquals("Your tweet is too long by 1 characters.", a.showSystemStatus.getText().toString());
		status.setText("Buying #Foo");
		a.submit.performClick();
		// A valid tweet finishes the screen at once, before the send result is known.
		assertTrue(a.isFinishing());
		// Twitter cannot be reached from here, so the post fails and the toast says so.
		waitFor(() -> "Tweet Failed to Send!".equals(ShadowToast.getTextOfLatestToast()));

		ParseUser.logOut();
		login("quinn", "{\"Coins\":5}");
		PostTweet unlinked = Robolectric.setupActivity(PostTweet.class);
		// A user without a Twitter link gets the message, and the submit button is hidden.
		assertEquals("Please Login to Twitter to use this feature", unlinked.showSystemStatus.getText().toString());
		assertEquals(View.GONE, unlinked.submit.getVisibility());
	}

	@Test
	public void holdingsActivityListsShares() throws Exception {
		login("rae", "{\"StockObject\":{\"A\":[3,0]}}");
		ListView list = (ListView) Robolectric.setupActivity(HoldingsActivity.class).findViewById(R.id.listView);
		// Each holding row shows the trend name and its share count.
		assertEquals("A  -  3 Shares", list.getAdapter().getItem(0));
	}

	@Test
	public void trendsActivityListsUpToTenStocks() throws Exception {
		login("sam", "{\"Coins\":5}");
		// Eleven Stocks rows, each with its market value stored as a string; only ten are listed.
		for (int i = 0; i < 11; i++) stock("Stocks", "{\"name\":\"S" + i + "\",\"marketValue\":\"" + i + "\"}");
		ListView list = (ListView) Robolectric.setupActivity(TrendsActivity.class).findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The backreference checks that the first row's coins match the number in its own name,
		// whichever row comes first.
		assertTrue(((String) list.getAdapter().getItem(0)).matches("S(\\d+) - \\1 coins"));
	}

	private static WebViewClass trendPage(String trend) {
		return Robolectric.buildActivity(WebViewClass.class, new Intent().putExtra("trend", trend)).setup().get();
	}

	@Test
	public void trendPageSearchesSellsOnlyHeldTrendsAndBuys() throws Exception {
		login("tom", "{\"StockObject\":{\"#Foo Bar\":[1,1]}}");
		WebViewClass held = trendPage("#Foo Bar");
		// The trend is URL-encoded into an http search URL: # becomes %23 and the space becomes +.
		assertEquals("http://twitter.com/search?q=%23Foo+Bar", shadowOf((WebView) held.findViewById(R.id.webview)).getLastLoadedUrl());
		// The ss_login button shows only for a trend the user holds, and clicking it opens the
		// search for that trend.
		assertEquals(View.VISIBLE, held.findViewById(R.id.ss_login).getVisibility());
		held.findViewById(R.id.ss_login).performClick();
		assertEquals("#Foo Bar", shadowOf(held).getNextStartedActivity().getStringExtra("to_search"));

		WebViewClass other = trendPage("Other");
		// For a trend the user does not hold, the button is hidden, and buy/sell opens
		// MarketSearch for that trend.
		assertEquals(View.GONE, other.findViewById(R.id.ss_login).getVisibility());
		other.findViewById(R.id.buySellButton).performClick();
		Intent buy = shadowOf(other).getNextStartedActivity();
		assertEquals(MarketSearch.class.getName(), buy.getComponent().getClassName());
		assertEquals("Other", buy.getStringExtra("to_search"));
	}

	@Test
	public void sellScreenTakesTheStockToSell() {
		// The to_sell extra names the stock shown on the sell screen.
		SellActivity a = Robolectric.buildActivity(SellActivity.class, new Intent().putExtra("to_sell", "A")).setup().get();
		assertEquals("A", ((TextView) a.findViewById(R.id.selling_sell_stock_name)).getText().toString());
	}
}
