/*
 * Reads four system properties through SystemProps with an empty string as the default. Each
 * getter therefore returns that default, not null, when the property is unset or the reflective
 * call fails.
 */
package com.vivo.httpdns.util;

/**
 * 设备信息，取自系统属性，没有时为空串
 */
public final class DeviceUtils {
    private static final String PROP_COUNTRY_CODE = "ro.product.country.region";
    private static final String PROP_MARKET_NAME = "ro.vivo.market.name";
    private static final String PROP_MODEL_NAME = "ro.vivo.product.model";
    private static final String PROP_SECONDARY_MARKET_NAME = "ro.vivo.internet.name";

    public static String getCountryCode() {
        return SystemProps.get(PROP_COUNTRY_CODE, "");
    }

    public static String getMarketName() {
        return SystemProps.get(PROP_MARKET_NAME, "");
    }

    public static String getModelName() {
        return SystemProps.get(PROP_MODEL_NAME, "");
    }

    public static String getSecondaryMarketName() {
        return SystemProps.get(PROP_SECONDARY_MARKET_NAME, "");
    }
}
