package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.Teacher;

import java.util.List;

public class TeacherAdapter extends ArrayAdapter<Teacher> {

	public TeacherAdapter(Context context, List<Teacher> menuItems, Boolean editable) {
		super(context, android.R.layout.simple_list_item_1, menuItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) super.getView(position, convertView, parent);
		Teacher singleItem = getItem(position);
		text.setTextColor(Color.BLACK);
		text.setText(singleItem.getfirstName() + "," + singleItem.getlastName());
		return text;
	}

}
