/*
 * Shows the Twitter search page for the trend passed in the "trend" extra, with buttons that open
 * a market graph or MarketSearch for that trend. onCreate builds the graph, URL-encodes the trend
 * into the search URL and wires the buttons. It shows the sell button only when the current user's
 * "StockObject" has a key equal to the trend. It then loads the page with JavaScript enabled.
 * Links open inside the WebView, and Back steps through its history before leaving the screen.
 */
package local.stockstalkers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.parse.ParseUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WebViewClass extends Activity {

    private final String baseUrl = "http://twitter.com/search?q=";
    private String url;
	private WebView webview;
    private Button graphToggle;
    private Button buyButton;
    private Button sellButton;
    private String trend;
    private MarketGraph lineGraph;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // A String "trend" extra is required; every later step, including the graph, depends on
        // it.
        trend = (String) getIntent().getExtras().get("trend");
        lineGraph = new MarketGraph(trend);

        String query = "";
        try {
            query = URLEncoder.encode(trend, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // finish() does not end onCreate, so setup continues with the empty query and loads
            // the bare search URL.
            finish();
        }
        url = baseUrl + query;

        webview = (WebView) findViewById(R.id.webview);
        graphToggle = (Button)findViewById(R.id.graph_toggle);
        graphToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the graph reports ready are ignored.
                if(lineGraph.isReady()) startActivity(lineGraph.getIntent(getBaseContext()));
            }
        });
        buyButton = (Button)findViewById(R.id.buySellButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WebViewClass.this, MarketSearch.class).putExtra("to_search", trend));
            }
        });
        // The sell button uses the ss_login view id, and it opens the same MarketSearch screen
        // with the trend as the buy button does.
        sellButton = (Button)findViewById(R.id.ss_login);
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WebViewClass.this, MarketSearch.class).putExtra("to_search", trend));
            }
        });

        // The current user must already have a "StockObject"; the login flow seeds one for
        // accounts without coins.
        JSONObject holdings = ParseUser.getCurrentUser().getJSONObject("StockObject");
        if (holdings.has(trend))
            enableButton(sellButton);
        else
            disableButton(sellButton);

        webview.getSettings().setJavaScriptEnabled(true);
	    webview.setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Loading the URL in this view and returning true keeps link navigation inside the
	            // app instead of handing it to a browser.
	            view.loadUrl(url);
	            return true;
	        }
	    });
	    webview.loadUrl(url);
    }

    @Override
    public void onBackPressed(){
        // Back first walks the WebView's page history and only leaves the activity once there is
        // nothing left to go back to.
        if(webview.canGoBack()) webview.goBack();
        else super.onBackPressed();
    }

    private void disableButton(Button sellButton) {
        sellButton.setClickable(false);
        sellButton.setEnabled(false);
        // GONE also removes the button from the layout, so no empty space is left where it was.
        sellButton.setVisibility(View.GONE);
    }

    private void enableButton(Button sellButton) {
        sellButton.setClickable(true);
        sellButton.setEnabled(true);
        sellButton.setVisibility(View.VISIBLE);
    }
    
}
