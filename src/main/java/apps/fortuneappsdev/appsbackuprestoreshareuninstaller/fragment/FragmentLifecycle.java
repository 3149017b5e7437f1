/*
 * Callbacks a fragment implements to react to being paused or resumed.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.fragment;

public interface  FragmentLifecycle {
    public void onPauseFragment();
    public void onResumeFragment();
}
