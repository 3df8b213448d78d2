/*
 * Serves as the app's start menu, with a status line and buttons whose visibility follows the
 * connection, the Parse login and the Twitter link state. onCreate wires every button to the
 * shared onClick and initializes Parse and ParseTwitterUtils. onResume then recomputes which
 * buttons are shown each time the menu comes back to the front, for example after the login or
 * registration screens return. onClick maps each button id to the screen it opens, passing a
 * "whichFrag" extra so MainScreenActivity opens on the Market or Holdings page.
 */
package local.stockstalkers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.parse.Parse;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.twitter.Twitter;

import org.json.JSONObject;

public class MainMenu extends Activity implements View.OnClickListener{
    Button twitterLogin, viewMarket, viewPortfolio, postTweet, parseLogin, logoutButton, registerButton;
    TextView status;
	/**
	 * Recomputed in onResume from whether the Twitter screen name is set.
	 */
	boolean loggedIntoTwitter;
	ParseUser parseUser;
 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        loggedIntoTwitter = false;
        
        // The Twitter button is looked up by the id graph_toggle, which is also the case onClick
        // uses for it.
        twitterLogin = (Button) findViewById(R.id.graph_toggle);
        parseLogin = (Button) findViewById(R.id.ss_login);
        viewMarket = (Button) findViewById(R.id.button3);
        viewPortfolio = (Button) findViewById(R.id.button4);
        postTweet = (Button) findViewById(R.id.button5);
        logoutButton = (Button) findViewById(R.id.logout_button);
        registerButton = (Button) findViewById(R.id.register_button);
        
        twitterLogin.setOnClickListener(this);
        parseLogin.setOnClickListener(this);
        viewMarket.setOnClickListener(this);
        viewPortfolio.setOnClickListener(this);
        postTweet.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        
        status = (TextView)findViewById(R.id.mainmenustatus);
        
		String pAppID = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		Parse.initialize(this, pAppID, pCK);
        ParseTwitterUtils.initialize("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
    }

	@Override
	protected void onResume(){
		super.onResume();
		parseUser = ParseUser.getCurrentUser();
		// holdings stays null when nobody is logged in or the user has no StockObject, and that
		// null later hides the portfolio button.
		JSONObject holdings = null;
		if(parseUser != null) holdings = parseUser.getJSONObject("StockObject");
		ConnectionDetector cd = new ConnectionDetector(getBaseContext());
		// When offline, every button is hidden and the method returns before reading any login
		// state.
		if(!cd.isConnectingToInternet()){
			status.setText("Please connect to the internet!");
			disableButton(twitterLogin);
			disableButton(parseLogin);
			disableButton(viewMarket);
			disableButton(viewPortfolio);
			disableButton(postTweet);
			disableButton(logoutButton);
			disableButton(registerButton);
			return;
		}
		if (parseUser != null) {
			Twitter twitter = ParseTwitterUtils.getTwitter();
	        String twitterName = twitter.getScreenName();
	        Log.i("Twitter", "The authData is "+twitterName);
	        // An empty or null screen name counts as not linked, so the menu offers linking and
	        // hides tweeting.
	        if(twitterName == null || twitterName.isEmpty()){
	        	status.setText("Logged in as: " + parseUser.getUsername());
				disableButton(postTweet);
				loggedIntoTwitter = false;
				enableButton(twitterLogin);
				twitterLogin.setText("Link your account to Twitter!");
	        }
	        else{
		        status.setText("Logged in as: " + twitterName);
		        enableButton(postTweet);
		        loggedIntoTwitter = true;
		        disableButton(twitterLogin);
	        }
	        disableButton(parseLogin);
	        enableButton(viewMarket);
			enableButton(logoutButton);
			disableButton(registerButton);
			if(holdings == null){
					disableButton(viewPortfolio);
			}
			else{ enableButton(viewPortfolio);}
		} else {
			status.setText("Please Login to view Portfolio");
			enableButton(twitterLogin);
			enableButton(parseLogin);
			enableButton(registerButton);
			disableButton(viewMarket);
			disableButton(viewPortfolio);
			disableButton(postTweet);
			disableButton(logoutButton);
		}
	}
	
	
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.graph_toggle:
        	// The same button logs in through Twitter when nobody is logged in, and otherwise
        	// links a Twitter account to the existing Parse user.
        	if(parseUser == null){

        	Intent twitterLogin = new Intent(this, TwitterLogin.class);
            startActivity(twitterLogin);
        	}
        	else{
        		Intent twitterLink = new Intent(this, TwitterLinker.class);
        		startActivity(twitterLink);
        		
        	}
            break;
        case R.id.button3:
            Intent market = new Intent(getApplicationContext(), MainScreenActivity.class);
            // Page 1 is the Market tab and page 2 the Holdings tab in MainScreenActivity's tab
            // order, which starts with Account at 0.
            market.putExtra("whichFrag", 1);
            startActivity(market);
            break;
        case R.id.ss_login:
            Intent parseLogin = new Intent(this, LoginActivity.class);
            startActivity(parseLogin);
            break;
        case R.id.button4:
            Intent holdings = new Intent(getApplicationContext(), MainScreenActivity.class);
            holdings.putExtra("whichFrag", 2);
            startActivity(holdings);
            break;
        case R.id.button5:
            Intent tweeting = new Intent(this, PostTweet.class);
            startActivity(tweeting);
            break;
        case R.id.logout_button:
			ParseUser.logOut();
			// Starting a new MainMenu and finishing this one leaves a single menu, whose onResume
			// then shows the logged-out buttons.
			Intent relogin = new Intent(this, MainMenu.class);
			startActivity(relogin);
			finish();
			break;
        case R.id.register_button:
			Intent register = new Intent(this, RegisterActivity.class);
			startActivity(register);
			finish();
			
			break;
        }
    }

    private void disableButton(Button b) {
		b.setClickable(false);
		b.setEnabled(false);
		// GONE removes the button from the layout as well as disabling it, so hidden buttons take
		// no space.
		b.setVisibility(View.GONE);
	}

	private void enableButton(Button b) {
			b.setClickable(true);
			b.setEnabled(true);
			b.setVisibility(View.VISIBLE);
	}
}
