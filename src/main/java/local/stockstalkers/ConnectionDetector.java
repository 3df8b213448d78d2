/*
 * Answers whether the device has a connected active network, by asking the platform's
 * ConnectivityManager through the Context passed in at construction.
 */
package local.stockstalkers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {
	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	// True when the active network is connected
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		// A missing connectivity service counts as offline, as does a null active network above.
		return false;
	}
}
