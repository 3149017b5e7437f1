/*
 * Fills a list of archived-app rows from Back_Archive_Model items, reusing recycled row views
 * through a holder kept in each view's tag. Each row shows the item's icon, name, size, date and
 * version, plus a check box bound to the item's checked flag. Clicking the box writes the new
 * state into the item and then passes the row position to the callback registered with
 * setCallback. A shared chk_enabled flag sets whether the boxes accept input for every row drawn
 * afterwards; chkDisable clears it and redraws the list.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Back_Archive_Model;

import java.util.List;

public class Back_ArchiveListAdapter extends ArrayAdapter<Back_Archive_Model> {

	// Initialize variables
	FragmentActivity fragmentActivity;
	/**
	 * Receives the position of each check box click. The click handler calls it without a check,
	 * so setCallback must run before any row can be tapped.
	 */
	MainActivity mainActivity;

	/**
	 * resource is only handed to the superclass; getView always inflates back_apps_list_row
	 * itself.
	 */
	public Back_ArchiveListAdapter(FragmentActivity fragmentActivity, int resource, List<Back_Archive_Model> r_Model) {
		super(fragmentActivity, resource, r_Model);
		this.fragmentActivity=fragmentActivity;
	}

	@SuppressLint("InflateParams")
	public View getView(final int pos, View itemView, ViewGroup parent) {

		Viewholder holder;
		LayoutInflater inflater = (LayoutInflater) fragmentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Back_Archive_Model item_raw = getItem(pos);

		// Check whether a recycled row view exists
		if (itemView == null) {
			// layout_inflation
			itemView = inflater.inflate(R.layout.back_apps_list_row, null);
			// The holder caches the child lookups, so findViewById runs once per inflated row
			// instead of on every bind.
			holder = new Viewholder();

			// initializing layout components.
			holder.txt_name = (TextView) itemView.findViewById(R.id.txt_name);
			holder.txt_version = (TextView) itemView.findViewById(R.id.txt_version);
			holder.txt_size = (TextView) itemView.findViewById(R.id.txt_size);
			holder.txt_date = (TextView) itemView.findViewById(R.id.txt_date);
			holder.img_icon= (ImageView) itemView.findViewById(R.id.img_icon);
			// The box id is chk_backup and the label id is txt_archived because this row layout is
			// shared with the installed-apps adapter; here the label carries the installed status.
			holder.chk_restore=(CheckBox) itemView.findViewById(R.id.chk_backup);
			holder.txt_installed=(TextView) itemView.findViewById(R.id.txt_archived);
			
			//Font
			Typeface tf=Typeface.createFromAsset(fragmentActivity.getAssets(),fragmentActivity.getResources().getString(R.string.font));
		    // The typeface is loaded from the asset path in R.string.font only when a row is
		    // inflated; recycled rows keep the font they already have.
		    holder.txt_name.setTypeface(tf);
		    holder.txt_version.setTypeface(tf);
		    holder.txt_size.setTypeface(tf);
		    holder.txt_date.setTypeface(tf);
		    holder.txt_installed.setTypeface(tf);
		    
			itemView.setTag(holder);
		} else {
			// Reuse the holder of the recycled view
			holder = (Viewholder) itemView.getTag();
		}

		//Get data from Raw
		holder.img_icon.setImageBitmap(item_raw.getAppImage());
		holder.txt_name.setText(item_raw.getAppName());
		holder.txt_size.setText(item_raw.getAppSize());
		holder.txt_date.setText(item_raw.getAppDate());
		holder.txt_version.setText(item_raw.getAppVer());	
		
		
		/** OnClickListener for Check Box**/
		holder.chk_restore.setTag(item_raw);
		// The state is set from the model on every bind, because a recycled box would otherwise
		// still show the previous item's check.
		holder.chk_restore.setChecked(item_raw.isChecked());
		// The flag is read at bind time, so rows drawn after chkDisable come out disabled. Nothing
		// in this class sets it back to true.
		holder.chk_restore.setEnabled(chk_enabled);
		holder.chk_restore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				Back_Archive_Model r_Model = (Back_Archive_Model) cb.getTag();

				// The item is read back from the box's tag, which was set on this bind, so the
				// update lands on the item the row shows now. It is stored before the callback
				// runs, so the callback sees the new state.
				r_Model.setChecked(cb.isChecked());

				mainActivity.checkselected(pos);
			}
		});

		//Get Status Installed or Not
		boolean installed=item_raw.isInstalled();
		if(installed)
		{
			holder.txt_installed.setText(fragmentActivity.getResources().getString(R.string.back_app_Installed));
		}
		else{
			// The empty text clears an installed label a recycled row may still carry from another
			// item.
			holder.txt_installed.setText("");
		}
		return itemView;
	}

	// viewholder for holding each items in List
	class Viewholder {
		TextView txt_name, txt_version, txt_size, txt_date,txt_installed;
		ImageView img_icon;
		CheckBox chk_restore;
	}


	public interface MainActivity {
		public void checkselected(int pos);
	}

	public void setCallback(MainActivity m) {
		mainActivity = m;
	}
	
	boolean chk_enabled = true;

	/**
	 * notifyDataSetChanged makes the visible rows rebind, so they pick up the disabled state at
	 * once.
	 */
	public void chkDisable(){
		chk_enabled = false;
		notifyDataSetChanged();
	}
	
}
