/*
 * Looks up the app's own package name, meta-data, version code and version name and keeps each in
 * a static field after the first lookup, so later calls ignore the Context passed in. Version code
 * and name cache their failure values too, "-1" and NONE_VERSION_NAME, while an empty package name
 * or missing meta-data is looked up again on the next call. The remaining helpers turn another
 * app's package name into a short tag and return an empty string when it is the caller's own
 * package.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.httpdns.log.HttpDnsLog;

public class VersionUtil {

  /**
   * Package-private; also returned for a null Context.
   */
  static final String NONE_VERSION_NAME = "none_version_name";
  private static final String TAG = "VersionUtil";
  private static String cachedPackageName;
  private static Bundle cachedMetaData;
  private static String cachedVersionCode;
  private static String cachedVersionName;

  public static String getPackageName(Context context) {
    if (TextUtils.isEmpty(cachedPackageName)) {
      cachedPackageName = context.getPackageName();
    }
    return cachedPackageName;
  }

  @Nullable
  public static ApplicationInfo getApplicationInfo(Context context) {
    // GET_META_DATA is requested so the returned info carries the metaData bundle read by
    // getMetaData; null when the package manager is missing or the name is not found.
    final String packageName = context.getPackageName();
    try {
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null) {
        return packageManager
            .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      }
    } catch (PackageManager.NameNotFoundException e) {
      if (HttpDnsLog.logEnabled) {
        HttpDnsLog.error(TAG, "getApplicationInfo", e);
      }
    }
    return null;
  }

  @Nullable
  public static Bundle getMetaData(Context context) {
    if (context == null) {
      return null;
    }
    if (cachedMetaData == null) {
      ApplicationInfo applicationInfo = VersionUtil.getApplicationInfo(context);
      cachedMetaData = applicationInfo != null ? applicationInfo.metaData : null;
    }
    return cachedMetaData;
  }

  @Nullable
  private static PackageInfo getPackageInfo(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null) {
        return packageManager.getPackageInfo(context.getPackageName(), 0);
      }
    } catch (PackageManager.NameNotFoundException e) {
      if (HttpDnsLog.logEnabled) {
        HttpDnsLog.error(TAG, "getPackageInfo", e);
      }
    }
    return null;
  }

  public static String getVersionCode(Context context) {
    if (context == null) {
      return "-1";
    }
    if (cachedVersionCode == null) {
      PackageInfo packageInfo = getPackageInfo(context);
      // Uses the platform's versionCode field; -1 if package info is unavailable, and that "-1"
      // stays cached.
      cachedVersionCode = String.valueOf(packageInfo != null ? packageInfo.versionCode : -1);
    }
    return cachedVersionCode;
  }

  public static String getVersionName(Context context) {
    if (context == null) {
      return NONE_VERSION_NAME;
    }
    if (cachedVersionName == null) {
      PackageInfo packageInfo = getPackageInfo(context);
      if (packageInfo == null || TextUtils.isEmpty(packageInfo.versionName)) {
        cachedVersionName = NONE_VERSION_NAME;
      } else {
        cachedVersionName = packageInfo.versionName;
      }
    }
    return cachedVersionName;
  }

  /**
   * Keeps the last segment of names with up to three parts and otherwise joins later segments with
   * "-": "a.b.c.d" starts at index 2 and gives "c-d", five parts give the last three, and six or
   * more also keep the last three ("a.b.c.d.e.f" gives "d-e-f"). A string made only of dots splits
   * into zero parts and is returned as it is.
   */
  private static String getPackageTail(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return "";
    }
    String tail = "";
    String[] splits = packageName.split("\\.");
    int length = splits.length;
    if (length <= 0) {
      return packageName;
    } else if (length <= 3) {
      // Range from 1 to 3
      return splits[length - 1];
    } else {
      int index = length >= 6 ? length - 3 : 2;
      for (int i = index; i < length; i++) {
        tail = tail + splits[i];
        if (i != length - 1) {
          tail = tail + "-";
        }
      }
    }
    return tail;
  }

  /**
   * A null Context skips the own-package check; otherwise an empty name or the caller's own
   * package yields "".
   */
  public static String getShortName(Context context, String packageName) {
    if (context == null) {
      return getPackageTail(packageName);
    }
    if (!TextUtils.isEmpty(packageName) && !context.getPackageName().equals(packageName)) {
      return getPackageTail(packageName);
    } else {
      return "";
    }
  }

  public static String getPackageOrDefault(Context context, String packageName) {
    // Falls back to the caller's own package when the name is empty or null.
    return TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
  }

  /**
   * Empty or own package gives "", otherwise dots become dashes, so "com.a.b" gives "com-a-b";
   * unlike getPackageTail, all segments are kept.
   */
  public static String getNormalizedName(Context context, String packageName) {
    String name = (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())
        ? "" : packageName);
    return name.replaceAll("\\.", "-");
  }

}
