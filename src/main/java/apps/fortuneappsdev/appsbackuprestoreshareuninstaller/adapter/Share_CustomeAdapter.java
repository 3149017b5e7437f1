/*
 * Binds Share_Model items to share_app_list rows: icon, name, size, date, version and a check box.
 * A recycled view reuses its tagged holder, and the font is applied only when a row is inflated. A
 * box click stores the checked state on the tagged item, then calls checkselected on the callback
 * given to setCallback with the row's position.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Share_Model;

import java.util.ArrayList;
import java.util.List;

public class Share_CustomeAdapter extends ArrayAdapter<Share_Model> {

	public Context context;
	/**
	 * This is the same list object passed to the constructor and to ArrayAdapter.
	 */
	private List<Share_Model> modellist=null;
	/**
	 * A separate ArrayList filled from the list at construction. Later changes to the adapter's
	 * list do not appear in it.
	 */
	private ArrayList<Share_Model> arraylist;
	/**
	 * Used by the click handler without a check, so it must be set before a box is tapped.
	 */
	private MainActivity main;

	// Initialize components
	static class Viewholder {
		TextView ap_name, ap_size, ap_date, ap_version;
		ImageView ap_img;
		CheckBox check_box;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View itemView, ViewGroup parent) {

		Viewholder holder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The item is final so it stays fixed for this bind; the listener reads the item back from
		// the box's tag.
		final Share_Model item_raw = getItem(position);

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.share_app_list, null);
			holder = new Viewholder();

			// initializing layout components.
			holder.ap_img = (ImageView) itemView.findViewById(R.id.img_icon);
			holder.ap_name = (TextView) itemView.findViewById(R.id.txt_name);
			holder.ap_size = (TextView) itemView.findViewById(R.id.txt_size);
			holder.ap_date = (TextView) itemView.findViewById(R.id.txt_date);
			holder.ap_version = (TextView) itemView.findViewById(R.id.txt_version);
			holder.check_box=(CheckBox) itemView.findViewById(R.id.chk_backup);
			// The holder is tagged onto the row so a later call with this recycled view can skip
			// the lookups.
			itemView.setTag(holder);
			
			//Font
			Typeface tf=Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font));
		    // Only the four text views get the font; the check box keeps its default face.
		    holder.ap_name.setTypeface(tf);
		    holder.ap_size.setTypeface(tf);
		    holder.ap_date.setTypeface(tf);
		    holder.ap_version.setTypeface(tf);

		} else {
			holder = (Viewholder) itemView.getTag();
		}

		holder.check_box.setTag(item_raw);
		// The state is restored from the model, because recycling would otherwise leave the
		// previous item's check showing.
		holder.check_box.setChecked(item_raw.isChecked());
		holder.ap_name.setText(item_raw.getAppName());
		holder.ap_size.setText(item_raw.getAppSize());
		holder.ap_date.setText(item_raw.getAppDate());
		holder.ap_version.setText(item_raw.getAppversion());
		holder.ap_img.setImageBitmap(item_raw.getAppImage());

		/*** OnClickListener for Checkbox ***/
		 holder.check_box.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                CheckBox cb = (CheckBox) v;
	                Share_Model model = (Share_Model) cb.getTag();	             
	                // The model is updated before the callback, so the host sees the new state
	                // when it is notified.
	                model.setChecked(cb.isChecked());
	                main.checkselected(position);
	            }
	        });
		return itemView;
	}

	// Initialize variables
	public Share_CustomeAdapter(Context context, int resource, List<Share_Model> objects) {
		super(context, resource, objects);
		this.context = context;		
		modellist=objects;
		arraylist=new ArrayList<Share_Model>();
		// addAll copies the element references, so arraylist and modellist hold the same
		// Share_Model objects.
		arraylist.addAll(modellist);
		
	}

	/*** MainActivity For CheckBox ***/
	public interface MainActivity {
		public void checkselected(int position);
	}

	/**
	 * This replaces any earlier callback; there is only one at a time.
	 */
	public void setCallback(MainActivity main) {
		this.main = main;
	}
}
