/*
 * Shows a list of district records as rows, each with the district name, its leader and up to
 * fifteen slots of companionship member names. The constructor keeps the caller's list and a
 * layout inflater. getView inflates district_list_item only when the list has no row to reuse, and
 * caches that row's views in a ViewHolder stored as the view's tag. On every bind it hides all
 * slots, shows as many as the district has companionships, and writes each slot's member names.
 * Tapping the add label saves the district id in the static Controller.SelectedDistrictId and
 * opens CompanionShipSetup; tapping the leader label opens SelectTeacher.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.HomeTeaching.CompanionShipSetup;
import com.cynetor.HomeTeaching.Models.DistrictsAndCompsResponse;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.SelectTeacher;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;

import java.util.List;

/**
 * BaseAdapter keeps no data of its own, so this class answers the list view's calls for count, ids
 * and row views straight from myList. The row views come from the inflater and Context given to
 * the constructor.
 */
public class DistrictsAndCompsAdapter extends BaseAdapter {
	 /**
	  * Created once in the constructor from the Context's LAYOUT_INFLATER_SERVICE and reused for
	  * every new row. getView calls it without a null check, so it relies on the constructor
	  * having run with a usable Context.
	  */
	 private LayoutInflater inflater=null;
     /**
      * The Context passed in at construction. Both activity launches at the bottom of the class
      * start their Intents from it, so it must stay able to start activities for as long as rows
      * can be tapped.
      */
     Context ctxt;

	 /**
	  * The district records being shown, one per row. getCount and getView both read it directly,
	  * so a null list makes the first of those calls throw.
	  */
	 List<DistrictsAndCompsResponse> myList;
	 Boolean editAllowed;
	 
	 /**
	  * Stores the list, builds the inflater and records the editable flag. Nothing here reads the
	  * list's contents, so an empty list is accepted and simply gives a list view with no rows.
	  */
	 public DistrictsAndCompsAdapter(Context context, List<DistrictsAndCompsResponse> menuItems, Boolean editable) {
		  ctxt = context;
		  Logger.Log("CHECK", "4");
		  // Only the reference is kept. If the caller later changes the same list and calls
		  // notifyDataSetChanged, the next getCount and getView calls see the change.
		  this.myList = menuItems;

		  Logger.Log("CHECK", "5");
		  // The system service lookup returns an Object, so the cast is needed. Doing it once here
		  // means getView does not look the service up again for each row.
		  inflater = (LayoutInflater) context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  this.editAllowed = editable;
		  Logger.Log("CHECK", "7");

		 }

		 /**
		  * The list view asks for this count and then requests only positions 0 to count-1. That
		  * is why getView can call myList.get(position) without a bounds check. An empty list
		  * returns 0, and getView is then never called.
		  */
		 @Override
		 public int getCount() {
		  return myList.size();
		 }

		 /**
		  * Returns the position itself, boxed as an Integer, not the DistrictsAndCompsResponse
		  * stored there. Code that calls getItem on this adapter gets back the index it passed in
		  * and must read myList itself to reach the record.
		  */
		 @Override
		 public Object getItem(int position) {
		  return position;
		 }

		 /**
		  * Row ids are the positions, so an id names a place in the list rather than a district.
		  * After the list is reordered or shortened, the same id can point to a different
		  * district.
		  */
		 @Override
		 public long getItemId(int position) {
		  return position;
		 }

		 /**
		  * Builds or refreshes one row. It reuses convertView when the list view offers one and
		  * creates a new row otherwise. It then writes the district and leader text, sets which
		  * companionship slots are visible, fills the visible slots, and attaches the two click
		  * listeners. position is final because the anonymous listeners below are declared inside
		  * this method.
		  */
		 @Override
		 public View getView(final int position, View convertView, ViewGroup parent) {
		  // vi starts as the offered view and is replaced only when a new row has to be inflated.
		  // Either way it is the view returned at the end.
		  View vi = convertView;
	      ViewHolder holder;
	      // Declared final so the click listeners can capture it. Each bind creates fresh
	      // listeners that capture this row's record, so a recycled view never opens the screen
	      // for the district it showed before.
	      final DistrictsAndCompsResponse singleItem = myList.get(position);
	      
	      

		  
		  // A null convertView means the list view has no row to recycle. Only then are the layout
		  // inflated and all the child views looked up; in that case every findViewById runs once
		  // for the new row rather than on each scroll.
		  if (convertView == null) {
		    holder = new ViewHolder();
		   
		    // With null as the root, the new view is not attached to a parent here. The list view
		    // adds it after getView returns. The root element's layout attributes are not resolved
		    // against parent in this call.
		    vi = inflater.inflate(R.layout.district_list_item, null);
		    // The casts assume that district_list_item has TextViews and LinearLayouts under these
		    // ids. A missing id makes findViewById return null, and the later setText or
		    // setVisibility call on that field would then throw.
		    holder.districtName = (TextView) vi.findViewById(R.id.name);
		    holder.districtLeader = (TextView) vi.findViewById(R.id.districtLeader);
		    // The view with id addDistrict is stored as addComp. Further down, getView attaches
		    // the listener to it that records the district and opens CompanionShipSetup.
		    holder.addComp = (TextView) vi.findViewById(R.id.addDistrict);
		    holder.detail = (TextView) vi.findViewById(R.id.detail);
		    holder.parent = (LinearLayout) vi.findViewById(R.id.parent);

		    // Each numbered slot is a triple: an ll container whose visibility decides whether the
		    // slot shows, a name TextView for the member text, and a detail TextView. The numbers
		    // run from 1 to 15 and line up with the fifteen cases of the switch below.
		    holder.ll1 = (LinearLayout) vi.findViewById(R.id.ll1);
		    holder.name1 = (TextView) vi.findViewById(R.id.simpleMember1);
		    holder.detail1 = (TextView) vi.findViewById(R.id.detail1);
		    
		    holder.ll2 = (LinearLayout) vi.findViewById(R.id.ll2);
		    holder.name2 = (TextView) vi.findViewById(R.id.simpleMember2);
		    holder.detail2 = (TextView) vi.findViewById(R.id.detail2);
		    
		    holder.ll3 = (LinearLayout) vi.findViewById(R.id.ll3);
		    holder.name3 = (TextView) vi.findViewById(R.id.simpleMember3);
		    holder.detail3 = (TextView) vi.findViewById(R.id.detail3);

		    holder.ll4 = (LinearLayout) vi.findViewById(R.id.ll4);
		    holder.name4 = (TextView) vi.findViewById(R.id.simpleMember4);
		    holder.detail4 = (TextView) vi.findViewById(R.id.detail4);

		    holder.ll5 = (LinearLayout) vi.findViewById(R.id.ll5);
		    holder.name5 = (TextView) vi.findViewById(R.id.simpleMember5);
		    holder.detail5 = (TextView) vi.findViewById(R.id.detail5);

		    holder.ll6 = (LinearLayout) vi.findViewById(R.id.ll6);
		    holder.name6 = (TextView) vi.findViewById(R.id.simpleMember6);
		    holder.detail6 = (TextView) vi.findViewById(R.id.detail6);

		    // Slots 7 to 15 repeat the lookups of slots 1 to 6 with higher numbers. Adding a
		    // sixteenth slot would need a new triple here, a field in ViewHolder, an entry in the
		    // hiding loop and a new case in the switch.
		    holder.ll7 = (LinearLayout) vi.findViewById(R.id.ll7);
		    holder.name7 = (TextView) vi.findViewById(R.id.simpleMember7);
		    holder.detail7 = (TextView) vi.findViewById(R.id.detail7);

		    holder.ll8 = (LinearLayout) vi.findViewById(R.id.ll8);
		    holder.name8 = (TextView) vi.findViewById(R.id.simpleMember8);
		    holder.detail8 = (TextView) vi.findViewById(R.id.detail8);

		    holder.ll9 = (LinearLayout) vi.findViewById(R.id.ll9);
		    holder.name9 = (TextView) vi.findViewById(R.id.simpleMember9);
		    holder.detail9 = (TextView) vi.findViewById(R.id.detail9);

		    holder.ll10 = (LinearLayout) vi.findViewById(R.id.ll10);
		    holder.name10 = (TextView) vi.findViewById(R.id.simpleMember10);
		    holder.detail10 = (TextView) vi.findViewById(R.id.detail10);

		    holder.ll11 = (LinearLayout) vi.findViewById(R.id.ll11);
		    holder.name11 = (TextView) vi.findViewById(R.id.simpleMember11);
		    holder.detail11 = (TextView) vi.findViewById(R.id.detail11);

		    holder.ll12 = (LinearLayout) vi.findViewById(R.id.ll12);
		    holder.name12 = (TextView) vi.findViewById(R.id.simpleMember12);
		    holder.detail12 = (TextView) vi.findViewById(R.id.detail12);

		    holder.ll13 = (LinearLayout) vi.findViewById(R.id.ll13);
		    holder.name13 = (TextView) vi.findViewById(R.id.simpleMember13);
		    holder.detail1 = (TextView) vi.findViewById(R.id.detail13);

		    holder.ll14 = (LinearLayout) vi.findViewById(R.id.ll14);
		    holder.name14 = (TextView) vi.findViewById(R.id.simpleMember14);
		    holder.detail14 = (TextView) vi.findViewById(R.id.detail14);

		    holder.ll15 = (LinearLayout) vi.findViewById(R.id.ll15);
		    holder.name15 = (TextView) vi.findViewById(R.id.simpleMember15);
		    holder.detail15 = (TextView) vi.findViewById(R.id.detail15);
		    
		    // Storing the holder as the tag is what lets the else branch skip every findViewById.
		    // The tag must be set before the row is returned, or the next recycle of this view
		    // would get a null holder.
		    vi.setTag(holder);
		  }
		  else
		  {
		   // Recycled views always come from this adapter's own earlier getView calls, and each of
		   // those set a ViewHolder tag, so the cast holds. Content from the previous bind is
		   // still present and is overwritten or hidden below.
		   holder = (ViewHolder) vi.getTag();
		   
		  }
		  
		  
		  // Writes the district name followed by a colon to the log, which makes an empty name
		  // visible in the log as a bare colon.
		  Logger.Log("DISTRICT NAME", singleItem.getDistrictName()+":");
		  // Set on every bind, not only when the row is new, because a recycled row still carries
		  // the previous district's name.
		  holder.districtName.setText(singleItem.getDistrictName());
		  // The leader's first and last names are joined with a space. For "Ann" and "Lee" the
		  // label reads "District Leader:Ann Lee". getDistrictLeader() must not return null, or
		  // this line throws before any companionship text is set.
		  holder.districtLeader.setText("District Leader:"+singleItem.getDistrictLeader().getFirstName()+" "+singleItem.getDistrictLeader().getLastName());

		   // One string buffer is shared by every slot in the switch. Each slot's loop appends to
		   // it, so it has to be emptied between slots; the cases below do that by assigning ""
		   // before every slot after the first.
		   String tmp = "";
		   // getDistrictCompanion() is called again for the switch and in every loop below, so it
		   // must return a list, never null, for each district record. The logged size is the same
		   // value the switch tests.
		   Logger.Log("SIZER", singleItem.getDistrictCompanion().size()+":");
		   // Every slot is hidden first, so a recycled row keeps none of the previous district's
		   // companionships.
		   for (LinearLayout ll : new LinearLayout[] { holder.ll1, holder.ll2, holder.ll3, holder.ll4, holder.ll5, holder.ll6, holder.ll7, holder.ll8,
				   holder.ll9, holder.ll10, holder.ll11, holder.ll12, holder.ll13, holder.ll14, holder.ll15 })
		   {
			   // GONE, unlike INVISIBLE, gives the slot no space in the layout. A district with
			   // two companionships therefore gets a row only as tall as two slots.
			   ll.setVisibility(View.GONE);
		   }
		   // The number of companionships picks how many fixed slots are used. A count of n makes
		   // ll1 to lln visible, and slot k shows companionship k - 1. For example, 4
		   // companionships fill name1 to name4 from indexes 0 to 3. A count of 0, or anything
		   // above 15, matches no case, so every slot stays hidden for this item.
		   switch(singleItem.getDistrictCompanion().size())
			   	{
			      // A single companionship fills only slot 1. Its text uses a different pattern
			      // from the other cases: each member adds a comma and a space before the first
			      // name.
			      case 1:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  // The loop runs once per member of companionship 0. With no members it runs
			    	  // zero times, and name1 is set to the empty string from the declaration
			    	  // above.
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    // For members Sam and Tia, tmp becomes ", Sam, Tia": the first name is
					    // preceded by a comma, and there is no trailing comma. A null first name
					    // is appended as the text "null" by Java string concatenation.
					    tmp += ", "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName(); 
					   }
					   // Setting the text after the loop means the TextView is updated once per
					   // slot rather than once per member.
					   holder.name1.setText(tmp);
			    	  break;
			      case 2:
			    	  // With two companionships, slots 1 and 2 are shown and filled from indexes 0
			    	  // and 1, in the same forms as case 3.
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  // tmp is still the empty string from its declaration, so slot 1 starts clean
			    	  // without an explicit reset. For members Sam and Tia the slot reads " Sam,
			    	  // Tia,": only first names, each with a leading space and a trailing comma.
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
			    	  {
			    		  tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
			    	  }
			    	  holder.name1.setText(tmp);
			    	  // Without this reset, slot 2 would begin with slot 1's text, and name2 would
			    	  // repeat the first companionship before the second.
			    	  tmp = "";
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
			    	  {
			    		  // From slot 2 on, each member contributes first and last name. For Sam
			    		  // Roe and Tia Fox the slot reads " Sam Roe, Tia Fox,", ending in a
			    		  // comma.
			    		  tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+",";
			    	  }
			    	  holder.name2.setText(tmp);
			    	 break;
			      case 3:
			    	  // From here on, each case shows slots 1 to n and calls get(0) to get(n-1).
			    	  // The switch matched the list size exactly, so every index a case uses is
			    	  // below the size and no get call can go out of bounds.
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  tmp = "";
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
			    	  {
			    		  tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
			    	  }
			    	  holder.name1.setText(tmp);
			    	  
			    		  
			    	  // The same reset as in case 2. Each slot's text must start empty before its
			    	  // own members are appended.
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
						    tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+",";
						   }
						   holder.name2.setText(tmp);
						   
							  tmp = "";	  
							  
				  // The third companionship, at index 2, is written to name3 in the full-name
				  // form.
				  for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
							   {
								 tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+",";
							   }
							   holder.name3.setText(tmp);
			    	  break;
			      // Four companionships fill slots 1 to 4. As in case 2, slot 1 relies on tmp
			      // still being empty from its declaration and shows first names only; slots 2 to
			      // 4 show full names.
			      case 4:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  // For a companionship whose member list is empty, this loop does not run,
			    	  // and name1 is set to "". Slot 1 is still visible, so it shows as an empty
			    	  // line.
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   // The fourth companionship (index 3) goes to name4. It is the last
						   // visible slot for this count, so nothing is written to slots 5 to 15.
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
				    	  break;
			      // Five companionships fill slots 1 to 5. Unlike the other cases with more than
			      // one companionship, slot 1 here also gets first and last names.
			      case 5:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    // For members Sam Roe and Tia Fox, name1 becomes " Sam Roe, Tia Fox,".
					    // This is the same form that slots 2 to 5 use in this case.
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getLastName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The fifth companionship (index 4) ends case 5. Slots 6 to 15 stay
						   // hidden by the loop above, and any names they still hold from an
						   // earlier bind are not shown.
						   holder.name5.setText(tmp);
				    	  break;
			      // Six companionships fill slots 1 to 6. Slot 1 returns to the first-name-only
			      // form and again depends on tmp starting empty.
			      case 6:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	 
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The sixth companionship (index 5) is written to name6, the last
						   // visible slot for this count.
						   holder.name6.setText(tmp);
				    	  break;	
			      // Seven companionships fill slots 1 to 7. This follows the same layout as case
			      // 6, with one more full-name slot for index 6.
			      case 7:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	 
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The seventh companionship (index 6) is written to name7. Slots 8 to
						   // 15 keep the GONE state set before the switch.
						   holder.name7.setText(tmp);
				    	  break;
			      // Eight companionships fill slots 1 to 8. From this case on, tmp is reset
			      // explicitly before slot 1 as well, even though it is still empty at this point.
			      case 8:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	  holder.ll8.setVisibility(View.VISIBLE);
			    	 
			    	  // This reset makes slot 1 independent of what happened to tmp before the
			    	  // switch, so the slot's text depends only on companionship 0.
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name7.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(7).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The eighth companionship (index 7) is written to name8, the last
						   // visible slot for eight.
						   holder.name8.setText(tmp);
				    	  break;
			      // Nine companionships fill slots 1 to 9. Each slot after the first repeats the
			      // reset, full-name loop and setText steps with the next index.
			      case 9:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	  holder.ll8.setVisibility(View.VISIBLE);
			    	  holder.ll9.setVisibility(View.VISIBLE);
			    	 
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name7.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(7).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name8.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(8).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The ninth companionship (index 8) is written to name9. Slots 10 to 15
						   // stay hidden.
						   holder.name9.setText(tmp);
				    	  break;
			      // Ten companionships fill slots 1 to 10, in the same pattern as case 9 with
			      // index 9 added.
			      case 10:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	  holder.ll8.setVisibility(View.VISIBLE);
			    	  holder.ll9.setVisibility(View.VISIBLE);
			    	  holder.ll10.setVisibility(View.VISIBLE);
			    	 
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name7.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(7).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name8.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(8).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name9.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(9).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The tenth companionship (index 9) is written to name10, the last
						   // visible slot for ten.
						   holder.name10.setText(tmp);
				    	  break;
			      // Eleven companionships fill slots 1 to 11. Slot 1 shows first names; slots 2 to
			      // 11 show first and last names.
			      case 11:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	  holder.ll8.setVisibility(View.VISIBLE);
			    	  holder.ll9.setVisibility(View.VISIBLE);
			    	  holder.ll10.setVisibility(View.VISIBLE);
			    	  holder.ll11.setVisibility(View.VISIBLE);
			    	 
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name7.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(7).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name8.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(8).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name9.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(9).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name10.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(10).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The eleventh companionship (index 10) is written to name11.
						   holder.name11.setText(tmp);
				    	  break;	  
			      // Twelve companionships fill slots 1 to 12. Every slot past the first uses the
			      // full-name form, with a leading space and a trailing comma for each member.
			      case 12:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	  holder.ll8.setVisibility(View.VISIBLE);
			    	  holder.ll9.setVisibility(View.VISIBLE);
			    	  holder.ll10.setVisibility(View.VISIBLE);
			    	  holder.ll11.setVisibility(View.VISIBLE);
			    	  holder.ll12.setVisibility(View.VISIBLE);
			    	 
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name7.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(7).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name8.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(8).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name9.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(9).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name10.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(10).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name11.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(11).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(11).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(11).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The twelfth companionship (index 11) is written to name12. Slots 13
						   // to 15 remain hidden.
						   holder.name12.setText(tmp);
				    	  break;
			      // Thirteen companionships fill slots 1 to 13, adding index 12 to the pattern of
			      // case 12.
			      case 13:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	  holder.ll8.setVisibility(View.VISIBLE);
			    	  holder.ll9.setVisibility(View.VISIBLE);
			    	  holder.ll10.setVisibility(View.VISIBLE);
			    	  holder.ll11.setVisibility(View.VISIBLE);
			    	  holder.ll12.setVisibility(View.VISIBLE);
			    	  holder.ll13.setVisibility(View.VISIBLE);
			    	 
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name7.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(7).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name8.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(8).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name9.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(9).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name10.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(10).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name11.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(11).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(11).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(11).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name12.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(12).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(12).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(12).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The thirteenth companionship (index 12) is written to name13, the
						   // last visible slot for thirteen.
						   holder.name13.setText(tmp);
				    	  break;
			      // Fourteen companionships fill slots 1 to 14. Only slot 15 stays hidden.
			      case 14:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	  holder.ll8.setVisibility(View.VISIBLE);
			    	  holder.ll9.setVisibility(View.VISIBLE);
			    	  holder.ll10.setVisibility(View.VISIBLE);
			    	  holder.ll11.setVisibility(View.VISIBLE);
			    	  holder.ll12.setVisibility(View.VISIBLE);
			    	  holder.ll13.setVisibility(View.VISIBLE);
			    	  holder.ll14.setVisibility(View.VISIBLE);
			    	 
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name7.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(7).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name8.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(8).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name9.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(9).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name10.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(10).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name11.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(11).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(11).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(11).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name12.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(12).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(12).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(12).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name13.setText(tmp);
						   tmp = "";
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(13).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(13).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(13).getCompanionMember().get(i).getLastName()+","; 
						   }
						   // The fourteenth companionship (index 13) is written to name14.
						   holder.name14.setText(tmp);
				    	 break;
			      // Fifteen companionships use every slot, so this is the only case that leaves no
			      // slot hidden. It reads indexes 0 to 14.
			      case 15:
			    	  holder.ll1.setVisibility(View.VISIBLE);
			    	  holder.ll2.setVisibility(View.VISIBLE);
			    	  holder.ll3.setVisibility(View.VISIBLE);
			    	  holder.ll4.setVisibility(View.VISIBLE);
			    	  holder.ll5.setVisibility(View.VISIBLE);
			    	  holder.ll6.setVisibility(View.VISIBLE);
			    	  holder.ll7.setVisibility(View.VISIBLE);
			    	  holder.ll8.setVisibility(View.VISIBLE);
			    	  holder.ll9.setVisibility(View.VISIBLE);
			    	  holder.ll10.setVisibility(View.VISIBLE);
			    	  holder.ll11.setVisibility(View.VISIBLE);
			    	  holder.ll12.setVisibility(View.VISIBLE);
			    	  holder.ll13.setVisibility(View.VISIBLE);
			    	  holder.ll14.setVisibility(View.VISIBLE);
			    	  holder.ll15.setVisibility(View.VISIBLE);
			    	 
			    	  tmp = "";	  
			    	  for(int i = 0; i< singleItem.getDistrictCompanion().get(0).getCompanionMember().size(); i++)
					   {
					    tmp += " "+singleItem.getDistrictCompanion().get(0).getCompanionMember().get(i).getFirstName()+",";
					   }
			    	   holder.name1.setText(tmp);
			    	   tmp = "";	  
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(1).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(1).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name2.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(2).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(2).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name3.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(3).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(3).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name4.setText(tmp);
						   
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(4).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(4).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name5.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(5).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(5).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name6.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(6).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(6).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name7.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(7).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(7).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name8.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(8).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(8).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name9.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(9).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(9).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name10.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(10).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(10).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name11.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(11).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(11).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(11).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name12.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(12).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(12).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(12).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name13.setText(tmp);
						   tmp = "";	  
						   
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(13).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(13).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(13).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name14.setText(tmp);
						   tmp = "";	  
						   
						   // Index 14 is the highest the switch ever reads, and name15 is the last
						   // slot field in the holder. A district with a sixteenth companionship
						   // therefore matches no case at all, rather than showing fifteen of
						   // them.
						   for(int i = 0; i< singleItem.getDistrictCompanion().get(14).getCompanionMember().size(); i++)
						   {
							tmp += " "+singleItem.getDistrictCompanion().get(14).getCompanionMember().get(i).getFirstName()+" "+singleItem.getDistrictCompanion().get(14).getCompanionMember().get(i).getLastName()+","; 
						   }
						   holder.name15.setText(tmp);
				    	 break;
			        }
			    	   
			    
		  // A new listener is attached on every bind and replaces the one a recycled view carried.
		  // The captured singleItem is therefore always the district this row now shows.
		  holder.addComp.setOnClickListener(new View.OnClickListener() {
			  
				
				@Override
				public void onClick(View arg0) {
				
					// The chosen district is passed through a static field rather than through the
					// Intent. It holds the id of the last district whose add label was tapped, and
					// it is set before the activity is started.
					Controller.SelectedDistrictId = singleItem.getDistrictID();
					Logger.Log("CLICKED DISTRICT LEADER", "DISTRICT ID:"+Controller.SelectedDistrictId);
					// The launch happens only after the id has been stored, so the field already
					// holds this district when the new screen starts.
					startCompanionShipActivity();
				}
			    });
		  
		  // Tapping the leader label does not record which district was tapped. SelectTeacher is
		  // opened without any district id being set here.
		  holder.districtLeader.setOnClickListener(new View.OnClickListener() {
			  
				
				@Override
				public void onClick(View arg0) {
				
					// No field is set before this launch, unlike the add-companionship listener
					// above.
					startTeacherActivity();
				}
			    });
		  
		  
		 
		 

		  // Returned whether it was inflated in this call or recycled. The list view places it at
		  // position.
		  return vi;
		 }
		 
		 
		 /**
		  * Static, so it holds no reference to the adapter and can be attached to any row view as
		  * its tag. A holder belongs to one inflated row and is reused each time that row is
		  * recycled.
		  */
		 public static class ViewHolder {
		  /**
		   * The numbered name fields receive the member text for their slots on each bind.
		   * districtName and districtLeader hold the two header labels, which are rewritten on
		   * every bind.
		   */
		  TextView detail, name1, detail1, name2, detail2, name3, detail3, name4, detail4, name5, detail5, name6, detail6, name7, detail7, name8, detail8, name9, detail9, name10, detail10,
		  name11, detail11, name12, detail12, name13, detail15, name14, detail14, name15, detail13, districtName, districtLeader;
		  /**
		   * The ll fields are the slot containers that the switch shows or hides. Their numbering
		   * matches the name fields, so llk and namek always belong to the same slot.
		   */
		  LinearLayout parent, ll1, ll2, ll3, ll4, ll5, ll6, ll7, ll8, ll9, ll10, ll11, ll12, ll13, ll14, ll15;
		  /**
		   * Holds the view with id addDistrict, the tap target that opens CompanionShipSetup.
		   */
		  TextView addComp;
		  
		 }
		 
		 
			/**
			 * The Intent names the activity class and carries no extras. The district to work on
			 * reaches CompanionShipSetup only through Controller.SelectedDistrictId, which the
			 * click listener sets just before this call.
			 */
			private void startCompanionShipActivity(){
					Intent i = new Intent(ctxt, CompanionShipSetup.class);
					// setFlags replaces any flags already on the Intent; a new Intent has none, so
					// only FLAG_ACTIVITY_NEW_TASK is set. Android requires this flag when
					// startActivity is called from a Context that is not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// The activity is started from the Context kept at construction, not from the
					// tapped view's own context.
					ctxt.startActivity(i);
			    }
			
			/**
			 * Opens SelectTeacher from the leader label. It uses the same FLAG_ACTIVITY_NEW_TASK
			 * rule as startCompanionShipActivity, so it works whatever kind of Context the adapter was
			 * built with.
			 */
			private void startTeacherActivity(){
				// Like the companionship launch, this Intent carries no extras, so SelectTeacher
				// receives no district or leader data from this adapter.
				Intent i = new Intent(ctxt, SelectTeacher.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// Starting from ctxt means the launch behaves the same for every row, whatever
				// view was tapped.
				ctxt.startActivity(i);
		    }
		
	
}
