/*
 * Drives MainScreenActivity against the live backend, with users and Twitter_Stocks rows seeded
 * first. Each test opens the screen on one page through the whichFrag extra and then waits for the
 * Parse queries to answer before checking labels, list rows and the intents that clicks start.
 * Because answers are asynchronous, every check that depends on fetched data goes through waitFor.
 */
package local.stockstalkers;

import static local.stockstalkers.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.achartengine.GraphicalActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tabbed screen and its Account, Market, Holdings and Research pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * whichFrag picks the first page shown; setup runs create, start and resume, which start the
	 * queries.
	 */
	private static MainScreenActivity open(int whichFrag) {
		return Robolectric.buildActivity(MainScreenActivity.class,
				new Intent().putExtra("whichFrag", whichFrag)).setup().get();
	}

	private static String text(MainScreenActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheGivenPageWithTabsInStepAndSumsHoldings() throws Exception {
		login("ivy", "{\"Coins\":100,\"StockObject\":{\"A\":[3,0],\"B\":[2,0],\"C\":[1,0]}}");
		stock("Twitter_Stocks", "{\"name\":\"A\",\"marketValue\":10}");
		stock("Twitter_Stocks", "{\"name\":\"B\",\"marketValue\":25}");
		MainScreenActivity a = open(2);
		// The pager and the action bar's tab both start on page 2, and selecting tab 1 below moves
		// the pager with it.
		assertEquals(2, a.mPager.getCurrentItem());
		assertEquals(2, a.getActionBar().getSelectedNavigationIndex());
		a.getActionBar().setSelectedNavigationItem(1);
		assertEquals(1, a.mPager.getCurrentItem());
		// 80 is 3 shares of A at 10 plus 2 of B at 25; C has no Twitter_Stocks row, so it adds
		// nothing.
		waitFor(() -> a.returnValue == 80);
	}

	/** The Account page, and its updating once the host's queries answer. */
	@Test
	public void accountShowsCoinsHoldingsAndNetWorthOnceAnswered() throws Exception {
		login("jay", "{\"Coins\":120,\"StockObject\":{\"A\":[4,0]}}");
		stock("Twitter_Stocks", "{\"name\":\"A\",\"marketValue\":20}");
		MainScreenActivity a = open(1);
		// Net worth 200 is the 120 coins plus 4 shares of A at 20 (80), shown once the answers are
		// in.
		waitFor(() -> text(a, R.id.net_worth_value).equals("200"));
		assertEquals("120", text(a, R.id.users_coins));
		assertEquals("80", text(a, R.id.holdings_value));
	}

	@Test
	public void marketListsTheTop20ColouredByTheGraphAverage() throws Exception {
		login("kim", "{\"Coins\":5}");
		String graph = "\"graphData\":{\"Mon Dec 14 2026 10:00:00 GMT\":10,\"Mon Dec 14 2026 11:00:00 GMT\":20,\"Mon Dec 14 2026 12:00:00 GMT\":30}";
		stock("Twitter_Stocks", "{\"name\":\"Up\",\"marketValue\":21," + graph + "}");
		stock("Twitter_Stocks", "{\"name\":\"Down\",\"marketValue\":18," + graph + "}");
		for (int i = 0; i < 20; i++) stock("Twitter_Stocks", "{\"name\":\"Low" + i + "\",\"marketValue\":" + i % 10 + "}");
		MainScreenActivity a = open(1);
		ListView list = (ListView) a.findViewById(R.id.trending_list);
		waitFor(() -> list.getAdapter().getCount() == 20);
		TextView up = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
		TextView down = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text1);
		// The value text carries three trailing spaces.
		assertEquals("21   ", up.getText().toString());
		assertEquals(Color.GREEN, up.getCurrentTextColor());
		assertEquals("18   ", down.getText().toString());
		assertEquals(Color.RED, down.getCurrentTextColor());
		// Clicking row 1 opens the search for that row's trend, Down.
		list.performItemClick(null, 1, 0);
		assertEquals("Down", shadowOf(a).getNextStartedActivity().getStringExtra("to_search"));
		assertSearchOpens(a, R.id.to_serach, R.id.market_search_button);
	}

	/** The page's search box opens MarketSearch on the typed trend and makes it the most recent. */
	private static void assertSearchOpens(MainScreenActivity a, int box, int button) {
		((EditText) a.findViewById(box)).setText("Typed");
		a.findViewById(button).performClick();
		assertEquals("Typed", shadowOf(a).getNextStartedActivity().getStringExtra("to_search"));
		// Searching also makes the typed text the host's most recent trend.
		assertEquals("Typed", a.mostRecentTrend);
	}

	@Test
	public void holdingsRowsValuedByTheirOwnTrendAndOpenMarketSearch() throws Exception {
		// Mine is valued at 5 × 12 − 40 = 20; Gone has no Twitter_Stocks row, so its value is 0 −
		// 6 = −6. The Other row is not held, so it never appears in the list.
		login("lee", "{\"Coins\":5,\"StockObject\":{\"Mine\":[5,40],\"Gone\":[2,6]}}");
		stock("Twitter_Stocks", "{\"name\":\"Mine\",\"marketValue\":12}");
		stock("Twitter_Stocks", "{\"name\":\"Other\",\"marketValue\":99}");
		MainScreenActivity a = open(2);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The rows are ordered Gone then Mine, and both must hold together before the test goes
		// on.
		waitFor(() -> list.getAdapter().getItem(0).equals("Gone  -  Shares: 2 - Value: -6")
				&& list.getAdapter().getItem(1).equals("Mine  -  Shares: 5 - Value: 20"));
		list.performItemClick(null, 1, 0);
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(MarketSearch.class.getName(), search.getComponent().getClassName());
		assertEquals("Mine", search.getStringExtra("to_search"));
		assertSearchOpens(a, R.id.to_search, R.id.holdings_search_button);
	}

	@Test
	public void researchLoadsTheSearchAndGraphsOnceLoaded() throws Exception {
		login("max", "{\"Coins\":5}");
		// With no Christmas row yet, the Research page still loads the Twitter search for
		// Christmas, and the graph toggle starts nothing.
		MainScreenActivity before = open(3);
		assertEquals("https://twitter.com/search?q=Christmas",
				shadowOf((WebView) before.findViewById(R.id.webview)).getLastLoadedUrl());
		before.findViewById(R.id.graph_toggle).performClick();
		assertNull(shadowOf(before).getNextStartedActivity());

		stock("Twitter_Stocks", "{\"name\":\"Christmas\",\"marketValue\":5,\"graphData\":{\"Mon Dec 14 2026 10:00:00 GMT-0500 (EST)\":7}}");
		MainScreenActivity a = open(3);
		// The click is repeated until the row's data has arrived and the click starts the chart;
		// peek leaves that intent in place for getNextStartedActivity below.
		waitFor(() -> {
			a.findViewById(R.id.graph_toggle).performClick();
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		Intent chart = shadowOf(a).getNextStartedActivity();
		assertEquals(GraphicalActivity.class.getName(), chart.getComponent().getClassName());
		// The chart activity is built from the started intent, and its text is read from the first
		// child of the ScrollView.
		GraphicalActivity graph = Robolectric.buildActivity(GraphicalActivity.class, chart).setup().get();
		ScrollView scroll = (ScrollView) ((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0);
		String shown = ((TextView) scroll.getChildAt(0)).getText().toString();
		// Only the trend name, the heading, the time and the year with the value 7.0 are checked;
		// the text between the time and the year is left unchecked.
		assertTrue(shown, shown.startsWith("Christmas\nTime / Market Value\nMon Dec 14 10:00:00 "));
		assertTrue(shown, shown.endsWith(" 2026  7.0\n"));
		a.findViewById(R.id.buySellButton).performClick();
		assertEquals("Christmas", shadowOf(a).getNextStartedActivity().getStringExtra("to_search"));
	}
}
