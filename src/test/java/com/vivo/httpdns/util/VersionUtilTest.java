/*
 * Checks the package helpers against the Robolectric application, whose package cn.selmeza.flavors
 * has version code 1 and version name 1.0. Before the checks, a metadata bundle is placed into the
 * shadow package manager's package info.
 */
package com.vivo.httpdns.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

    @Test
    public void packageVersionMetadataAndNames() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("channel", "vivo");
        // The bundle is set on the package info that the shadow package manager hands out, so
        // getMetaData reads the channel back from it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("cn.selmeza.flavors")
                .applicationInfo.metaData = metaData;

        assertEquals("cn.selmeza.flavors", VersionUtil.getPackageName(context));
        assertEquals("1", VersionUtil.getVersionCode(context));
        assertEquals("1.0", VersionUtil.getVersionName(context));
        assertEquals("vivo", VersionUtil.getMetaData(context).getString("channel"));

        // Expected short names keep the last half of the dot-separated segments, joined by dashes;
        // for example, a.b.c.d gives c-d. The app's own package gives an empty string, and a null
        // context is accepted.
        assertEquals("", VersionUtil.getShortName(context, "cn.selmeza.flavors"));
        assertEquals("b", VersionUtil.getShortName(context, "a.b"));
        assertEquals("c-d", VersionUtil.getShortName(context, "a.b.c.d"));
        assertEquals("d-e-f", VersionUtil.getShortName(null, "a.b.c.d.e.f"));
        // Other packages are normalized by turning dots into dashes, while the app's own package
        // gives an empty string. An empty package argument falls back to the app's package name.
        assertEquals("com-other-app", VersionUtil.getNormalizedName(context, "com.other.app"));
        assertEquals("", VersionUtil.getNormalizedName(context, "cn.selmeza.flavors"));
        assertEquals("cn.selmeza.flavors", VersionUtil.getPackageOrDefault(context, ""));
    }
}
