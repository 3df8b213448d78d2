/*
 * Shows the signed-in user's coin balance, the value of their holdings and the net worth that is
 * the sum of the two, inside MainScreenActivity's pager. Coins come from the Parse user's "Coins"
 * field, and holdings come from the host's returnValue field. The fragment registers itself as the
 * host's accountFragment, so later totals reach showHoldings; onResume, onPause and onStop each
 * re-read both numbers. The logout button clears the Parse session and returns to MainMenu.
 */
package local.stockstalkers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.parse.Parse;
import com.parse.ParseUser;

public class AccountFragment extends Fragment {
	int coins;
	TextView usersCoins;
	int holdings;
	TextView usersHoldings;
	Button logoutButton;
	int netWorth;
	TextView usersNetWorth;
	View rootView;

	ParseUser currentUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept as a field because the later lifecycle methods look up their TextViews
		// through it, so they rely on onCreateView having run first.
		rootView = inflater.inflate(R.layout.account_fragment, container, false);
		
		ConnectionDetector cd = new ConnectionDetector(rootView.getContext());
		cd.isConnectingToInternet();
		
		String pAppID = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		Parse.initialize(rootView.getContext(), pAppID, pCK);
		
		currentUser = ParseUser.getCurrentUser();
		
		logoutButton = (Button) rootView.findViewById(R.id.account_logout_button);
		// Logging out opens a fresh MainMenu and finishes the host activity, so Back does not
		// return to the account screens of the user who just left.
		logoutButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				ParseUser.logOut();
				Intent logout = new Intent(getActivity(), MainMenu.class);
				startActivity(logout);
				getActivity().finish();
				
			}});
		
		super.onResume();
		
		usersCoins = (TextView) rootView.findViewById(R.id.users_coins);
		coins = ParseUser.getCurrentUser().getInt("Coins");
		usersCoins.setText(Integer.toString(coins));
		
		usersHoldings = (TextView) rootView.findViewById(R.id.holdings_value);
		// The cast means this fragment must be hosted by MainScreenActivity; any other host throws
		// ClassCastException here.
		MainScreenActivity mainVariables = (MainScreenActivity)getActivity();
		// returnValue grows as MainScreenActivity's background queries finish, so it may be
		// partial here; the host passes each new sum to showHoldings.
		mainVariables.accountFragment = this;
		holdings = mainVariables.returnValue;
		usersHoldings.setText(Integer.toString(holdings));
		
		usersNetWorth = (TextView) rootView.findViewById(R.id.net_worth_value);
		// For example, 100 coins and holdings worth 250 show a net worth of 350.
		netWorth = coins + holdings;
		usersNetWorth.setText(Integer.toString(netWorth));
		
		return rootView;
	}
	@Override
	public void onResume(){
		Log.i(getClass().toString(), "onResume");
		super.onResume();
		usersCoins = (TextView) rootView.findViewById(R.id.users_coins);
		ParseUser u = ParseUser.getCurrentUser();
		if(u != null){
			coins = u.getInt("Coins");
			usersCoins.setText(Integer.toString(coins));
			
			usersHoldings = (TextView) rootView.findViewById(R.id.holdings_value);
			MainScreenActivity mainVariables = (MainScreenActivity)getActivity();
			holdings = mainVariables.returnValue;
			usersHoldings.setText(Integer.toString(holdings));
			
			usersNetWorth = (TextView) rootView.findViewById(R.id.net_worth_value);
			netWorth = coins + holdings;
			usersNetWorth.setText(Integer.toString(netWorth));

		}
	}
	@Override
	public void onPause() {
		super.onPause();
		usersCoins = (TextView) rootView.findViewById(R.id.users_coins);
		ParseUser u = ParseUser.getCurrentUser();
		if(u != null){
			coins = u.getInt("Coins");
			usersCoins.setText(Integer.toString(coins));
			
			usersHoldings = (TextView) rootView.findViewById(R.id.holdings_value);
			MainScreenActivity mainVariables = (MainScreenActivity)getActivity();
			holdings = mainVariables.returnValue;
			usersHoldings.setText(Integer.toString(holdings));
			
			usersNetWorth = (TextView) rootView.findViewById(R.id.net_worth_value);
			netWorth = coins + holdings;
			usersNetWorth.setText(Integer.toString(netWorth));

		}
	}
	@Override
	public void onStop(){
		super.onStop();
		usersCoins = (TextView) rootView.findViewById(R.id.users_coins);
		ParseUser u = ParseUser.getCurrentUser();
		if(u != null){
			coins = u.getInt("Coins");
			usersCoins.setText(Integer.toString(coins));
			
			usersHoldings = (TextView) rootView.findViewById(R.id.holdings_value);
			MainScreenActivity mainVariables = (MainScreenActivity)getActivity();
			holdings = mainVariables.returnValue;
			usersHoldings.setText(Integer.toString(holdings));
			
			usersNetWorth = (TextView) rootView.findViewById(R.id.net_worth_value);
			netWorth = coins + holdings;
			usersNetWorth.setText(Integer.toString(netWorth));

		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	// Shows a new holdings value and the net worth it gives
	void showHoldings(int value) {
		holdings = value;
		usersHoldings.setText(Integer.toString(holdings));
		netWorth = coins + holdings;
		usersNetWorth.setText(Integer.toString(netWorth));
	}
}
