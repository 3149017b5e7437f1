package apps.fortuneappsdev.appsbackuprestoreshareuninstaller;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = true;
}
