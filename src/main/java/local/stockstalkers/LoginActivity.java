/*
 * Signs a user in to Parse from a username and password form, and offers a link to registration.
 * Parse is initialized from the string resources in onCreate, before any button can be pressed, so
 * the login call always finds it set up. A successful login finishes this screen; a failed one
 * shows a toast and leaves the form open for another try.
 */
package local.stockstalkers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Logs a Parse user in with username and password, then returns to the menu.
 */
public class LoginActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ConnectionDetector cd = new ConnectionDetector(getBaseContext());
		// finish() only asks for the activity to close; onCreate keeps going, so Parse is still
		// initialized and the layout still set when offline.
		if(cd.isConnectingToInternet() == false)
		{
			this.finish();
		}
		String pAppID  = getResources().getString(R.string.parse_app_id);
		String pCK = getResources().getString(R.string.parse_client_key);
		Parse.initialize(this, pAppID, pCK);
		setContentView(R.layout.activity_login);
		
		Button b = (Button) findViewById(R.id.btnLogin);
		TextView register = (TextView) findViewById(R.id.link_to_register);
		final EditText username = (EditText) findViewById(R.id.editTextEmail);
		final EditText password = (EditText) findViewById(R.id.editTextPassword);
		// Kept because inside the anonymous listeners below, "this" is the listener rather than
		// the activity.
		final Activity activity = this;
		
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so whatever is typed when the button is
				// pressed is what gets sent.
				ParseUser.logInInBackground(username.getText().toString(), password.getText().toString(), new LogInCallback()
				{
					@Override
					public void done(ParseUser user, ParseException e)
					{
						// On success the menu shows again and reads the new user in onResume.
						if(user != null)
						{
							activity.finish();
						}
						else
						{
							// The callback runs on the main thread, where a toast can be shown;
							// the activity stays open, with no current user set.
							Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login screen stays on the back stack under the registration screen.
				startActivity(new Intent(activity, RegisterActivity.class));
			}
		});
	}
}
