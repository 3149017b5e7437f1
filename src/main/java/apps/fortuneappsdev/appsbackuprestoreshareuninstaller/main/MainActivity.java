/*
 * Start screen with three buttons, each opening another screen and then closing this one. It also
 * stores the app's package name in a static field and offers a helper that turns any drawable icon
 * into a bitmap.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;

public class MainActivity extends Activity implements View.OnClickListener {

	public static String PACKAGE_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// PACKAGE_NAME stays null until this activity has been created once.
		PACKAGE_NAME = getPackageName();
		findViewById(R.id.btn_backup).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_uninstall).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Backup is the default, so any clicked view other than share or uninstall opens
		// Back_swap_main.
		Class<?> screen = Back_swap_main.class;
		if (v.getId() == R.id.btn_share) {
			screen = Share_Activity.class;
		} else if (v.getId() == R.id.btn_uninstall) {
			screen = Un_Activity.class;
		}
		startActivity(new Intent(this, screen));
		finish();
	}

	/** The icon as a bitmap: adaptive and vector icons are drawn at their own size. */
	public static Bitmap getBitmap(Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		// Math.max keeps each side at least 1 pixel, because createBitmap rejects zero or negative
		// sizes, which a drawable without an intrinsic size reports as -1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
				Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return bitmap;
	}
}
