/*
 * Lists uninstall sort choices from Un_SetByItem items, each with an image resource and a label,
 * in the un_sortby_data layout. That layout is also used by the backup sort adapter. A view is
 * inflated only when none is recycled; otherwise its tagged holder is reused, and the font is
 * applied once per new row.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Un_SetByItem;

import java.util.List;

public class Un_CustomeAdapterSortListItem extends ArrayAdapter<Un_SetByItem> {

	public Context context;

	//Initialize variables
	public Un_CustomeAdapterSortListItem(Context context, int resource, List<Un_SetByItem> objects) {
		// The superclass owns the list and serves getItem from it.
		super(context, resource, objects);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View itemView, ViewGroup parent) {
		Viewholder holder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Un_SetByItem item_raw = getItem(position);

		// Check whether a recycled row view exists
		if (itemView == null) {
			// layout_inflation
			itemView = inflater.inflate(R.layout.un_sortby_data, null);
			// The holder lets recycled rows skip the two findViewById calls.
			holder = new Viewholder();

			// initializing layout components.
			holder.list_name = (TextView) itemView.findViewById(R.id.asc_des);
			holder.s_image= (ImageView) itemView.findViewById(R.id.radio_ascName);
			
			itemView.setTag(holder);
			
			//Font
			Typeface tf=Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font));
			// The font comes from the R.string.font asset and is set only on a newly inflated row.
			holder.list_name.setTypeface(tf);
		} else {
			// Reuse the holder of the recycled view
			holder = (Viewholder) itemView.getTag();
		}

		//Get data from Raw
		holder.s_image.setImageResource(item_raw.getSort_img());
		// The label and the image are reassigned on every call, since a recycled row shows stale
		// content until then.
		holder.list_name.setText(item_raw.getListName());
		return itemView;
	}

	// viewholder for holding each items in List
	class Viewholder {
		TextView list_name;
		ImageView s_image;
	}
}
