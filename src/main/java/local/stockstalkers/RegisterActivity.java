/*
 * Signs up a new Parse user from the username and password fields, giving the account a starting
 * stock holding and coin balance, then opens the main screen. onCreate checks connectivity and
 * initializes Parse with the app ID and client key from string resources. It then installs a click
 * handler that builds the user and calls signUpInBackground. The sign-up callback either starts
 * MainScreenActivity and closes this screen or shows a failure toast.
 */
package local.stockstalkers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity 
{
	ParseUser user;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ConnectionDetector cd = new ConnectionDetector(getBaseContext());
		if(cd.isConnectingToInternet() == false)
		{
			this.finish();
		}
		String pAppID  = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		// Parse must be initialized before any ParseUser is created or signed up.
		Parse.initialize(this, pAppID, pCK);
		setContentView(R.layout.register_layout);
		
		Button b = (Button) findViewById(R.id.btnRegister);
		final EditText username = (EditText) findViewById(R.id.reg_email);
		final EditText password = (EditText) findViewById(R.id.reg_password);
		final Activity activity = this;
		
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click builds a fresh user, so a retry after a failed sign-up replaces the
				// earlier object in the field.
				user = new ParseUser();
				user.setUsername(username.getText().toString());
				user.setPassword(password.getText().toString());
				
				// Initial stock holdings stored with the new user
				JSONObject stockObject = new JSONObject();
				
				try {
					// The holdings object maps the name StockStalkers to the array [10, 0]; if a
					// JSONException occurs, only a trace is printed and the object may be left
					// without that entry.
					JSONArray temp = new JSONArray();
					temp.put(10);
					temp.put(0);
					stockObject.put("StockStalkers", temp);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				
				user.put("StockObject", stockObject);
				// New accounts start with 5000 coins.
				user.put("Coins", 5000);
				
				user.signUpInBackground(new SignUpCallback()
				{
					@Override
					public void done(ParseException e)
					{
						// A null exception means sign-up succeeded; finishing this activity keeps
						// Back from returning to the registration form.
						if(e==null)
						{
							Intent i = new Intent(getApplicationContext(), MainScreenActivity.class);
							startActivity(i);
							activity.finish();
						}
						else
						{
							Context context = getApplicationContext();
							CharSequence text = "Registration Failed";
							int duration = Toast.LENGTH_LONG;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
						}
					}
				});
			}
		});
	}
}
