package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.GetDistricts;

import java.util.List;

public class GetDistrictAdapter extends ArrayAdapter<GetDistricts> {

	public GetDistrictAdapter(Context context, List<GetDistricts> menuItems) {
		super(context, android.R.layout.simple_list_item_1, menuItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) super.getView(position, convertView, parent);
		GetDistricts singleItem = getItem(position);
		text.setTextColor(Color.BLACK);
		text.setText(singleItem.getDistrictName());
		return text;
	}

}
