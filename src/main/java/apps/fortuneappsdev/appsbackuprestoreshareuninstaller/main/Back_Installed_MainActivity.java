/*
 * Lists user-installed apps (those whose APK lives under /data/app/), lets the user tick some, and
 * copies each ticked APK into the backup folder at Back_swap_main.home. onCreateView sets up the
 * views and the shared static lists, then starts LoadApplications. That task fills listdata
 * through applist() in the background, then builds the adapter, shows the controls and asks the
 * archived-apps tab to refresh. Selection lives in each model's checked flag and in the static
 * counter k, which item taps, checkselected() and selectAll() adjust and countApps() shows in the
 * header. The backup button runs BackupApplications only when k is non-zero, and that task reports
 * progress to a modal dialog through fields it shares with the dialog's Cancel and Done buttons.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Back_CustomeAdapterSortListItem;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Back_InstalledListAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.fragment.FragmentLifecycle;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Back_Installed_Model;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Back_SetByItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the adapter's MainActivity callback so that row checkbox taps reach checkselected();
 * the FragmentLifecycle hooks are left empty here.
 */
@SuppressWarnings("deprecation")
@SuppressLint("SdCardPath")
public class Back_Installed_MainActivity extends Fragment implements
		 View.OnClickListener,Back_InstalledListAdapter.MainActivity, FragmentLifecycle
		{
	
	/**
	 * Set to listdata.size() after each app is added in applist().
	 */
	public static int count=0;

	/**
	 * Rows the list shows, sorted by label; item clicks, selectAll() and the backup loop all index
	 * into it, and applist() rebuilds it on each load.
	 */
	public static ArrayList<Back_Installed_Model> listdata;
	/**
	 * Receives every model that applist() adds to listdata; applist() does not clear it, but
	 * refresh() does.
	 */
	public static ArrayList<Back_Installed_Model> modellist;
	

	public static ListView list_backup;
	public static ImageView img_delete;
	
	
	
	ImageView img_backup;
	
	
	ImageView chk_all;

	
	/**
	 * True when every row is checked; selectAll() reads it to choose between checking all rows and
	 * clearing them.
	 */
	boolean checkbox_check=false;
	public static Back_InstalledListAdapter installedListAdapter;
	Dialog dialog;
	
	Typeface tf;

	String appName;
	String appuri;
	String appVer;
	String appSize;
	String sdpath;
	String phonepath;
	

	String APPS_BACKUP_FOLDER;
	String FILE_EXT = ".apk";
	/**
	 * Holds the result of the last app_archived() call, which applist() reads right after the call
	 * when it builds the model.
	 */
	boolean app_archived=false;
	boolean listchecked=false;
	
	boolean backupDialog=false;
	
	
	ProgressDialog progressDialog;
	
	
	boolean alertShow=true;
	
	
	
	
	boolean resume=false;
	/**
	 * Guards the refresh button: a refresh clears it and LoadApplications.onPostExecute sets it
	 * again, so taps while a load runs are ignored.
	 */
	boolean refresh=true;
	ProgressBar progressBar;
	
	/**
	 * Number of checked rows; BackupApplications also uses it as the progress bar maximum and as
	 * the divisor of the percentage.
	 */
	public static int k=0;
	public static int st=0;
	
	/**
	 * Set by the dialog's Cancel button; the copy loop checks it before each APK, so a copy
	 * already running finishes but later apps are skipped.
	 */
	boolean cancel_check=false;

	
	TextView txt_app_Count;
	
	
	String datePattern="dd/MM/yyyy";
	
	
	/**
	 * Scratch fields reused by applist() and by the backup loop.
	 */
	PackageInfo pI = null;
	ApplicationInfo aI = null;
	PackageManager pm;
	Back_CustomeAdapterSortListItem sortAdapter;
	ArrayList<Back_SetByItem> sortlst;
	public static ListView sortList;
	
	boolean done=false;

	
	/**
	 * True once an APK has been copied or the backup task has ended; the dialog buttons close the
	 * dialog only while it is set.
	 */
	boolean closeDialog=false;
	
	
	File filesdpath,filephonepath,path;
	
	boolean extpath = true; 
	Back_swap_main activity_swap_main;
	Back_Archieved_MainActivity archieved_MainActivity;

	
	/**
	 * Resets k and both lists before init() registers handlers that use them, and reads
	 * APPS_BACKUP_FOLDER before sdcard() uses it as a folder name.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.back_apps_list_activity, container,false);
		
		k=0;
		APPS_BACKUP_FOLDER = getActivity().getResources().getString(R.string.back_app_name);

			
		sortlst = new ArrayList<Back_SetByItem>();
			
		
		listdata = new ArrayList<Back_Installed_Model>();
		modellist = new ArrayList<Back_Installed_Model>();
			
	
		tf = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.font));

		init(v);
		((Back_swap_main) getActivity()).installed_MainActivity = this;
		
		txt_app_Count.setTypeface(tf);
		// Loading runs asynchronously, so the lists are still empty when sdcard() runs and when
		// the view is returned.
		new LoadApplications().execute();	
		sdcard();
		
		
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	/**
	 * Builds "label-package-version.apk" under Back_swap_main.home and checks that it exists; for
	 * example Notes, a.b.notes and v1.2 give Notes-a.b.notes-v1.2.apk. The result is also stored
	 * in the field.
	 */
	private boolean app_archived(String appName, String appuri, String appVer) {
		File file = new File(Back_swap_main.home+ "/"
				+ appName + "-"+appuri+"-" + appVer + FILE_EXT);
		
		
		if (file.exists()) {
			
			app_archived=true;
		} else {
			app_archived=false;
		}
		return app_archived;
	}

	// Initialize ....
	
	
	private void init(View v)
	{
		
		// Finds the header, buttons and list in the inflated layout, sets this fragment as their
		// click listener, and wires row taps to toggle selection.
		txt_app_Count=(TextView)v.findViewById(R.id.txt_app_Count);

		txt_app_Count.setText(getActivity().getResources().getString(R.string.back_app_BackUp));
		
		this.img_backup = (ImageView)v. findViewById(R.id.img_backup);
	
		
		
		this.img_delete = (ImageView)v.findViewById(R.id.img_delete);

		this.list_backup = (ListView)v.findViewById(R.id.app_list);
		this.chk_all = (ImageView)v.findViewById(R.id.chk_all);
		
		
		// Delete and select-all stay hidden until visible() finds rows to show.
		this.img_delete.setVisibility(View.INVISIBLE);
		this.chk_all.setVisibility(View.INVISIBLE);
		
		this.img_backup.setOnClickListener(this);
		this.img_delete.setOnClickListener(this);
		this.chk_all.setOnClickListener(this);


		// Toggles the tapped row and moves k with it. Then checkbox_check is set only when k
		// equals the row count, so the next select-all tap clears all rows.
		list_backup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				
				Back_Installed_Model mod=listdata.get(position);
				
				if(mod.isChecked()){
					mod.setChecked(false);
					k--;
					
				}else{
					mod.setChecked(true);
					k++;
					
				}
				
				int total = listdata.size();
				
				if(k ==total){
					checkbox_check=true;					
				}else{
					checkbox_check=false;
				}
				
				installedListAdapter.notifyDataSetChanged();
				countApps();
			}

		});

		
	}
	
	
	//count apps show...
	void countApps() {
		// For example, k=3 appends " (03)" to the header text; %02d pads the count to two digits,
		// and k=0 shows the plain header.
		if(k!=0){
			txt_app_Count.setText(getActivity().getResources().getString(R.string.back_app_BackUp)+" ("+String.format("%02d",k)+")");
		}else {
			txt_app_Count.setText(getActivity().getResources().getString(R.string.back_app_BackUp));
		}
	}
	
	/**
	 * Creates external storage/package/app name/backup folder; mkdirs also creates any missing
	 * parents, and an existing folder is left as it is.
	 */
	private void sdcard() {
		
		String packageName = MainActivity.PACKAGE_NAME;
		String mainAppname = getResources().getString(R.string.app_name);
		
		File home = new File(Environment.getExternalStorageDirectory()+"/"+packageName+"/"+mainAppname, APPS_BACKUP_FOLDER);
		if(!home.exists()){
			home.mkdirs();
		}
	}

	
	/* adapter init */
	public void adapter() {
		// A new adapter wraps listdata on each load, with this fragment as callback so that row
		// checkbox taps call checkselected().
		installedListAdapter = new Back_InstalledListAdapter(getActivity(),R.layout.back_apps_list_row, listdata);
		installedListAdapter.setCallback(this);
		list_backup.setAdapter(installedListAdapter);	
		installedListAdapter.notifyDataSetChanged();
		img_delete.setEnabled(true);
	
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.img_backup:
			// Requiring k to be non-zero also keeps the percentage division in doInBackground from
			// dividing by zero.
			if (k!=0) {
				new BackupApplications().execute();
				closeDialog=false;
				cancel_check=false;
			
			}else{
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.back_select_apps),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_delete:
			// Ignored while a load started by an earlier refresh is still running.
			if(refresh){
				refresh();
				refresh=false;
			}
			
			break;
		case R.id.chk_all:
			
			selectAll();
			
		break;
		default:
			break;
		}

	}

	
	
	//Load all apps....

	public void applist() {
		
		// Runs on LoadApplications' background thread. Keeps only apps whose sourceDir starts with
		// /data/app/ and builds one model per app from its icon, label, APK size, first-install
		// date, version and archived flag.
		listdata.clear();

		PackageManager pm = getActivity().getPackageManager();
		List<ApplicationInfo> applist = pm.getInstalledApplications(0);

		
		for (ApplicationInfo app : applist) {

			if (app.sourceDir.startsWith("/data/app/")) {
				
				Bitmap image = null;
				
				appName = (String) pm.getApplicationLabel(app);
				appuri = app.packageName;
				// The size string is for display and the raw byte count is stored beside it in the
				// model.
				appSize = getFileSize(new File(app.sourceDir).length());
				long size=new File(app.sourceDir).length();
				
				// The icon is taken only when the APK at sourceDir parses as an archive; otherwise
				// image stays null.
				pI = getActivity().getPackageManager().getPackageArchiveInfo(app.sourceDir, PackageManager.GET_ACTIVITIES);
			
				if(pI!=null){
					aI = pI.applicationInfo;
					aI.sourceDir = appuri;
					aI.publicSourceDir = appuri;
						
					final Drawable icon = pm.getApplicationIcon(app);
					image = MainActivity.getBitmap(icon);
				}
				
				
				// A blank PackageInfo replaces the archive result, so if the lookup throws,
				// firstInstallTime is 0 and versionName is null instead of values from the parse.
				pI = new PackageInfo();
				try {
					pI = pm.getPackageInfo(app.packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}

				long time=pI.firstInstallTime;
				String appDate=getDate(time,datePattern);
				
				appVer = pI.versionName;
				// Adds the "v" prefix used in backup file names, so 1.2 becomes v1.2, and a null
				// or empty version becomes just "v".
				if (!TextUtils.isEmpty(appVer)) {
					appVer = "v" + appVer;
				} else {
					appVer = "v";
				}

				app_archived(appName, appuri, appVer);
				
				Back_Installed_Model data = new Back_Installed_Model(image, appName, appSize, appDate, appVer, 
						appuri, false, app_archived,size);
				
				listdata.add(data);
				modellist.add(data);
				count =listdata.size();
				
				// The list is re-sorted after every insert, so it stays in label order throughout
				// the loop.
				Collections.sort(listdata, new listdataComparator());
				
			}
		}

	}
	
	
	
	//format convert
	
	
	public String getFileSize(long size) {
		// Returns "0" with no unit for zero or negative sizes, where log10 is undefined.
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB" };
		// digitGroups is the number of whole 1024 steps; for example 1536 gives log ratio about
		// 1.06, so group 1, and 1536/1024 gives "1.5 KB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups))+ " " + units[digitGroups];
	}
	
	
	/**
	 * String.compareTo is case-sensitive, so labels starting with an uppercase letter sort before
	 * lowercase ones.
	 */
	class listdataComparator implements Comparator<Back_Installed_Model>{
		public int compare(Back_Installed_Model o1, Back_Installed_Model o2) {
			return o1.getAppName().compareTo(o2.getAppName());
		}
	}
	
	
	/**
	 * Calendar.getInstance() uses the device's default time zone, so the same instant can show a
	 * different day on another device.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milliSeconds, String dateFormat)
	{
	
	SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
	
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(milliSeconds);
	return formatter.format(calendar.getTime());
	}
	
	
	/**
	 * Clears both lists and the count, closes the host's search bar, detaches the adapter and
	 * reloads; adapter() attaches a fresh adapter when the load ends.
	 */
	private void refresh() {
		
		if(listdata!=null)
		{
			listdata.clear();
		    k=0;
		}
		
		if(modellist!=null){
			modellist.clear();
		}
		
		countApps();
	
		Back_swap_main.r_searchbar.setVisibility(View.GONE);
		
		Back_swap_main.img_serach_apps.setVisibility(View.VISIBLE);
		Back_swap_main.img_menu.setVisibility(View.VISIBLE);
		Back_swap_main.edit_app.setText("");
		
		Collections.sort(modellist, new listdataComparator());
		Collections.sort(listdata, new listdataComparator());
		

		Back_swap_main.searchOpen=false;
		
		list_backup.setAdapter(null);
		new LoadApplications().execute();
		checkbox_check=false;
	}
	
	/**
	 * With checkbox_check false it checks every row and sets k to the row count; otherwise it
	 * unchecks them all and sets k to 0.
	 */
	public void selectAll() 
	{

		
		
		if(!checkbox_check){
			
			for (int i = 0; i < listdata.size(); i++) {
				
				Back_Installed_Model mod = listdata.get(i);
				mod.setChecked(true);
				
			}
			
			k = listdata.size();
			checkbox_check=true;		
		} else {
			for (int i = 0; i < listdata.size(); i++) {
				
				
				Back_Installed_Model mod = listdata.get(i);
				mod.setChecked(false);
				
			}
			k = 0;
			checkbox_check=false;		
			
		}

		installedListAdapter.setCallback(this);
		installedListAdapter.notifyDataSetChanged();
		
		countApps();
	}	

	
	
	/**
	 * Called by the adapter after a row's checkbox has changed, so the new state decides the step:
	 * checked adds one to k and unchecked subtracts one.
	 */
	@Override
	public void checkselected(int position) {
		
		checkbox_check=false;
		
		Back_Installed_Model mod=listdata.get(position);
		if(mod.isChecked()){
			k++;
		}else{
			k--;
		}
		
		int total = listdata.size();
		
		if(k ==total){
			checkbox_check=true;					
		}else{
			checkbox_check=false;
		}
		
		countApps();
		
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	
	/**
	 * Called after each load. Select-all and delete appear only when rows exist, and with none
	 * select-all is removed from the layout while delete keeps its space.
	 */
	public void visible()
	{
		if(listdata.size()>0){
			list_backup.setVisibility(View.VISIBLE);
			chk_all.setVisibility(View.VISIBLE);
			img_delete.setVisibility(View.VISIBLE);
		} else{
			chk_all.setVisibility(View.GONE);
			img_delete.setVisibility(View.INVISIBLE);
		}
		
		img_backup.setVisibility(View.VISIBLE);
	
		
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public void onPauseFragment() {
		
	}

	@Override
	public void onResumeFragment() {
		
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	TextView txt_totalapps;
	TextView txt_appper;
	



	/**
	 * onPreExecute hides the list and shows an empty progress dialog, doInBackground runs
	 * applist(), and onPostExecute rebuilds the UI on the main thread.
	 */
	public class LoadApplications extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progress = null;

		@Override
		protected Void doInBackground(Void... params) {
			
			applist();
			
			
			return null;
		}
		
		

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			// progress is set in onPreExecute, which runs before this step on every execute().
			progress.dismiss();
			adapter();
			
			visible();
			
			update();
			
			
			
			// For example, 7 rows give "Apps : 07".
			Back_swap_main.txt_total_apps.setText("Apps : "+String.format("%02d",listdata.size()));
			
				
			refresh=true;
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			list_backup.setVisibility(View.INVISIBLE);
			progress = ProgressDialog.show(getActivity(), "", "");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	
	
	
		/**
		 * Finds the archived-apps fragment by the tag the host reports and tells it to update; the
		 * call needs that fragment to be added under that tag.
		 */
		public void update()
		{
			String TabOfFragmentB = ((Back_swap_main)getActivity()).getTabFragmentB();
			
			final Back_Archieved_MainActivity fragmentB = (Back_Archieved_MainActivity)getActivity().getSupportFragmentManager().findFragmentByTag(TabOfFragmentB);
			  
			fragmentB.b_updateText();
			
		}

		
		

		public class BackupApplications extends AsyncTask<String, String, String> {
			
			
			
			@Override
			protected void onPreExecute() {
				

				// The dialog is not cancelable, so only the Cancel and Done handlers below close
				// it.
				final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.back_progressbar);
				dialog.setCancelable(false);
				
				txt_processing = (TextView)dialog.findViewById(R.id.txt_backupping);
				txt_processing.setTypeface(tf);
				
				txt_processing.setText(getResources().getString(R.string.back_running));
				
				txt_totalapps = (TextView)dialog.findViewById(R.id.txt_totalapps);
				txt_totalapps.setTypeface(tf);
				
				txt_appper = (TextView)dialog.findViewById(R.id.txt_appper);
				txt_appper.setTypeface(tf);
				
			
				
				prog_copy = (ProgressBar)dialog.findViewById(R.id.prog_copy);
				prog_copy.setProgress(0);
				// The maximum is k because progresscount goes up by one for each APK copied.
				prog_copy.setMax(k);
				prog_copy.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.back_popup_progressbar));
				
				txt_appName = (TextView)dialog.findViewById(R.id.txt_appName);
				txt_appName.setTypeface(tf);
				
				pro_copy_file = (ProgressBar)dialog.findViewById(R.id.pro_copy_file);
				pro_copy_file.setVisibility(View.VISIBLE);
				
				img_cancel = (Button)dialog.findViewById(R.id.img_cancel);
				img_cancel.setTypeface(tf);
				img_cancel.setText(getResources().getString(R.string.back_app_cancel));
				img_cancel.setVisibility(View.VISIBLE);
				img_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel_check=true;
						
						// closeDialog turns true once an APK is copied or the task has ended. Before
						// that, Cancel just sets the flag and the dialog stays open until Done.
						if(closeDialog){
							
							dialog.dismiss();
							refresh();
							
							
						}
						
						// Reset whether or not the dialog was closed.
						progresscount=0;
						closeDialog=false;
						
					}
				});
				
				img_done = (Button)dialog.findViewById(R.id.img_done);
				img_done.setTypeface(tf);
				img_done.setText(getResources().getString(R.string.back_appdone));
				img_done.setVisibility(View.INVISIBLE);
				img_done.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Done shows once the task has ended, when closeDialog is true. It closes
						// the dialog and refreshes the other tab so it shows the new archives.
						if(closeDialog){
							dialog.dismiss();
							update();
							
							
						}
						
						
						progresscount=0;
						installedListAdapter.notifyDataSetChanged();
						closeDialog=false;
					}
				});
				
				
				
				dialog.show();
				
				
				super.onPreExecute();
			}
			
			
			/**
			 * Runs twice for each copied app, once per publishProgress call; it ignores values and
			 * reads the shared fields that doInBackground writes.
			 */
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				prog_copy.setProgress(progresscount);		
				txt_totalapps.setText(numberofapps);
				txt_appper.setText(appPercent);
				
			}
			
			/**
			 * For each checked row, scans the installed apps again to find the matching package
			 * and copies its APK into Back_swap_main.home. An exception during one copy sets
			 * copyFailed and deletes that partial file, then the loop moves on to the next app.
			 */
			@Override
			protected String doInBackground(String... params) {
					
				path=Back_swap_main.home;
				
				
				progresscount=0;
				appsCount=0;
				copyFailed=false;
				
				
				
				for (int i = 0; i < listdata.size(); i++) {
			
					Back_Installed_Model mod=listdata.get(i);
					if(mod.isChecked()){
						
						
						String uri = mod.getAppUri();

						PackageManager pm = getActivity().getPackageManager();
						List<ApplicationInfo> applist = pm.getInstalledApplications(0);

						
						
						for (ApplicationInfo app : applist) {
							if (app.sourceDir.startsWith("/data/app/")) {
							
								
								String appName = (String) pm.getApplicationLabel(app);
								
								
								pI = new PackageInfo();
								try {
									pI = pm.getPackageInfo(app.packageName, 0);
								} catch (PackageManager.NameNotFoundException e) {

									e.printStackTrace();
								}

								
								
								String appVer = pI.versionName;
								
								String appuri = app.packageName;
								
								
						
								
								File f2 = null;
								try{
									if(uri.equals(appuri)){
										
										if(!cancel_check){
										
											File f1 = new File(app.sourceDir);
											// This name must match the one app_archived() builds
											// ("name-package-vVersion.apk"). appVer here has no
											// "v" yet, so "v" is added by hand, and a null
											// versionName adds nothing after it, as there.
											f2 = new File(path + "/" + appName + "-"+ appuri + "-" + "v"+(appVer == null ? "" : appVer)
											+ FILE_EXT);
											f2.createNewFile();
											pro_copy_file.setProgress(0);
											// Try-with-resources closes both streams even when a
											// read or write throws, before the catch deletes f2.
											try (InputStream in = new FileInputStream(f1);
											OutputStream out = new FileOutputStream(f2)) {
												
											copyApps=appName;
												
											
											
										// Transfer bytes from in to out
										byte[] buf = new byte[1024];
										int len;
									
										
										while ((len = in.read(buf)) > 0) {
											
											out.write(buf, 0, len);
												
										}
											
											
											}
										
										
										
										appsCount++;
										
										
										progresscount++;
										
										
	
	// For example, 2 of 5 done gives "02/05" and 2*100/5 = "40%"; integer division truncates, so 1
	// of 3 gives "33%".
	numberofapps=String.format("%02d",appsCount)+"/"+String.format("%02d",k);
	appPercent=appsCount*100/k+"%";
										
										publishProgress(copyApps);
										publishProgress(numberofapps);
										
										// Marks the row archived, so the list shows it once Done
										// calls notifyDataSetChanged.
										mod.setArchived(true);
										closeDialog=true;
									}
								 }
								}catch(Exception e){
									// Catches the whole attempt for this package, including
									// createNewFile and stream errors.
									copyFailed=true;
									if (f2 != null) {
										f2.delete();
									}
								}
							}
						}
				}
					
				}
		
						return null;
			}

			/**
			 * Swaps Cancel for Done and shows the failed text if any copy threw, else the complete
			 * text; closeDialog lets Done close the dialog.
			 */
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progresscount=0;
				
				pro_copy_file.setProgress(0);
				img_done.setText(getResources().getString(R.string.back_appdone));
				pro_copy_file.setVisibility(View.INVISIBLE);
				txt_appName.setText(getResources().getString(copyFailed ? R.string.back_failed : R.string.back_complete));
				txt_processing.setText(getResources().getString(R.string.back_finished));
				img_cancel.setVisibility(View.INVISIBLE);
				
				img_done.setVisibility(View.VISIBLE);
				closeDialog=true;
			}
			
		}


		
		
		// Backup progress state
		
		
		
		
		TextView txt_processing;
		/**
		 * Dialog views, assigned in onPreExecute and used by the progress and finish steps.
		 */
		ProgressBar prog_copy;
		ProgressBar pro_copy_file;
		TextView txt_appName;
		String numberofapps;
		Button img_cancel,img_done;
		/**
		 * Reset to 0 when a run starts, in onPostExecute and by both dialog buttons.
		 */
		int progresscount=0;
		int appsCount=0;
		/**
		 * Cleared when a run starts and set when any copy throws; onPostExecute reads it to pick
		 * the final message.
		 */
		boolean copyFailed=false;
		String copyApps;
		String appPercent;
		
		
	
}
