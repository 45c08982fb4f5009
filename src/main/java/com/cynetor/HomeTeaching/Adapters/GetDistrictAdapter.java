package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.GetDistricts;

import java.util.List;

public class GetDistrictAdapter extends BaseAdapter {

	List<GetDistricts> myList;
	LayoutInflater inflater;

	public GetDistrictAdapter(Context context, List<GetDistricts> menuItems) {
		myList = menuItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		GetDistricts singleItem = myList.get(position);
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setTextColor(Color.BLACK);
		text.setText(singleItem.getDistrictName());
		return convertView;
	}

}
