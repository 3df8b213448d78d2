/*
 * Shows research for the trend last chosen in MainScreenActivity. It loads a Twitter search page
 * for that trend in a WebView and offers a button that opens a MarketGraph chart once its data is
 * ready, plus a button that opens MarketSearch for the trend. All setup happens in onCreateView
 * and only when a connection exists; offline, the inflated layout is returned with no page or
 * listeners. canGoBack and goBack pass through to the WebView to step back through its page
 * history.
 */
package local.stockstalkers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResearchFragment extends Fragment
{
	/**
	 * Built from the trend when the view is created; the graph button only acts once isReady
	 * reports true.
	 */
	private MarketGraph lineGraph;
	private WebView webview;
	private Button graphToggle;
	private String trend;
	private Button buyButton;
	private final String baseUrl = "https://twitter.com/search?q=";
	private String url;
	private MainScreenActivity mainActivity = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.research_fragment, container, false);
		ConnectionDetector cd = new ConnectionDetector(rootView.getContext());
		if(cd.isConnectingToInternet())
		{
			//Retrieve the main activity by using cast
			mainActivity = (MainScreenActivity) getActivity();
			trend = mainActivity.mostRecentTrend;
			lineGraph = new MarketGraph(trend);
			String query = "";
			try 
			{
				// URL encoding makes the trend safe for the q parameter, e.g. "$AAPL stock"
				// becomes "%24AAPL+stock"; if it fails, query stays empty and the bare search URL
				// is loaded.
				query = URLEncoder.encode(trend, "utf-8");
			} catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
				Log.i(this.getClass().getName(), "Error encoding url for wevbiew");
			}
			url = baseUrl + query;
			Log.i("Research", "Url: " + url);
			
			webview = (WebView) rootView.findViewById(R.id.webview);
			webview.getSettings().setUserAgentString("Stock_Stalkers");
			
			graphToggle = (Button) rootView.findViewById(R.id.graph_toggle);
			graphToggle.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// Clicks made before the graph data is ready do nothing.
					if(lineGraph.isReady())
					{
						ResearchFragment.this.startActivity(lineGraph.getIntent(mainActivity.getApplicationContext()));
					}
				}
			});
			buyButton = (Button) rootView.findViewById(R.id.buySellButton);
			buyButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The trend is passed under the key "to_search" so MarketSearch opens on the
					// same term.
					Intent i = new Intent(mainActivity, MarketSearch.class);
					i.putExtra("to_search", trend);
					ResearchFragment.this.startActivity(i);
				}
			});
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() 
			{
			    // Loading the link in this same WebView and returning true keeps navigation inside
			    // the fragment rather than handing links to another app.
			    public boolean shouldOverrideUrlLoading(WebView view, String url) 
			    {
			        view.loadUrl(url);
			        return true;
			    }
			});
				webview.loadUrl(url);
		}
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		Log.i(this.getClass().toString(), "onResume");
		super.onResume();
		
	}
	
	public boolean canGoBack()
	{
		return webview.canGoBack();
	}
	public void goBack()
	{
		webview.goBack();
	}
}
