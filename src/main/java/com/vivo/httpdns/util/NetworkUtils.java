/*
 * Keeps the current network type, a network name and the Wi-Fi local IP in static atomic fields so
 * any thread can read them without a Context. refreshNetworkState fills all three in order: the
 * type from the active NetworkInfo, the name from the same source, then the IP only when the new
 * type is Wi-Fi. The isXxx and hasNetwork checks read just the cached type, so they reflect the
 * last refresh, or TYPE_NONE before the first one, rather than live state. getNetworkTypeCode maps
 * platform type and subtype codes onto the TYPE_ constants used here.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.vivo.httpdns.log.HttpDnsLog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class NetworkUtils {

    public static final int TYPE_NONE = -1;   // 没网
    public static final int TYPE_WIFI = 1;   // wifi 网络
    public static final int TYPE_2G = 2;    // 2g 网络
    public static final int TYPE_3G = 3;   // 3g 网络
    public static final int TYPE_4G = 4;   // 4g 网络
    public static final int TYPE_OTHER = 5;   // 其他数据网络
    /**
     * TYPE_5G is 6, so the codes are not ordered by generation; compare against the named
     * constants rather than by size.
     */
    public static final int TYPE_5G = 6;

    /**
     * Returned by getNetworkTypeCode and stored as the network type; both are below TYPE_NONE, so
     * hasNetwork and isMobileNetwork treat them as no network.
     */
    private static final int ERR_NOT_CONNECTED = -4;
    private static final int ERR_UNAVAILABLE = -5;
    private static final String TAG = "NetworkUtils";

    /**
     * 当前网络类型
     */
    private static AtomicInteger networkType = new AtomicInteger(TYPE_NONE);
    /**
     * Set only by refreshNetworkState; null while the cached type is not Wi-Fi or when no
     * connection info was available.
     */
    private static AtomicReference<String> localIp = new AtomicReference<String>(null);
    /**
     * 网络名称
     */
    private static AtomicReference<String> networkName = new AtomicReference<String>(null);
    /**
     * Raw subtype codes compared with NetworkInfo.getSubtype() in getNetworkTypeCode, alongside
     * the TelephonyManager constants.
     */
    private static final int SUBTYPE_HSPA = 10;
    private static final int SUBTYPE_GSM = 16;
    private static final int SUBTYPE_TD_SCDMA = 17;
    private static final int SUBTYPE_IWLAN = 18;
    private static final int SUBTYPE_NR = 20;


    /**
     * 根据网络类型获取网络名称
     */
    public static String networkTypeName(int type) {
        // TYPE_OTHER, the negative error codes and any unknown value all end as NETWORK_UNKNOWN;
        // only TYPE_NONE gives NETWORK_NO.
        String str = "NETWORK_UNKNOWN";
        switch (type) {
            case TYPE_NONE:
                str = "NETWORK_NO";
                break;
            case TYPE_OTHER:
                break;
            case TYPE_WIFI:
                str = "NETWORK_WIFI";
                break;
            case TYPE_2G:
                str = "NETWORK_2G";
                break;
            case TYPE_3G:
                str = "NETWORK_3G";
                break;
            case TYPE_4G:
                str = "NETWORK_4G";
                break;
            case TYPE_5G:
                str = "NETWORK_5G";
                break;
            default:
                break;
        }
        return str;
    }

    public static void refreshNetworkName(Context context, boolean detailed) {
        // Stores an empty string, not null, when there is no active network; before the first call
        // the cached name is null.
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null) {
            networkName.set(describeNetwork(networkInfo, context, detailed));
        } else {
            networkName.set("");
        }
    }

    public static int getPhoneType(Context context) {
        // -1 when no TelephonyManager is available; otherwise the platform's phone type value.
        int phoneType = -1;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            phoneType = tm.getPhoneType();
        }
        return phoneType;
    }

    /**
     * 根据当前网络环境刷新网络类型的静态变量, 记录当前是4G网络还是其他网络
     *
     * @param context
     */
    public static void refreshNetworkType(Context context) {
        NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
        if (activeNetInfo == null) {
            networkType.set(TYPE_NONE);
        } else {
            // May store ERR_NOT_CONNECTED or ERR_UNAVAILABLE as well as one of the TYPE_
            // constants.
            networkType.set(getNetworkTypeCode(activeNetInfo));
        }
    }

    /**
     * Checks if is 4g.
     *
     * @return true, if is 4g
     */
    public static boolean isNetwork4G() {
        return networkType.get() == TYPE_4G;
    }

    /**
     * Checks if is 5g.
     *
     * @return true
     */
    public static boolean isNetwork5G() {
        return networkType.get() == TYPE_5G;
    }

    /**
     * Checks for network.
     *
     * @return true, if networkType > -1 has net
     */
    public static boolean hasNetwork() {
        // True for every TYPE_ constant except TYPE_NONE, and false for the negative error codes.
        return (networkType.get() > TYPE_NONE);
    }

    /**
     * 是否为移动网络
     */
    public static boolean isMobileNetwork() {
        // Any positive type other than Wi-Fi counts as mobile, including TYPE_OTHER and a type set
        // by markNetworkOther.
        return (networkType.get() > TYPE_NONE && networkType.get() != TYPE_WIFI);
    }

    private static boolean isWifiNetwork() {
        return networkType.get() == TYPE_WIFI;
    }

    /**
     * Checks if is wifi.
     *
     * @return true, if is wifi
     */
    public static boolean isWifi() {
        return networkType.get() == TYPE_WIFI;
    }


    /**
     * 标记当前网络状态为其他网络
     */
    public static void markNetworkOther() {
        // The mark lasts until the next refreshNetworkType and makes hasNetwork and
        // isMobileNetwork return true.
        networkType.set(TYPE_OTHER);
    }

    /**
     * Order matters: the IP step reads the type that refreshNetworkType has just stored. localIp
     * is set to null on every non-Wi-Fi refresh, so a former Wi-Fi address does not linger.
     */
    public static void refreshNetworkState(Context context, boolean detailed) {
        refreshNetworkType(context);
        refreshNetworkName(context, detailed);
        String ip = null;
        // Also true for WiMAX, since getNetworkTypeCode maps it to TYPE_WIFI, so its address is
        // read through WifiManager too.
        if (isWifiNetwork()) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ip = intToIp(wifiInfo.getIpAddress());
            }
        }
        localIp.set(ip);
    }

    public static int getNetworkTypeId() {
        return networkType.get();
    }

    /**
     * 获取当前网络类型
     */
    public static int getNetworkType() {
        return networkType.get();
    }

    /**
     * 获取当前默认的网络
     *
     * @param context
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null both when the service is missing and when either lookup throws; callers
        // treat null as no network.
        NetworkInfo networkInfo = null;
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable t) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(TAG, "get net systemService exception", t);
            }
        }
        if (cm == null) {
            return null;
        }
        try {
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.debug(TAG, "get getActiveNetworkInfo exception", e);
            }
        }
        return networkInfo;
    }

    /**
     * 获取运营商的名字
     *
     * @param context
     */
    public static String getOperatorName(final Context context) {
        // Null when no TelephonyManager is available.
        String operatorName = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            operatorName = telephonyManager.getNetworkOperatorName();
        }
        return operatorName;
    }


    /**
     * 获取网络类型名称
     */
    public static String getNetworkName() {
        return networkName.get();
    }

    public static String getLocalIp() {
        return localIp.get();
    }

    public static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "." + (0xFF & ipAddress >> 16) + "."
                + (ipAddress >> 24 & 0xFF);
    }

    /**
     * Not-connected is checked before not-available, so a network that is both yields -4. WiMAX is
     * grouped with Wi-Fi, and any type that is neither of these nor mobile is TYPE_OTHER.
     */
    public static int getNetworkTypeCode(NetworkInfo info) {
        if (!info.isConnected()) {
            return ERR_NOT_CONNECTED;
        }
        if (!info.isAvailable()) {
            return ERR_UNAVAILABLE;
        }
        int netType = info.getType();
        int netSubtype = info.getSubtype();
        if (netType == ConnectivityManager.TYPE_WIFI
                || netType == ConnectivityManager.TYPE_WIMAX) {
            return TYPE_WIFI;
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            switch (netSubtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case SUBTYPE_GSM:
                    return TYPE_2G;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case SUBTYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case SUBTYPE_TD_SCDMA:
                    return TYPE_3G;

                case TelephonyManager.NETWORK_TYPE_LTE:
                case SUBTYPE_IWLAN:
                    return TYPE_4G;
                case SUBTYPE_NR:
                    return TYPE_5G;
                default:
                    // Unlisted subtypes fall back to the subtype name: a case-insensitive match on
                    // TD-SCDMA, WCDMA or CDMA2000 counts as 3G, anything else as TYPE_OTHER.
                    String subTypeName = info.getSubtypeName();
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        return TYPE_3G;
                    } else {
                        return TYPE_OTHER;
                    }
            }
        }

        return TYPE_OTHER;
    }

    /**
     * Returns "" unless the state is CONNECTED. Without detail the name is just "wifi", "mobile"
     * or "other"; with detail Wi-Fi gives the SSID and mobile gives extra info and subtype name
     * joined by "_", e.g. "x_LTE". Only TYPE_WIFI is checked, so WiMAX is "other" here although
     * getNetworkTypeCode counts it as Wi-Fi.
     */
    private static String describeNetwork(NetworkInfo info, Context context, boolean detailed) {
        String networkName = "";
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            return networkName;
        }

        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            networkName = "wifi";
            if (detailed) {
                try {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // A missing manager, missing connection info or exception during the detailed
                    // lookup keeps the plain "wifi" name rather than an empty one.
                    if (wifiManager == null) {
                        return networkName;
                    }
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo == null) {
                        return networkName;
                    }
                    networkName = wifiInfo.getSSID();
                } catch (Exception e) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.error(TAG, "getNetworkTypeName wifiManager has exception!" + e);
                    }
                }
            }
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            networkName = "mobile";
            if (detailed) {
                networkName = info.getExtraInfo() + "_" + info.getSubtypeName();
            }
        } else {
            networkName = "other";
        }
        if (HttpDnsLog.logEnabled) {
            HttpDnsLog.info(TAG, "network name: " + networkName);
        }
        return networkName;
    }

}
