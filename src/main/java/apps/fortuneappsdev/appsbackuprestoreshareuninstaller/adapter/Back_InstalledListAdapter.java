/*
 * Fills a list of installed-app rows from Back_Installed_Model items, using the same
 * back_apps_list_row layout as the archive adapter. Rows are recycled through a holder kept in the
 * view's tag. On each bind the icon, texts, check box state and archived label are refreshed from
 * the item. A box click stores the new checked state on the item, then reports the row position
 * through the callback set with setCallback.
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
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Back_Installed_Model;

import java.util.List;

public class Back_InstalledListAdapter extends ArrayAdapter<Back_Installed_Model> {

	// Initialize variables
	FragmentActivity fragmentActivity;
	/**
	 * The click handler calls this without a null check, so setCallback must be called before the
	 * list is shown.
	 */
	MainActivity mainActivity;

	/**
	 * resource goes only to the superclass; the row layout is fixed in getView.
	 */
	public Back_InstalledListAdapter(FragmentActivity fragmentActivity, int resource, List<Back_Installed_Model> b_Model) {
		super(fragmentActivity, resource, b_Model);
		this.fragmentActivity=fragmentActivity;
	}

	@SuppressLint("InflateParams")
	public View getView(final int pos, View itemView, ViewGroup parent) {

		Viewholder holder;
		LayoutInflater inflater = (LayoutInflater) fragmentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// pos is final because the click listener captures it to report back.
		final Back_Installed_Model item_raw = getItem(pos);

		// Check whether a recycled row view exists
		if (itemView == null) {
			// layout_inflation
			itemView = inflater.inflate(R.layout.back_apps_list_row, null);
			// The holder avoids repeated findViewById calls when a row is reused.
			holder = new Viewholder();

			// initializing layout components.
			holder.txt_name = (TextView) itemView.findViewById(R.id.txt_name);
			holder.txt_version = (TextView) itemView.findViewById(R.id.txt_version);
			holder.txt_size = (TextView) itemView.findViewById(R.id.txt_size);
			holder.txt_date = (TextView) itemView.findViewById(R.id.txt_date);
			holder.img_icon= (ImageView) itemView.findViewById(R.id.img_icon);
			// The box keeps its backup id, and txt_archived holds the archived label.
			holder.chk_backup=(CheckBox) itemView.findViewById(R.id.chk_backup);
			holder.txt_archived=(TextView) itemView.findViewById(R.id.txt_archived);
			
			//Font
			Typeface tf=Typeface.createFromAsset(fragmentActivity.getAssets(),fragmentActivity.getResources().getString(R.string.font));
		    // The font is created from the R.string.font asset once per inflated row, then applied
		    // to the five text views.
		    holder.txt_name.setTypeface(tf);
		    holder.txt_version.setTypeface(tf);
		    holder.txt_size.setTypeface(tf);
		    holder.txt_date.setTypeface(tf);
		    holder.txt_archived.setTypeface(tf);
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
		holder.chk_backup.setTag(item_raw);
		// The state comes from the model because a recycled box keeps whatever check it last
		// showed.
		holder.chk_backup.setChecked(item_raw.isChecked());
		holder.chk_backup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// The item is taken from the box's tag, not from the captured variable, so it
				// matches the row's current binding.
				Back_Installed_Model r_Model = (Back_Installed_Model) cb.getTag();

				r_Model.setChecked(cb.isChecked());

				// This runs after the model update, so the callback can read the new checked
				// state.
				mainActivity.checkselected(pos);
			}
		});

		//Get Status Archived or Not
		boolean archived=item_raw.isArchived();
		if(archived)
		{
			holder.txt_archived.setText(fragmentActivity.getResources().getString(R.string.back_app_archived));
		}
		else{
			// The text is cleared so a recycled row does not keep an archived label from a
			// different item.
			holder.txt_archived.setText("");
		}
		return itemView;
	}

	// viewholder for holding each items in List
	class Viewholder {
		TextView txt_name, txt_version, txt_size, txt_date,txt_archived;
		ImageView img_icon;
		CheckBox chk_backup;
	}


	/**
	 * Implemented by the host to learn which row's box changed.
	 */
	public interface MainActivity {
		public void checkselected(int pos);
	}

	public void setCallback(MainActivity m) {
		mainActivity = m;
	}
}
