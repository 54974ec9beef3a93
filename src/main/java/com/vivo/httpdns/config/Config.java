/*
 * Plain holder of HttpDNS settings. Each setter stores its value without checks and each getter
 * returns it. provider starts at 1, and the other fields start at zero, false or null until they
 * are set.
 */
package com.vivo.httpdns.config;

/**
 * HttpDNS 的配置，由使用方设置
 */
public class Config {
    // 缓存时间，单位秒
    private long cacheTime;
    private String dataVersion;
    private String accountId;
    private String secret;
    private boolean https;
    private String token;
    // 服务商：1 vivo 自研 VHS，2 阿里云，3 腾讯云，4 百度云
    private int provider = 1;

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getProvider() {
        return provider;
    }

    /**
     * Any int is accepted here, including values outside the listed 1 to 4.
     */
    public void setProvider(int provider) {
        this.provider = provider;
    }
}
