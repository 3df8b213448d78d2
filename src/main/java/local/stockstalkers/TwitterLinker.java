package local.stockstalkers;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * Links the current Parse user to a Twitter account, then closes itself once the attempt ends, or
 * at once when the user is already linked.
 */
public class TwitterLinker extends Activity{
    Activity activity;
    ParseUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_login);

        activity = this;
        user = ParseUser.getCurrentUser();

        if (!ParseTwitterUtils.isLinked(user)) {
            ParseTwitterUtils.link(user, this, new SaveCallback() {
                @Override
                public void done(ParseException ex) {
                    // The callback runs on success and failure alike, so the result is read from
                    // isLinked rather than from ex.
                    if (ParseTwitterUtils.isLinked(user)) {
                        Log.i("Twitter", "User is linked");
                    }
                    else Log.i("Twitter", "Did not link parse user correctly!");
                    activity.finish();
                }
            });
        }
        else finish();
    }
}
