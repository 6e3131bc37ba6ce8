package com.evlemex.festyvent.model.spotify;

/**
 * A cached spotify response, stored under the name it was requested with.
 */
public class CachedJSONObjects {

    private String key;
    private String result;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
