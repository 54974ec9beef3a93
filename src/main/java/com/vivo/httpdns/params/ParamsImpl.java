/*
 * Builds the query parameters sent with DNS lookups. There are three sets: a per-device set
 * (package, versions, model and market names, country, SDK level), a common set, and a
 * provider-specific set chosen by the config's provider number. The common set adds a fixed code,
 * the config's data version, a persistent uid and an encrypt marker. DeviceInfo reads device
 * values once, in the constructor, and keeps them in ParamEntry objects that the getters and
 * builders read later. Every map write goes through ParamBuilder, which drops entries whose key or
 * value is null or empty, so unset values never appear.
 */
package com.vivo.httpdns.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.util.DeviceUtils;
import com.vivo.httpdns.util.HashUtils;
import com.vivo.httpdns.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device values are collected once per instance, so creating one reads SharedPreferences and may
 * write a new uid. The config is queried on every call rather than cached here.
 */
public class ParamsImpl implements Params {

    private static final String logTag = "ParamsImpl";
    /**
     * Holds the ParamEntry values this class reads; none of them change after the DeviceInfo
     * constructor finishes.
     */
    private final DeviceInfo deviceInfo;
    private final Config config;

    public ParamsImpl(Context ctx, String defPackage, Config config) {
        this.deviceInfo = new DeviceInfo(ctx, defPackage);
        this.config = config;
    }

    @Override
    public String getAppVersion() {
        // Version code as text from VersionUtil, captured at construction.
        return this.deviceInfo.appVersion.getValue();
    }

    @Override
    public Map<String, String> getCommonParams() {
        // Starts from a fresh device map each call, so the four added keys never leak into a later
        // getDeviceParams result. A null or empty data version or uid is dropped rather than sent
        // as an empty value.
        Map<String, String> map = getDeviceParams();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.putParam(map, "code", "BC1011");
        paramBuilder.putParam(map, "dataVersion", this.config.getDataVersion());
        paramBuilder.putParam(map, "uid", getUid());
        paramBuilder.putParam(map, "encrypt", "aes");
        return map;
    }

    @Override
    public String getUid() {
        // Returns the id read or generated when DeviceInfo was built; preferences are not read
        // again here.
        return this.deviceInfo.uid.getValue();
    }

    @Override
    public String getAppPackage() {
        return this.deviceInfo.appPackage.getValue();
    }

    @Override
    public Map<String, String> getDeviceParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        ParamBuilder paramBuilder = new ParamBuilder();
        // Both market-name entries use the key strMarketName, so when the secondary name is set it
        // is put later and replaces the primary one. Entries left null, such as an empty model
        // name, are skipped by the builder.
        paramBuilder.putParamEntry(hashMap, this.deviceInfo.sdkVersion);
        paramBuilder.putParamEntry(hashMap, this.deviceInfo.appVersion);
        paramBuilder.putParamEntry(hashMap, this.deviceInfo.countryCode);
        paramBuilder.putParamEntry(hashMap, this.deviceInfo.modelName);
        paramBuilder.putParamEntry(hashMap, this.deviceInfo.marketName);
        paramBuilder.putParamEntry(hashMap, this.deviceInfo.appPackage);
        paramBuilder.putParamEntry(hashMap, this.deviceInfo.httpDnsVersion);
        paramBuilder.putParamEntry(hashMap, this.deviceInfo.secondaryMarketName);
        return hashMap;
    }

    @Override
    public String getHttpDnsVersion() {
        return this.deviceInfo.httpDnsVersion.getValue();
    }

    private Map<String, String> buildBaiduParams(DnsRequest dnsRequest) {
        HashMap<String, String> hashMap = new HashMap<>();
        ParamBuilder paramBuilder = new ParamBuilder();
        /*
        参数account_id：账号ID
         */
        paramBuilder.putParamEntry(hashMap, new ParamEntry("account_id", this.config.getAccountId()));

        /*
        参数dn：域名
         */
        String host = dnsRequest.getHost();
        // Keyed "dn" here, while the provider-2 and provider-1 builders send the same host as
        // "host".
        paramBuilder.putParamEntry(hashMap, new ParamEntry("dn", host));

        /*
        参数t：过期时间，秒级，当前时间加两小时
         */
        String expiredTime = String.valueOf((System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2));
        // Example: at 5,000,900 ms the integer division drops the 900 ms, giving 5000 s plus 7200
        // s, so t is "12200". The same string feeds the signature below, so both must come from
        // this one computation.
        paramBuilder.putParamEntry(hashMap, new ParamEntry("t", expiredTime));

        // The secret is only checked for emptiness here and is read again from config for the
        // sign. When it is empty, the sign entry is left out and the only trace is an error log,
        // written when logging is on.
        String secret = this.config.getSecret();
        // 签名内容为 host-secret-t
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(logTag, "secret is null");
            }
        } else {
            // Sensitive logging is a separate switch from logEnabled; host and sign are written
            // only when it is on.
            boolean bSensitiveLog = HttpDnsLog.sensitiveLogEnabled;
            if (bSensitiveLog) {
                HttpDnsLog.info(logTag, "host:" + dnsRequest.getHost());
            }
            // With host a.com, secret S and t 12200, the signed text is "a.com-S-12200".
            // Lower-casing keeps the sign in one case whatever case HashUtils returns.
            String signKey = HashUtils.computeSign(dnsRequest.getHost() + "-" + this.config.getSecret() + "-" + expiredTime).toLowerCase();
            ParamEntry paramEntry = new ParamEntry("sign", signKey);
            if (bSensitiveLog) {
                HttpDnsLog.info(logTag, "signKey:" + signKey);
            }
            paramBuilder.putParamEntry(hashMap, paramEntry);
        }

        return hashMap;
    }

    private Map<String, String> buildTencentParams(DnsRequest dnsRequest) {
        HashMap<String, String> hashMap = new HashMap<>();
        ParamBuilder paramBuilder = new ParamBuilder();

        // Host and token are sent only when the config reports HTTPS; otherwise the map carries
        // just alg and ttl. A null or empty token is dropped by the builder.
        if (this.config.isHttps()) {
            paramBuilder.putParamEntry(hashMap, new ParamEntry("dn", dnsRequest.getHost()));
            paramBuilder.putParamEntry(hashMap, new ParamEntry("token", this.config.getToken()));
        }
        paramBuilder.putParamEntry(hashMap, new ParamEntry("alg", "aes"));
        // 参数ttl：请求附带TTL
        paramBuilder.putParamEntry(hashMap, new ParamEntry("ttl", "1"));
        return hashMap;
    }

    /**
     * Picks the builder by config provider number 3, 4, 2 or 1; any other number returns an empty
     * map. Only the provider-3 call is wrapped, so an exception there yields an empty map and a
     * log entry, while exceptions from the other builders reach the caller.
     */
    @Override
    public Map<String, String> getProviderParams(DnsRequest dnsRequest) {
        Map<String, String> providerParams = new HashMap<>();
        if (this.config.getProvider() == 3) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(logTag, "provider: 腾讯供应商");
            }

            try {
                // If this throws, providerParams keeps the empty map created above.
                providerParams = buildTencentParams(dnsRequest);
            } catch (Exception e) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(logTag, "get tencent params exception!", e);
                }
            }
        } else if (this.config.getProvider() == 4) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(logTag, "provider: 百度供应商");
            }
            providerParams = buildBaiduParams(dnsRequest);
        } else if (this.config.getProvider() == 2) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(logTag, "provider: 阿里供应商");
            }
            providerParams = buildAliyunParams(dnsRequest);
        } else if (this.config.getProvider() == 1) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(logTag, "provider: vivo自研VHS");
            }
            providerParams = buildVhsParams(dnsRequest);
        }

        return providerParams;
    }

    /**
     * Same expiry and signing scheme as the provider-4 builder, but without account_id, with the
     * host keyed "host" and the signature keyed "s".
     */
    private Map<String, String> buildAliyunParams(DnsRequest dnsRequest) {
        HashMap<String, String> hashMap = new HashMap<>();
        ParamBuilder paramBuilder = new ParamBuilder();
        /*
        参数host：域名
         */
        paramBuilder.putParamEntry(hashMap, new ParamEntry("host", dnsRequest.getHost()));

        /*
        参数t：过期时间，秒级，当前时间加两小时
         */
        String expiredTime = String.valueOf((System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2));
        paramBuilder.putParamEntry(hashMap, new ParamEntry("t", expiredTime));

        String secret = this.config.getSecret();
        // 签名内容为 host-secret-t
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(logTag, "secret is null");
            }
        } else {
            boolean bSensitiveLog = HttpDnsLog.sensitiveLogEnabled;
            if (bSensitiveLog) {
                HttpDnsLog.info(logTag, "host:" + dnsRequest.getHost());
            }
            String signKey = HashUtils.computeSign(dnsRequest.getHost() + "-" + this.config.getSecret() + "-" + expiredTime).toLowerCase();
            ParamEntry paramEntry = new ParamEntry("s", signKey);
            if (bSensitiveLog) {
                HttpDnsLog.info(logTag, "signKey:" + signKey);
            }
            paramBuilder.putParamEntry(hashMap, paramEntry);
        }

        return hashMap;
    }

    /**
     * Query type 0 adds account_id, type 1 adds query "4", and any other type adds neither. The
     * signature uses computeVhsSign over host-secret-timestamp instead of computeSign.
     */
    private Map<String, String> buildVhsParams(DnsRequest dnsRequest) {
        HashMap<String, String> hashMap = new HashMap<>();
        ParamBuilder paramBuilder = new ParamBuilder();

        if (dnsRequest.getQueryType() == 0) {
            /*
            参数account_id：账号ID
             */
            paramBuilder.putParamEntry(hashMap, new ParamEntry("account_id", this.config.getAccountId()));
        }

        if (dnsRequest.getQueryType() == 1) {
            /*
            参数query
             */
            paramBuilder.putParamEntry(hashMap, new ParamEntry("query", "4"));
        }

        /*
        参数host：host名称
         */
        paramBuilder.putParamEntry(hashMap, new ParamEntry("host", dnsRequest.getHost()));

        /*
        参数timestamp：过期时间，秒级，当前时间加两小时
         */
        String expiredTime = String.valueOf((System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2));
        paramBuilder.putParamEntry(hashMap, new ParamEntry("timestamp", expiredTime));

        String secret = this.config.getSecret();
        // 签名内容为 host-secret-timestamp
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(logTag, "secret is null");
            }
        } else {
            boolean bSensitiveLog = HttpDnsLog.sensitiveLogEnabled;
            if (bSensitiveLog) {
                HttpDnsLog.info(logTag, "host:" + dnsRequest.getHost());
            }
            String signKey = HashUtils.computeVhsSign(dnsRequest.getHost() + "-" + this.config.getSecret() + "-" + expiredTime).toLowerCase();
            ParamEntry paramEntry = new ParamEntry("sign", signKey);
            if (bSensitiveLog) {
                HttpDnsLog.info(logTag, "signKey:" + signKey);
            }
            paramBuilder.putParamEntry(hashMap, paramEntry);
        }

        // forceHttp appears only when the request asks for it; its absence stands for false.
        if (dnsRequest.isForceHttp()) {
            paramBuilder.putParamEntry(hashMap, new ParamEntry("forceHttp", "true"));
        }

        // The package sent as "from" is the one DeviceInfo resolved at construction.
        paramBuilder.putParamEntry(hashMap, new ParamEntry("from", this.deviceInfo.appPackage.getValue()));
        return hashMap;
    }

    @Override
    public void addParam(Map<String, String> params, String key, String value) {
        if (params != null) {
            new ParamBuilder().putParamEntry(params, new ParamEntry(key, value));
        }
    }
	
	/**
	 * Holds the device values as named ParamEntry objects; the private constructor means only
	 * ParamsImpl creates it. An entry stays null when its source is empty, which makes
	 * ParamBuilder skip it.
	 */
	public static final class DeviceInfo {

        public final ParamEntry appPackage = new ParamEntry("strAppPackage", null);
        private final ParamEntry appVersion = new ParamEntry("nAppVersion", null);
        private final ParamEntry httpDnsVersion = new ParamEntry("nHttpDnsVersion", null);
        private final ParamEntry countryCode = new ParamEntry("strCountryCode", null);
        private final ParamEntry sdkVersion = new ParamEntry("nAndroidSdkInt", null);
        private final ParamEntry marketName = new ParamEntry("strMarketName", null);
        private final ParamEntry modelName = new ParamEntry("strVivoModel", null);
        private final ParamEntry secondaryMarketName = new ParamEntry("strMarketName", null);
        private final ParamEntry uid = new ParamEntry("uid", null);

        /**
         * 从Context中获取本机设备的一些信息。直接可以使用的是本机设备的包名。
         */
        private DeviceInfo(Context ctx, String defPackage) {
            // Falls back to defPackage through VersionUtil. The package is used again in the uid
            // seed and as the provider-1 "from" value.
            appPackage.setValue(VersionUtil.getPackageOrDefault(ctx, defPackage));
            appVersion.setValue(VersionUtil.getVersionCode(ctx));
            // A constant version number, stored as text like the other entries.
            httpDnsVersion.setValue(String.valueOf(1800));
            countryCode.setValue(DeviceUtils.getCountryCode());
            // The "" + prefix turns the level into text, and a null market name into the text
            // "null" rather than leaving the entry unset.
            sdkVersion.setValue("" + Build.VERSION.SDK_INT);
            marketName.setValue("" + DeviceUtils.getMarketName());
            String vivoModelName = DeviceUtils.getModelName();
            if (!TextUtils.isEmpty(vivoModelName)) {
                modelName.setValue(vivoModelName);
            }
            String secondaryName = DeviceUtils.getSecondaryMarketName();
            if (!TextUtils.isEmpty(secondaryName)) {
                secondaryMarketName.setValue(secondaryName);
            }

            // The uid lives in the app's private "local-uid" preferences under "uid", so it
            // survives restarts. It is generated only when the stored value is missing or empty.
            SharedPreferences sp = ctx.getSharedPreferences("local-uid",
                                                                            Context.MODE_PRIVATE);
            String id = sp.getString("uid", "");
            if (TextUtils.isEmpty(id)) {
                //生成uid
                String seed = UUID.randomUUID() + ":" + System.nanoTime()
                                        + ":" + appPackage.getValue()
                                        + ":" + secondaryMarketName.getValue()
                                        + ":" + marketName.getValue()
                                        + ":" + appVersion.getValue();
                // nameUUIDFromBytes gives a name-based version 3 UUID in the usual 36-character
                // form; getBytes uses the platform default charset.
                id = UUID.nameUUIDFromBytes(seed.getBytes()).toString();

                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(logTag, "uid：" + id);
                }
                // apply writes in the background; the id is used at once below without waiting for
                // the write to finish.
                sp.edit().putString("uid", id).apply();
            }
            uid.setValue(id);
        }
    }
	
	/**
	 * Stateless helper whose methods return this for chaining; a new instance is made per call.
	 * The map methods skip null or empty keys and values, and the JSON methods log and swallow
	 * JSONException instead of throwing.
	 */
	private static class ParamBuilder {

        public ParamBuilder putAllToJson(JSONObject result, Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    putEntryToJson(result, entry);
                }
            }
            return this;
        }

        public ParamBuilder putEntryToJson(JSONObject result, Map.Entry<String, String> entry) {
            if (entry != null) {
                return putStringToJson(result, entry.getKey(), entry.getValue());
            }
            return this;
        }

        /**
         * Empty strings are skipped here, unlike int and long values, which always reach
         * putValueToJson.
         */
        public ParamBuilder putStringToJson(JSONObject result, String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                return putValueToJson(result, key, value);
            }
            return this;
        }

        public ParamBuilder putIntToJson(JSONObject result, String key, int value) {
            return putValueToJson(result, key, value);
        }

        public ParamBuilder putLongToJson(JSONObject result, String key, long value) {
            return putValueToJson(result, key, value);
        }

        public ParamBuilder putJsonObject(JSONObject result, String key, JSONObject value) {
            return putValueToJson(result, key, value);
        }

        /**
         * A null or empty key or a null value is skipped silently.
         */
        private ParamBuilder putValueToJson(JSONObject result, String key, Object value) {
            if (!(TextUtils.isEmpty(key) || value == null)) {
                try {
                    result.put(key, value);
                } catch (JSONException ignore) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.debug(logTag, "append json exception!", ignore);
                    }
                }
            }
            return this;
        }

        public ParamBuilder putParam(Map<String, String> map, String key, String value) {
            return putPrefixedParam(map, key, value, "");
        }

        public ParamBuilder putParamEntry(Map<String, String> map, Map.Entry<String, String> entry) {
            return putParamEntryWithPrefix(map, entry, "");
        }

        public ParamBuilder putAllParams(Map<String, String> map, Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    putParam(map, param.getKey(), param.getValue());
                }
            }
            return this;
        }

        public ParamBuilder putParamEntryWithPrefix(Map<String, String> map, Map.Entry<String, String> entry,
                                                                        String prefix) {
            if (!(map == null || entry == null)) {
                putPrefixedParam(map, entry.getKey(), entry.getValue(), prefix);
            }
            return this;
        }

        /**
         * The map is not null-checked on this path, so callers of putParam must pass a non-null
         * map. The prefix is prepended to the key: prefix "x_" and key "uid" store under "x_uid".
         */
        public ParamBuilder putPrefixedParam(Map<String, String> map, String key, String value, String prefix) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map.put(prefix + key, value);
            }
            return this;
        }

        /**
         * A null map returns null. A null value is written as the text "none" rather than skipped,
         * unlike the put methods.
         */
        public JSONObject toJson(Map<String, String> params) {
            if (params == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                final String key = entry.getKey();
                String value = entry.getValue();
                if (value == null) {
                    value = "none";
                }
                try {
                    jsonObject.put(key, value);
                } catch (JSONException ignore) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.warn(logTag, "toJson() key: " + key, ignore);
                    }
                }
            }
            return jsonObject;
        }
    }
	
	/**
	 * Mutable map entry with a fixed key. Its value field is package-visible, so it can be set
	 * directly or through setValue. equals matches any Map.Entry with an equal key and value,
	 * including when both are null.
	 */
	public static class ParamEntry implements Map.Entry<String, String> {

        private final String key;
        String value;

        public ParamEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Map.Entry) {
                Map.Entry<?, ?> that = (Map.Entry<?, ?>) o;
                if (objectsEqual(key, that.getKey()) && objectsEqual(value, that.getValue())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the previous value, as Map.Entry requires.
         */
        @Override
        public String setValue(String value) {
            String prevValue = this.value;
            this.value = value;
            return prevValue;
        }

        /**
         * Null-safe equality: two nulls are equal, while a null and a non-null value are not.
         */
        private static boolean objectsEqual(Object a, Object b) {
            return ((a == b) || ((a != null) && a.equals(b)));
        }
    }
	
}
