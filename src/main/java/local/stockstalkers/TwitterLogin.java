/*
 * Runs the Parse Twitter login flow and closes the screen once Parse reports back. When the
 * returned user has no "Coins" field, it first seeds starting data: a "StockObject" mapping
 * "StockStalkers" to the array [10, 0], plus 5000 coins. It then saves that data in the
 * background.
 */
package local.stockstalkers;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLogin extends Activity {
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_login);

        activity = this;

        ParseTwitterUtils.logIn(this, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                // A null user covers both cancellation and failure; err is never inspected, and
                // the activity still finishes below.
                if (user == null) {
                    Log.d("Twitter", "Uh oh. The user cancelled the Twitter login.");
                } else {
                    Log.d("Twitter", "User logged in through Twitter!");
                    // The missing "Coins" field marks an account that needs starting values, so an
                    // account that has one keeps its stored data untouched.
                    if (!user.has("Coins")){
                        Log.d("Twitter", "User signed up and logged in through Twitter!");
                        JSONObject stockObject = new JSONObject();

                        try {
                            JSONArray temp = new JSONArray();
                            temp.put(10);
                            temp.put(0);
                            stockObject.put("StockStalkers", temp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        user.put("StockObject", stockObject);
                        user.put("Coins", 5000);
                        // The save is asynchronous, and finish() below does not wait for it to
                        // complete.
                        user.saveInBackground();
                    }
                }
                // Reached on every outcome, so this screen always closes after the callback.
                activity.finish();
            }
        });
    }
}
