/*
 * Mutable holder for one resolved host: its addresses, type, ttl, time, mode, cache key, and
 * whether it came from the database. Apart from id, every field starts at zero, false or null.
 */
package com.vivo.httpdns.db;

/**
 * 一条域名解析记录，id 为 -1 表示尚未存入数据库
 */
public class DnsRecord {
    private long id = -1L;
    private String host;
    private String[] ips;
    private int type;
    private int ttl;
    // 解析时间，秒级时间戳
    private long time;
    private int mode;
    private String cacheKey;
    private boolean fromDb;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String[] getIps() {
        return ips;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getIps.
     */
    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public boolean isFromDb() {
        return fromDb;
    }

    public void setFromDb(boolean fromDb) {
        this.fromDb = fromDb;
    }
}
