/*
 * Key/value pair attached to a shop item; getSourceMap flattens a list of them into a HashMap.
 */
package com.cyralix.plantnanny.api;

import java.util.HashMap;

public class Source {

    public String key;
    public String value;

    /**
     * Written as java.util.List because the package's own List class would otherwise be picked; a
     * repeated key keeps its last value.
     */
    static public HashMap<String, String> getSourceMap(java.util.List<Source> list) {

        HashMap<String, String> map = new HashMap<String, String>();
        for (Source src : list) {
            map.put(src.key, src.value);
        }

        return map;
    }

}
