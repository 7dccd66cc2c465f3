/*
 * Keeps a plugin's named parameters in a LinkedHashMap; adding a key again replaces its value but
 * keeps its first position.
 */
package com.lanteno.common.utils.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named parameters handed to a plugin. Keys keep their insertion order.
 */
public class PluginParams {

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public Set<String> getParamKeys() {
        return params.keySet();
    }

    /**
     * Returns the live map, not a copy, so changes made through it show in every other getter.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
