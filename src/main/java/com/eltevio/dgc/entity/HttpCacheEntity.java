/*
 * Cache row that pairs a request key with the raw response text; the key is stored in the field
 * id.
 */
package com.eltevio.dgc.entity;

/**
 * 缓存的一个应答：键由地址和参数组成
 */
public class HttpCacheEntity {
    private String id;
    private String result;

    public HttpCacheEntity() {
    }

    public HttpCacheEntity(String key, String result) {
        this.id = key;
        this.result = result;
    }

    public String getKey() {
        return id;
    }

    public String getResult() {
        return result;
    }

    /**
     * 地址加上按顺序排列的参数名和值
     */
    public static String setHttpKey(String url, Object... keyValuePairs) {
        StringBuilder key = new StringBuilder(url);
        // Pairs are read in order, and an unpaired last key is skipped. ("u", "a", 1, "b", 2)
        // gives u?a=1&b=2, and ("u", "a") gives just u. Values are not URL-encoded.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            key.append(i == 0 ? '?' : '&').append(keyValuePairs[i]).append('=').append(keyValuePairs[i + 1]);
        }
        return key.toString();
    }
}
