/*
 * Covers the menu and the screens reached from it: register, log in, log out, Twitter sign-in and
 * linking, all against the live backend. The shown helper turns the menu's status text and its
 * visible buttons into one string, so a single assertion checks the whole menu state.
 * twitterDialog answers the latest alert dialog the way a user would, either typing a name or
 * cancelling.
 */
package local.stockstalkers;

import static local.stockstalkers.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu, register, log in, log out, Twitter sign-in and linking. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * The status is followed by the label of each visible button, in a fixed order, each preceded
	 * by " | ".
	 */
	private static String shown(MainMenu menu) {
		StringBuilder s = new StringBuilder(menu.status.getText());
		for (Button b : new Button[] {menu.twitterLogin, menu.parseLogin, menu.registerButton, menu.viewMarket,
				menu.viewPortfolio, menu.postTweet, menu.logoutButton}) {
			if (b.getVisibility() == View.VISIBLE) s.append(" | ").append(b.getText());
		}
		return s.toString();
	}

	@Test
	public void menuLoggedOutOnlineAndOffline() {
		assertEquals("Please Login to view Portfolio | Login with Twitter | Login | Register",
				shown(Robolectric.setupActivity(MainMenu.class)));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports offline and the menu shows only the
		// connect message, with every button hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("Please connect to the internet!", shown(Robolectric.setupActivity(MainMenu.class)));
	}

	@Test
	public void menuLoggedInWithAndWithoutHoldings() throws Exception {
		// View Portfolio appears only for ben, who holds a StockObject entry; ann has none.
		login("ann", "{\"Coins\":5}");
		assertEquals("Logged in as: ann | Link your account to Twitter! | View Market | Logout",
				shown(Robolectric.setupActivity(MainMenu.class)));
		ParseUser.logOut();
		login("ben", "{\"Coins\":5,\"StockObject\":{\"StockStalkers\":[10,0]}}");
		assertEquals("Logged in as: ben | Link your account to Twitter! | View Market | View Portfolio | Logout",
				shown(Robolectric.setupActivity(MainMenu.class)));
	}

	private static RegisterActivity register(String name, String password) {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		((EditText) a.findViewById(R.id.reg_email)).setText(name);
		((EditText) a.findViewById(R.id.reg_password)).setText(password);
		a.findViewById(R.id.btnRegister).performClick();
		return a;
	}

	/**
	 * A new account starts with the given coins and 10 StockStalkers shares at a total cost of 0.
	 */
	static void assertStartingData(JSONObject user, int coins) throws Exception {
		assertEquals(coins, user.getInt("Coins"));
		assertEquals("{\"StockStalkers\":[10,0]}", user.getJSONObject("StockObject").toString());
	}

	@Test
	public void registerGivesStartingDataAndRefusesATakenName() throws Exception {
		// A successful registration finishes the form, opens MainScreenActivity and leaves the
		// user with 5000 coins.
		RegisterActivity a = register("cat", "secret");
		waitFor(a::isFinishing);
		assertEquals(MainScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertStartingData(user("cat"), 5000);

		// Registration leaves cat logged in, so the test logs out before trying to register the
		// same name again.
		ParseUser.logOut();
		RegisterActivity again = register("cat", "other");
		waitFor(() -> "Registration Failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	private static LoginActivity logIn(String name, String password) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.editTextEmail)).setText(name);
		((EditText) a.findViewById(R.id.editTextPassword)).setText(password);
		a.findViewById(R.id.btnLogin).performClick();
		return a;
	}

	@Test
	public void loginWithPasswordAndAWrongPassword() throws Exception {
		// Created over REST, so the login form is the only part of this test that goes through the
		// app.
		call("POST", "/users", new JSONObject("{\"username\":\"dan\",\"password\":\"pw\"}"));
		// A wrong password shows the toast, keeps the form open and sets no current user.
		LoginActivity bad = logIn("dan", "nope");
		waitFor(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bad.isFinishing());
		assertNull(ParseUser.getCurrentUser());
		bad.findViewById(R.id.link_to_register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(bad).getNextStartedActivity().getComponent().getClassName());

		LoginActivity a = logIn("dan", "pw");
		waitFor(a::isFinishing);
		assertEquals("dan", ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void logoutFromMenuAndFromAccountTab() throws Exception {
		login("eve", "{\"Coins\":5}");
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		// Logging out from the menu clears the user, finishes the menu and starts a fresh one.
		menu.logoutButton.performClick();
		assertNull(ParseUser.getCurrentUser());
		assertTrue(menu.isFinishing());
		assertEquals(MainMenu.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		login("fay", "{\"Coins\":5}");
		MainScreenActivity screen = Robolectric.setupActivity(MainScreenActivity.class);
		// The Account tab's logout clears the user and finishes the tabbed screen.
		screen.findViewById(R.id.account_logout_button).performClick();
		assertNull(ParseUser.getCurrentUser());
		assertTrue(screen.isFinishing());
	}

	private static void twitterDialog(String name) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (name == null) {
			// A null name cancels the dialog with its negative button.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			return;
		}
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void twitterSignInFirstAgainAndCancel() throws Exception {
		TwitterLogin first = Robolectric.setupActivity(TwitterLogin.class);
		twitterDialog("gus");
		waitFor(first::isFinishing);
		// The username is read back from the current user rather than assumed to be the name typed
		// into the dialog.
		String id = ParseUser.getCurrentUser().getUsername();
		// The starting coins are saved after the screen finishes, so the test waits for them to
		// appear on the server.
		waitFor(() -> user(id).getInt("Coins") == 5000);
		assertStartingData(user(id), 5000);

		// The master key sets the coins to 1234, so a second sign-in under the same name must
		// reuse the account rather than reset it to 5000.
		call("PUT", "/users/" + user(id).getString("objectId"), new JSONObject("{\"Coins\":1234}"));
		ParseUser.logOut();
		TwitterLogin again = Robolectric.setupActivity(TwitterLogin.class);
		twitterDialog("gus");
		waitFor(again::isFinishing);
		assertEquals(1234, ParseUser.getCurrentUser().getInt("Coins"));

		ParseUser.logOut();
		TwitterLogin cancel = Robolectric.setupActivity(TwitterLogin.class);
		// Cancelling finishes the screen without signing anyone in.
		twitterDialog(null);
		waitFor(cancel::isFinishing);
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void linkingToTwitterOffersPostTweet() throws Exception {
		login("hal", "{\"Coins\":5}");
		TwitterLinker linker = Robolectric.setupActivity(TwitterLinker.class);
		twitterDialog("halsey");
		waitFor(linker::isFinishing);
		// Once linked, the status shows the Twitter name, the link button is gone and Post Tweet
		// appears.
		assertEquals("Logged in as: halsey | View Market | Post Tweet | Logout", shown(Robolectric.setupActivity(MainMenu.class)));
	}
}
