/*
 * Builds the four pages of the tabbed pager, creating a new fragment each time the adapter asks
 * for a position.
 */
package local.stockstalkers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of MainScreenActivity, in its tab order: Account, Market, Holdings and Research.
 */
public class MyAdapter extends FragmentPagerAdapter {

	public MyAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new AccountFragment();
		case 1:
			return new MarketFragment();
		case 2:
			return new HoldingsFragment();
		// Any position other than 0 to 2 gives the Research page; getCount keeps the pager to
		// positions 0 to 3.
		default:
			return new ResearchFragment();
		}
	}
}
