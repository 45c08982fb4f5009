package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.Family;

import java.util.List;

public class FamilyAdapter extends ArrayAdapter<Family> {

	public FamilyAdapter(Context context, List<Family> menuItems, Boolean editable) {
		super(context, android.R.layout.simple_list_item_1, menuItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) super.getView(position, convertView, parent);
		Family singleItem = getItem(position);
		text.setTextColor(Color.BLACK);
		text.setText(singleItem.getFamilyName() + ", " + singleItem.getFirstNames());
		return text;
	}

}
