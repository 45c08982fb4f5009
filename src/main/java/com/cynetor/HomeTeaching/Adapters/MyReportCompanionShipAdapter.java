package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.util.List;

/**
 * Lists companionships with one row per DistrictCompanion, naming its members.
 */
public class MyReportCompanionShipAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	MyPersonalPreferences mPrefs;
	Context ctxt;
	List<DistrictCompanion> myList;

	public MyReportCompanionShipAdapter(Context context,
			List<DistrictCompanion> menuItems) {

		ctxt = context;
		mPrefs = new MyPersonalPreferences(ctxt);
		myList = menuItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final DistrictCompanion singleItem = myList
				.get(position);

		List<CompanionMember> mCompanionMember = singleItem
				.getCompanionMember();

		final ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.companionship_list_item,
					null);
			
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.star = (ImageView) convertView
					.findViewById(R.id.favourite);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.name.setText(completeString(mCompanionMember));

		viewHolder.star.setVisibility(ifStarred(mCompanionMember) ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	public static class ViewHolder {

		TextView name;
		ImageView star;

	}

	/**
	 * Joins each member as "First Last ,". For example, Ann Lee and Bo Kim give "Ann Lee ,Bo Kim
	 * ," and the trim leaves "Ann Lee ,Bo Kim". An empty list gives "". (?U) makes \W cover
	 * Unicode word characters, so an accented letter at either end is kept.
	 */
	public String completeString(List<CompanionMember> mCompanionMember) {

		String s = "";

		for (int i = 0; i < mCompanionMember.size(); i++) {

			s = s + mCompanionMember.get(i).getFirstName() + " "+ mCompanionMember.get(i).getLastName() + " ,";
		}

		// Trim leading and trailing non-word characters such as the final separator
		return s.replaceAll("(?U)^\\W+|\\W+$", "");

	}

	/**
	 * Returns true when any member's user ID equals the one stored in preferences, and false for
	 * an empty list. A member with a null user ID throws NullPointerException.
	 */
	public boolean ifStarred(List<CompanionMember> mCompanionMember) {

		Boolean result = false;

		for (int i = 0; i < mCompanionMember.size(); i++) {

			if (mCompanionMember.get(i).getUserID()
					.equals(mPrefs.getUserID())) {

				result = true;
				break;

			}

		}

		return result;

	}

}
