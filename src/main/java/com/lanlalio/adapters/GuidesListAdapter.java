/*
 * Shows a list of Guide objects as rows, one per guide, each displaying the guide's title. The
 * given list reference is kept, so counts and rows reflect its current contents whenever the list
 * view asks.
 */
package com.lanlalio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalio.R;
import com.lanlalio.models.Guide;

import java.util.List;

public class GuidesListAdapter extends BaseAdapter {
	private Context context;
	private List<Guide> guidesList;

	public GuidesListAdapter(Context context, List<Guide> guidesList) {
		this.context = context;
		this.guidesList = guidesList;
	}

	@Override
	public int getCount() {
		return guidesList.size();
	}

	@Override
	public Object getItem(int position) {
		return guidesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and the passed-in convertView is never reused.
		convertView = View.inflate(context, R.layout.guides_list_item, null);
		TextView button = convertView.findViewById(R.id.item_button);
		// Keeping the child unfocusable lets the list row itself receive focus and item clicks.
		button.setFocusable(false);
		button.setText(guidesList.get(position).getTitle());

		// The position tag lets a handler find the row's guide through getItem.
		convertView.setTag(position);
		return convertView;
	}
}
