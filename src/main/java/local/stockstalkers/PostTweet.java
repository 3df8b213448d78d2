/*
 * Lets a user signed in to Twitter through Parse write a status, appends a fixed tag to it, and
 * posts it to Twitter's status update endpoint on a background thread. onCreate attaches a text
 * watcher that shows how many of the 140 characters remain once room for the tag is reserved. It
 * enables the submit button only when a connection exists and the Parse Twitter session has a
 * screen name. onClick checks the length again and hands the tagged text to TweetThreadSend. That
 * class builds a form-encoded POST, has the Parse Twitter helper sign it, sends it, and reports
 * the outcome as a toast on the UI thread.
 */
package local.stockstalkers;

import android.app.Activity;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseTwitterUtils;
import com.parse.twitter.Twitter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class PostTweet extends Activity implements View.OnClickListener
{
	EditText status;
	String statusText;
	/**
	 * Suffix appended to every posted tweet, with a leading space; its 15 characters are
	 * subtracted from the 140 limit wherever a count is computed, leaving 125 for the user.
	 */
	String STOCKSTALKERTAG = " Stock Stalkers";
	
	String twitterName;
	TextView showSystemStatus;
	Button submit;
	private TextWatcher mTextEditorWatcher;
	
	private static final String PROTECTED_RESOURCE_URL = "https://api.twitter.com/1.1/statuses/update.json";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_tweet);
		showSystemStatus = (TextView) findViewById(R.id.textView2);
		submit = (Button) findViewById(R.id.graph_toggle);
		status =(EditText) findViewById(R.id.editText1);
		mTextEditorWatcher = new TextWatcher() 
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Example: with 130 typed characters, charsLeft is 140 - (15 + 130) = -5, which
				// turns the label red; at 125 typed it shows 0 in white.
				int charsLeft = (140 - (STOCKSTALKERTAG.length() + s.length()));
				if(charsLeft < 0)
				{
					
					showSystemStatus.setTextColor(getResources().getColor(R.color.red));
				}
				else
				{
					showSystemStatus.setTextColor(getResources().getColor(R.color.white));
				}
				showSystemStatus.setText("Characters Left: "+ String.valueOf(charsLeft));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}

			public void afterTextChanged(Editable s) 
			{
				
			}
		};
		status.addTextChangedListener(mTextEditorWatcher);
		// A null screen name is taken as not being logged in, in the branch below.
		Twitter twitter = ParseTwitterUtils.getTwitter();
		twitterName = twitter.getScreenName();
		ConnectionDetector cd = new ConnectionDetector(getBaseContext());
		// The offline check comes first, so an offline user sees the connection message even when
		// also logged out; hiding the button and clearing its listener keeps onClick from being
		// reached.
		if(cd.isConnectingToInternet() == false)
		{
			showSystemStatus.setText("Please Connect to the internet to use this feature");
			submit.setVisibility(View.GONE);
			submit.setOnClickListener(null);
		}
		else if(twitterName == null)
		{
			System.out.println("TweetGetter was null! Did you sign in?");
			showSystemStatus.setText("Please Login to Twitter to use this feature");
			submit.setVisibility(View.GONE);
			submit.setOnClickListener(null);
		}
		else
		{
			showSystemStatus.setText("Please limit your tweet to " +  (140-STOCKSTALKERTAG.length()) + "  characters.");
			// Only this branch registers the activity as the button's listener.
			submit.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
		case R.id.graph_toggle:
			Editable temp = status.getText();
			// Same rule as the watcher: 126 typed characters give 126 + 15 = 141 > 140, so the
			// message reports 126 - 125 = 1 character too many and the activity stays open.
			if((temp.length() + STOCKSTALKERTAG.length()) > 140)
			{
				showSystemStatus.setText("Your tweet is too long by " + (temp.length()-(140-STOCKSTALKERTAG.length())) + " characters.");
			}
			else
			{
				this.statusText = temp.toString() ;
				statusText += STOCKSTALKERTAG;
				// The send runs off the main thread because Android rejects network calls made on
				// it.
				TweetThreadSend t = new TweetThreadSend(statusText);
				Thread thread = new Thread(t);
				thread.start();
				// finish() runs right after the thread starts; the thread shows Twitter's answer as a
				// toast.
				finish();
			}
		default:
			break;
		}//End of switch case
	}//End of OnClick
	/**
	 * Carries one finished tweet text and posts it once per run.
	 */
	private class TweetThreadSend implements Runnable
	{
		private String _tweet;
		public TweetThreadSend(String statusText)
		{
			_tweet = statusText;
		}
		@Override
		public void run() {
			AndroidHttpClient client = AndroidHttpClient.newInstance("StockStalkers");
			
			HttpPost tweetPost = new HttpPost(PROTECTED_RESOURCE_URL);
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		    nameValuePairs.add(new BasicNameValuePair("status",_tweet));
		    
		    try {
				// If encoding throws, only a stack trace is printed and the request goes on
				// without a body.
				tweetPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		    // Signing comes after the entity is set, since OAuth 1.0a signatures for form-encoded
		    // POSTs cover the body parameters.
		    ParseTwitterUtils.getTwitter().signRequest(tweetPost);

			HttpResponse response;
			// This default stands unless the status code is exactly 200; any other code or an
			// exception leaves it in place.
			String result = "Tweet Failed to Send!";
			try {
				response = client.execute(tweetPost);
				Log.i("Twitter", "Twitter Response: " + response.getStatusLine().toString());
				if (response.getStatusLine().getStatusCode() == 200) result = "Tweet Sent Successfully!";
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			}  catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the client whether execute returned or threw.
				client.close();
			}
			// A final copy is needed for the anonymous Runnable, and the toast must be shown on
			// the UI thread; the application context is used because the activity has usually
			// finished by now.
			final String shown = result;
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), shown, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
