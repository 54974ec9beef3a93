/*
 * Supplies the pieces of a request's parameters. Only getProviderParams depends on the request,
 * and addParam writes one key and value into the caller's map.
 */
package com.vivo.httpdns.params;

import com.vivo.httpdns.http.DnsRequest;

import java.util.Map;

/**
 * 请求参数
 */
public interface Params {
    String getAppVersion();

    Map<String, String> getCommonParams();

    String getUid();

    String getAppPackage();

    Map<String, String> getDeviceParams();

    String getHttpDnsVersion();

    Map<String, String> getProviderParams(DnsRequest dnsRequest);

    void addParam(Map<String, String> params, String key, String value);
}
