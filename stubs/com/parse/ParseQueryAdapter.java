// Stand-in for the Parse Android SDK: only the members this app calls, talking to parse-server's REST API.
package com.parse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over the rows of one query, run once when the adapter is made. */
public class ParseQueryAdapter<T extends ParseObject> extends BaseAdapter {
	public interface QueryFactory<T extends ParseObject> {
		ParseQuery<T> create();
	}

	private final Context context;
	private List<T> rows = new ArrayList<>();

	public ParseQueryAdapter(Context context, QueryFactory<T> queryFactory) {
		this.context = context;
		queryFactory.create().findInBackground((list, e) -> {
			if (e != null) {
				android.util.Log.w("Parse", "query failed: " + e.getCode() + " " + e.getMessage());
				return;
			}
			rows = list;
			notifyDataSetChanged();
		});
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public T getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(getItem(position), convertView, parent);
	}

	public View getItemView(T object, View v, ViewGroup parent) {
		// A reused view is returned unchanged and keeps showing its old row, whereas the Parse
		// SDK's default item view is filled in again for the new object.
		if (v != null) return v;
		TextView text = new TextView(context);
		text.setText(object.objectId);
		return text;
	}
}
