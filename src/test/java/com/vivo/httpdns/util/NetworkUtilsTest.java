/*
 * Checks the network classification helpers using NetworkInfo objects made by Robolectric.
 * Connected mobile subtypes map to generation codes, subtypes with no case fall back to their
 * subtype name, and codes map to display names. The second test feeds shadowed connectivity and
 * Wi-Fi managers into refreshNetworkState, then reads the results through static getters. Each of
 * those asserts depends on the refresh call just before it.
 */
package com.vivo.httpdns.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The object is always marked available. Its detailed and plain states are both CONNECTED or
     * both DISCONNECTED, so the code under test never sees them disagree.
     */
    private static NetworkInfo network(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Shorthand for the type code of a connected mobile network with the given subtype.
     */
    private static int code(int subtype) {
        return NetworkUtils.getNetworkTypeCode(network(ConnectivityManager.TYPE_MOBILE, subtype, true));
    }

    @Test
    public void typeCodesAndNames() {
        assertEquals(NetworkUtils.TYPE_WIFI, NetworkUtils.getNetworkTypeCode(network(ConnectivityManager.TYPE_WIFI, 0, true)));
        assertEquals(NetworkUtils.TYPE_2G, code(TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals(NetworkUtils.TYPE_3G, code(TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals(NetworkUtils.TYPE_4G, code(TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(NetworkUtils.TYPE_5G, code(TelephonyManager.NETWORK_TYPE_NR));
        // Connection state matters before subtype: the same mobile type, when disconnected, is
        // expected to give -4.
        assertEquals(-4, NetworkUtils.getNetworkTypeCode(network(ConnectivityManager.TYPE_MOBILE, 0, false)));

        // Subtypes without a case go by their name.
        NetworkInfo unlisted = network(ConnectivityManager.TYPE_MOBILE, 99, true);
        // setSubtype is not public API on NetworkInfo, so reflection sets subtype 99, which has no
        // case of its own, together with a subtype name.
        ReflectionHelpers.callInstanceMethod(unlisted, "setSubtype", from(int.class, 99), from(String.class, "WCDMA"));
        // The name "WCDMA" falls back to 3G, while a name with no match such as "NEW" gives
        // TYPE_OTHER.
        assertEquals(NetworkUtils.TYPE_3G, NetworkUtils.getNetworkTypeCode(unlisted));
        ReflectionHelpers.callInstanceMethod(unlisted, "setSubtype", from(int.class, 99), from(String.class, "NEW"));
        assertEquals(NetworkUtils.TYPE_OTHER, NetworkUtils.getNetworkTypeCode(unlisted));

        assertEquals("NETWORK_NO", NetworkUtils.networkTypeName(NetworkUtils.TYPE_NONE));
        assertEquals("NETWORK_5G", NetworkUtils.networkTypeName(NetworkUtils.TYPE_5G));
        assertEquals("NETWORK_UNKNOWN", NetworkUtils.networkTypeName(NetworkUtils.TYPE_OTHER));
    }

    @Test
    public void refreshNetworkStateReadsTypeNameAndLocalAddress() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(info).setSSID("home");
        shadowOf(wifi).setConnectionInfo(info);

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, true));
        // With the boolean false the network name is the generic "wifi". With true it becomes the
        // SSID "home" wrapped in double quotes.
        NetworkUtils.refreshNetworkState(context, false);
        assertTrue(NetworkUtils.isWifi());
        assertEquals("wifi", NetworkUtils.getNetworkName());
        assertEquals("192.168.1.23", NetworkUtils.getLocalIp());
        NetworkUtils.refreshNetworkState(context, true);
        assertEquals("\"home\"", NetworkUtils.getNetworkName());

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));
        NetworkUtils.refreshNetworkState(context, false);
        assertTrue(NetworkUtils.isNetwork4G());
        assertEquals("mobile", NetworkUtils.getNetworkName());
        // On mobile the local IP is null, so the Wi-Fi address from the earlier refresh does not
        // carry over.
        assertNull(NetworkUtils.getLocalIp());

        // With no active network, hasNetwork is false and the name is an empty string rather than
        // null.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkUtils.refreshNetworkState(context, false);
        assertFalse(NetworkUtils.hasNetwork());
        assertEquals("", NetworkUtils.getNetworkName());
    }
}
