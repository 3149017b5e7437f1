/*
 * Backs a list of menu rows with two parallel arrays: getView pairs the label at a position with
 * the image resource at the same position. The ArrayAdapter counts rows from the label array, so
 * the image array must be at least as long.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;

public class Back_MenuListAdapter extends ArrayAdapter<String> {

	Context context;
	String[] web;
	Integer[] imageId;

	public Back_MenuListAdapter(Context context, int resource, String[] web, Integer[] imageId) {
		super(context, resource, web);
		this.context = context;
		this.web = web;
		this.imageId = imageId;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// A recycled row is reused as it is and only a missing one is inflated; both views are
		// refilled either way, so no stale label or icon stays.
		if (itemView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.back_menu_row, null);
		}
		((TextView) itemView.findViewById(R.id.txt_menu_item)).setText(web[position]);
		((ImageView) itemView.findViewById(R.id.img_menu_item)).setImageResource(imageId[position]);
		return itemView;
	}
}
