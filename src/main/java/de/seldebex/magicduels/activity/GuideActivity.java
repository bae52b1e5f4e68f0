/*
 * In-game guide: a list holds character entries and an other section of runes, combos and effects,
 * and picking an entry fills a scrolling panel with icon, title and description rows. Setup builds
 * parallel label and icon arrays that the adapter reads by position, where an icon of -1 marks a
 * section divider. The selected position is kept so the adapter can highlight it and so a repeated
 * tap is ignored. setupList(-1) shows only the large app icon as a start page.
 */
package de.seldebex.magicduels.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.objects.Enumerations;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	private ArrayList<String> charNames;
	private CharAdapter adapter;
	private LinearLayout ll_data;
	private ScrollView scroll_data;
	private ListView listV;
	private String[] strings;
	private int[] arr_images;
	/**
	 * Position of the highlighted row; -1 means none, so nothing is highlighted at start.
	 */
	private int prevSelected = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		// These labels are read before the list is built because initialiseViewsNStuff uses them
		// as entries and setupList later matches row text against them.
		s_Runes = getResources().getString(R.string.guide_runes);
		s_Combos = getResources().getString(R.string.guide_combos);
		s_Effects = getResources().getString(R.string.guide_effects);
		
		initialiseViewsNStuff();
		
		setupClickListener();
		
		setupList(-1);
	}

	private void setupClickListener() {
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				//ignore divider
				if(arr_images[pos]== -1 || pos == prevSelected) 
					return;
				
				prevSelected = pos;
				// Redraws the rows so the highlight moves to the new position.
				adapter.notifyDataSetChanged();
				
				setupList(pos);
			}
		});
	}

	private void initialiseViewsNStuff() {
		charNames = new ArrayList<String>();
		ll_data = (LinearLayout)findViewById(R.id.ll_guide);
		scroll_data = (ScrollView)findViewById(R.id.scroll_guide);
		listV = (ListView) findViewById(R.id.list_dateStats);
		
		ArrayList<listContent> listItems = new ArrayList<listContent>();
		// Row 0 is the characters divider, so character k of the full list sits at row k+1;
		// setupList relies on this offset.
		listItems.add(new listContent(-1,getResources().getString(R.string.guide_characters)));
		ArrayList<Enumerations.Chars> charlist = DataInterface.getFullCharList();
		for (Enumerations.Chars c : charlist) {
			charNames.add(c.getName(getResources()));
			listItems.add(new listContent(c.getIconID(), c.getName(getResources())));
		}
		
		//add other section
		listItems.add(new listContent(-1, getResources().getString(R.string.guide_other)));
		listItems.add(new listContent(R.drawable.rune_agi, s_Runes));
		// The combos row uses the icon id of the trippleHit combo as its picture.
		listItems.add(new listContent(Enumerations.Combos.trippleHit.getID(), s_Combos));
		listItems.add(new listContent(R.drawable.icon_effect, s_Effects));
		
		//arrange list items into string and imgres arrays
		strings = new String[listItems.size()];
		arr_images = new int[listItems.size()];
		int counter = 0;
		for (listContent content : listItems) {
			strings[counter] = content.string;
			arr_images[counter] = content.iconId;
			counter++;
		}
		
		adapter = new CharAdapter(getApplicationContext(), R.layout.guide_list_line, strings);
		listV.setAdapter(adapter);

	}
	
	private String s_Runes;
	private String s_Combos;
	private String s_Effects;
	
	private void setupList(int which) {		
		
		ll_data.removeAllViews();
		scroll_data.scrollTo(0, 0);
		
		if(which == -1) {
			ImageView img = new ImageView(getApplicationContext());
			img.setImageResource(R.drawable.icon_large);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setAdjustViewBounds(true);
			ll_data.addView(img);
		} else if(charNames.contains(listV.getItemAtPosition(which))) {
			ArrayList<Enumerations.Chars> charlist = DataInterface.getFullCharList();
			Enumerations.Chars c = charlist.get(which-1);
			// Only spell icons get the spell-icon frame background; every other section passes
			// false.
			for (Enumerations.Spells s : c.SpellList) 
				writeData(s.getName(getResources()), s.getDescription(getResources()), s.getIconID(),true);
		} else if(listV.getItemAtPosition(which).equals(s_Runes)){
			for (Enumerations.Runes r : Enumerations.Runes.values()) 
				writeData(r.getName(getResources()), r.getDescription(getResources()), r.ID,false);
		} else if(listV.getItemAtPosition(which).equals(s_Effects)) {
			for (Enumerations.Effects effect : Enumerations.Effects.values()) {
				String desc = effect.getDescription(getResources());
				// Effects without a description are left out of the page.
				if(desc!=null)
					writeData(effect.getName(getResources()), desc , effect.getID(),false);
			}
		} else if(listV.getItemAtPosition(which).equals(s_Combos)) {
			// The combos page opens with a general multi-hit entry and ends with a level-up entry
			// around the per-combo rows.
			writeData(getResources().getString(R.string.guide_multihit),
					getResources().getString(R.string.desc_combo_multihit),
					Enumerations.Combos.trippleHit.getID(),false);
			
			for (Enumerations.Combos combo : Enumerations.Combos.values()) {
				String desc = combo.getDescription(getResources());
				String name = combo.getName(getResources());
				// A trailing exclamation mark is dropped from combo names for display, and combos
				// without a description are skipped below.
				if(name.endsWith("!")) 
					name = name.substring(0, name.length()-1);
				
				if(desc!=null)
					writeData(name,desc,combo.getID(),false);
			}
			
			writeData(getResources().getString(R.string.guide_levelup),
					getResources().getString(R.string.desc_combo_levelup),
					R.drawable.effect_levelup10,false);
		} else {
			// Reached when the row text matches no known label.
			Log.e(getClass().getSimpleName(), "Unknown selection");
		}
	}
	
	private void writeData(String title, String desc, int imgRes,boolean background) {
		// With ll_data as root, inflate attaches the new item and returns ll_data itself, so the
		// lookups below search every item added so far and find the first view still carrying each
		// id.
		LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.guide_subitem,ll_data);
		FrameLayout fl = (FrameLayout) ll.findViewById(R.id.fl_imageholder);
		TextView tv_desc = (TextView) ll.findViewById(R.id.tv_desc);
		TextView tv_title = (TextView) ll.findViewById(R.id.tv_title);
		ImageView img = (ImageView) ll.findViewById(R.id.img_Icon);
		
		if(background)
			fl.setBackgroundResource(R.drawable.spellicon);
		
		img.setImageResource(imgRes);
		
		tv_desc.setText(desc);
		tv_title.setText(title);
		
		//clear ids so the next inflated item is found by findViewById
		fl.setId(0);
		tv_desc.setId(0);
		img.setId(0);
		tv_title.setId(0);
	}
	
	/**
	 * helper class for list content
	 *
	 */
	private class listContent {
		public int iconId;
		public String string;
		public listContent(int iconId, String string) {
			this.iconId = iconId;
			this.string = string;
		}
	}
	
	/**
	 * list adapter showing an icon next to each entry
	 *
	 */
	private class CharAdapter extends ArrayAdapter<String> {

		public CharAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		/**
		 * Drop-down rows use the same row layout as the list.
		 */
		@Override public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			//same used
			return getView(position, convertView, parent);
		}
		
		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// A fresh row is inflated on every call; convertView is not reused.
			View row = inflater.inflate(R.layout.guide_list_line, parent, false);
			TextView label = (TextView)row.findViewById(R.id.tv_item);
			label.setText(strings[position]);
			
			ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
			if(arr_images[position]== -1) {
				//divider rows have no icon
				icon.setVisibility(View.GONE);
			} else
				icon.setImageResource(arr_images[position]);
			
			// Only the row at prevSelected gets the highlight colour.
			if(position == prevSelected)
				row.setBackgroundColor(getResources().getColor(R.color.guide_selection));
			else
				row.setBackgroundColor(Color.TRANSPARENT);
			
			return row;
		}
	}
	
}
