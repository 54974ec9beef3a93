/*
 * Immutable description of one lookup. The constructor fixes all three values, and nothing checks
 * host for null or queryType for range.
 */
package com.vivo.httpdns.http;

/**
 * 一次域名解析请求
 */
public class DnsRequest {
    private final String host;
    // 0 A 记录（带 account_id），1 AAAA 记录（query=4）
    private final int queryType;
    private final boolean forceHttp;

    public DnsRequest(String host, int queryType, boolean forceHttp) {
        this.host = host;
        this.queryType = queryType;
        this.forceHttp = forceHttp;
    }

    public String getHost() {
        return host;
    }

    public int getQueryType() {
        return queryType;
    }

    public boolean isForceHttp() {
        return forceHttp;
    }
}
