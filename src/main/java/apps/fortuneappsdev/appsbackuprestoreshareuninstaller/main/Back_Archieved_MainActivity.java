/*
 * Shows the APK files found in the backup folder, each with its icon, label, version, size, date
 * and whether that package is installed. The user checks rows by tapping or through the adapter's
 * checkbox callback. A running count of checked rows drives the title count and the direction of
 * the select-all toggle. Restore opens the system installer for each checked archive, and delete
 * removes the checked files and rescans the folder. Each resume makes sure the folder exists,
 * rebuilds the list and adapter, and clears the selection.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Back_ArchiveListAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.fragment.FragmentLifecycle;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Back_Archive_Model;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

@SuppressLint("SdCardPath")
public class Back_Archieved_MainActivity extends Fragment implements View.OnClickListener, Back_ArchiveListAdapter.MainActivity,FragmentLifecycle {

	Back_ArchiveListAdapter archiveListAdapter;
	ListView list_restore;
	/**
	 * j counts checked rows and is kept in step by the tap handler, checkselected and selectAll.
	 * count records the list size after a scan or a callback.
	 */
	int j = 0, count = 0;

	ImageView img_serach_apps,img_restore,chk_all,img_delete;
	PackageManager pm;
	PackageInfo pI = null;
	ApplicationInfo aI = null;
	String str;
	/**
	 * Public and static, so it can be read from outside this fragment. It is replaced in
	 * onCreateView and refilled in place by applist.
	 */
	public static ArrayList<Back_Archive_Model> listdata;
	/**
	 * checkbox_check is true when every row is checked, and selectAll reads it to decide whether
	 * to check all rows or clear them.
	 */
	boolean checkbox_check = false,app_installed = false,b_updateText = false,resume = false;
	String sdpath,phonepath,FILE_EXT = ".apk",datePattern = "dd/MM/yyyy";
    int check_no;
    String APPS_BACKUP_FOLDER;
	TextView txt_app_Count;
	File path;
	/**
	 * Holds the same model objects as listdata, added at the same time.
	 */
	ArrayList<Back_Archive_Model> modellist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.back_apps_list_activity,container, false);
		j = 0;
		APPS_BACKUP_FOLDER = getActivity().getResources().getString(R.string.back_app_name);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.font));
		listdata = new ArrayList<Back_Archive_Model>();
		modellist = new ArrayList<Back_Archive_Model>();
		init(v);
		((Back_swap_main) getActivity()).setTabFragmentB(getTag());
		txt_app_Count.setTypeface(tf);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The package counts as installed when the lookup succeeds and not installed on
	 * NameNotFoundException. The result is also stored in app_installed, which applist reads right
	 * after the call.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getActivity().getPackageManager();
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	private void init(View v) {
		txt_app_Count = (TextView) v.findViewById(R.id.txt_app_Count);
		txt_app_Count.setText(getActivity().getResources().getString(R.string.back_app_Restore));

		list_restore = (ListView) v.findViewById(R.id.app_list);
		list_restore.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list_restore.setFocusable(false);

		img_restore = (ImageView) v.findViewById(R.id.img_backup);
		img_serach_apps = (ImageView) v.findViewById(R.id.img_serach_apps);
		chk_all = (ImageView) v.findViewById(R.id.chk_all);
		img_delete = (ImageView) v.findViewById(R.id.img_delete);
		img_delete.setImageResource(R.drawable.back_delete);

		img_restore.setOnClickListener(this);
		img_delete.setOnClickListener(this);
		chk_all.setOnClickListener(this);

		// These buttons stay hidden until visible() runs after the list has been built.
		img_restore.setVisibility(View.INVISIBLE);
		img_delete.setVisibility(View.INVISIBLE);
		chk_all.setVisibility(View.INVISIBLE);

		list_restore.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
					{
						// A tap flips the row's flag and moves j by one. For example, with 3 rows
						// and 2 checked, checking the third makes j 3, equal to the size, so
						// checkbox_check becomes true and the next select-all clears every row.
						Back_Archive_Model mod= listdata.get(position);
						if (mod.isChecked() == false)
						{
							mod.setChecked(true);
							j++;

						} else
						{
							mod.setChecked(false);
							j--;

						}
						int total = listdata.size();
						if(j ==  total)
						{
							checkbox_check = true;
						}
						else
						{
							checkbox_check = false;
						}
						archiveListAdapter.notifyDataSetChanged();
						countApps();
					}

			});
	}


	/**
	 * A new adapter is built over the same listdata each time. The callback lets row checkboxes
	 * report changes to checkselected.
	 */
	public void adapter() 
	{
		archiveListAdapter = new Back_ArchiveListAdapter(getActivity(),R.layout.back_apps_list_row, listdata);
		list_restore.setAdapter(archiveListAdapter);
		archiveListAdapter.setCallback(this);
		archiveListAdapter.notifyDataSetChanged();
	}
	public void applist()
	{
		// Both lists are cleared before the rescan, so rows for files that no longer exist drop
		// out.
		listdata.clear();
		modellist.clear();
		path = Back_swap_main.home;
		// listFiles returns null if the folder is missing or unreadable; the list then stays empty.
		File[] files = path.listFiles(new FileExtensionFilter());
		if (files != null && files.length > 0)
        {
			for (File file : files)
			{
				Bitmap image = null;
				String appuri = null, appVer = null, appname = null;
				String pathName = file.getPath();
				// A name ending in upper-case .APK passes the filter but skips this block, so its
				// row has no icon, name or package.
				if(file.getPath().endsWith(".apk"))
				{
					// Returns null when the file cannot be parsed as a package, and the row then
					// keeps null icon, name and package.
					pI = getActivity().getPackageManager().getPackageArchiveInfo(pathName, PackageManager.GET_ACTIVITIES);
					if (pI != null)
					{
						aI = pI.applicationInfo;
						// Point the info at the archive so icon and label load from the APK file
						aI.sourceDir = pathName;
						aI.publicSourceDir = pathName;
						Drawable icon = aI.loadIcon(getActivity().getPackageManager());
						image = MainActivity.getBitmap(icon);
						appname = getActivity().getPackageManager().getApplicationLabel(aI).toString();
						appuri = aI.packageName;
						appVer = pI.versionName;
					}
				}
				long time = file.lastModified();
                String appSize = getFileSize(file.length());
				String date = getDate(time,datePattern);
				// For example, a versionName of 2.1 becomes v2.1, and a missing or empty one gives
				// just v.
				if(!TextUtils.isEmpty(appVer)) {
					appVer = "v" + appVer;
				} else {
					appVer = "v";
				}

				// The return value is unused here because the call also sets app_installed, which
				// the next line reads.
				appInstalledOrNot(appuri);
				Back_Archive_Model data = 	new Back_Archive_Model(image,appname,appSize,date,appVer,appuri, false,app_installed,pathName);
				listdata.add(data);
				modellist.add(data);
				count = listdata.size();
			}
		}
		visible();
	}

	/**
	 * Picks the largest power of 1024 not above the size. For example, 1,572,864 bytes gives log
	 * ratio 2.06, so the group is 2, and 1572864 / 1024² = 1.5 shows as 1.5 MB. Zero or negative
	 * sizes give 0.
	 */
	public String getFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}

	// method to convert milliseconds to date format
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milliSeconds, String dateFormat) {

		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}
	@Override
	public void checkselected(int position) {
		checkbox_check = false;
		Back_Archive_Model mod= listdata.get(position);
		if (mod.isChecked() == true)
		{
			j++;

		} else

		{
			j--;

		}
		int total = listdata.size();
		if(j ==  total)
		{
			checkbox_check = true;
		}
		else {
			checkbox_check = false;
		}
		count = listdata.size();
		countApps();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_backup:
				// With nothing checked, a toast asks the user to select apps instead.
				if (j != 0) {
					restore();
				} else 
				{
					Toast.makeText( getActivity(),getActivity().getResources().getString(R.string.back_select_apps), Toast.LENGTH_SHORT).show();
				}
				break;
            case R.id.img_delete:
                if (j != 0) {
                	delete();
                } else
                {
                    Toast.makeText(getActivity() ,getActivity().getResources().getString(R.string.back_select_apps), Toast.LENGTH_SHORT).show();
                }
                break;
			case R.id.chk_all:
				selectAll();
				break;

		}
	}

	/**
	 * Opens one installer activity per checked row, in list order, each pointing at the archive
	 * file. check_no ends up as the index of the last checked row. The selection is then cleared
	 * by forcing selectAll into its clearing branch.
	 */
	private void restore() {
		path = Back_swap_main.home;
        for (int i = 0; i < listdata.size(); i++)
		{
			Back_Archive_Model mod= listdata.get(i);
			if (mod.isChecked())
			{
				check_no=i;
				String appuri = mod.getAppUri();
				File file = new File(mod.getAppPath());
				Uri packageURI = Uri.fromFile(file);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.putExtra(Intent.ACTION_PACKAGE_REPLACED, appuri);
				installIntent.setDataAndType(packageURI, "application/vnd.android.package-archive");
				startActivity(installIntent);
			}
		}
		checkbox_check = true;
		selectAll();
	}

	/**
	 * Acts as a toggle: when checkbox_check is false every row is checked and j becomes the size,
	 * and otherwise every row is cleared and j becomes 0. Callers set the flag to true first when
	 * they want it to clear.
	 */
	public void selectAll()
	{
		if (checkbox_check == false)
		{
			for (int i = 0; i < listdata.size(); i++)
			{
				Back_Archive_Model mod = listdata.get(i);
				mod.setChecked(true);
			}
			j= listdata.size();
			checkbox_check = true;
		}
		else
		{
			for (int i = 0; i < listdata.size(); i++)
			{
				Back_Archive_Model mod= listdata.get(i);
				mod.setChecked(false);
			}
			j= 0;
			checkbox_check = false;
		}
		archiveListAdapter.setCallback(this);
		archiveListAdapter.notifyDataSetChanged();
		countApps();
	}
	/**
	 * For example, with j at 3 the title becomes the restore label followed by (03), and with j at
	 * 0 the count is left off.
	 */
	private void countApps() 
	{
	    if (j != 0) {
	        txt_app_Count.setText(getActivity().getResources().getString(R.string.back_app_Restore) + " ("
	                + String.format("%02d", j) + ")");
	    }
	    else {
	        txt_app_Count.setText(getActivity().getResources().getString(R.string.back_app_Restore));
	    }
	}
	
	/**
	 * Rescans the folder, rebuilds the adapter and clears the selection. applist already calls
	 * visible, so the call here repeats it.
	 */
	public void b_updateText()
	{
		path = Back_swap_main.home;
		applist();
		adapter();
		visible();
		b_updateText = true;
		checkbox_check = true;
		selectAll();
	}
	
	/**
	 * Deletes each checked file that still exists, then rescans so the deleted rows disappear. The
	 * host's total label is updated from the new size, so 7 remaining files show as Apps : 07.
	 */
	public void delete() {
		path = Back_swap_main.home;
        for (int i = 0; i < listdata.size(); i++) 
		{
			Back_Archive_Model mod= listdata.get(i);
			if (mod.isChecked() == true)
			{
		         check_no=i;
		        File file = new File(mod.getAppPath());
				if (file.exists())
				{
					file.delete();
				}
			}
		}

		applist();
		adapter();
		checkbox_check = true;
		selectAll();
		Back_swap_main.txt_total_apps.setText("Apps : " + String.format("%02d", listdata.size()));
	}

	@Override
	public void onResume() {
		super.onResume();
        // Creates the backup folder first so that the scan below has a directory to list.
        sdcard();
		path = Back_swap_main.home;
		if(listdata!=null){
			listdata.clear();}
		if(modellist!=null){
			modellist.clear();}
		applist();
		adapter();
		visible();
		// Forces selectAll to clear, so the rebuilt list starts with nothing selected.
		checkbox_check = true;
		selectAll();
	}

	@Override
	public void onPause() {
		super.onPause();

	}


	/**
	 * The restore button is shown even when the list is empty, while select-all and delete appear
	 * only when there is at least one row.
	 */
	public void visible()
	{
		if(listdata.size() > 0)
		{
			list_restore.setVisibility(View.VISIBLE);
			chk_all.setVisibility(View.VISIBLE);
			img_delete.setVisibility(View.VISIBLE);
		}
		else
		{
			chk_all.setVisibility(View.INVISIBLE);
			img_delete.setVisibility(View.INVISIBLE);
		}
		img_restore.setVisibility(View.VISIBLE);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();


	}
	@Override
	public void onPauseFragment() {

	}

	@Override
	public void onResumeFragment() {

	}
    private void sdcard()
    {
        String  packagename = MainActivity.PACKAGE_NAME;
        String mainAppname = getResources().getString(R.string.app_name);
        // The folder is external storage / package name / app name / backup folder name taken from
        // resources, and any missing parent folders are created with it.
        File home = new File(Environment.getExternalStorageDirectory()+"/" +packagename+"/"+mainAppname, APPS_BACKUP_FOLDER);
        if (!home.exists())
        {
           home.mkdirs();
        }
    }

	/**
	 * Accepts only names ending in all lower-case .apk or all upper-case .APK, so a mixed-case
	 * ending such as .Apk is left out.
	 */
	class FileExtensionFilter implements FilenameFilter 
	{
		public boolean accept(File dir, String name)
		{
			return (  name.endsWith(".apk")   || name.endsWith(".APK"));
		}

	}
	
	/**
	 * Orders models by app name using String.compareTo, which is case-sensitive, so upper-case
	 * names sort before lower-case ones.
	 */
	class listdataComparator implements Comparator<Back_Archive_Model>
	{
	     public int compare(Back_Archive_Model left,Back_Archive_Model right) 
	     {
	       return left.getAppName().compareTo(right.getAppName());
	     }
	}
}
