/*
 * An ArrayList meant for strings, with a way to get its contents as a String array.
 */
package com.zaldeza.frame.server;

import java.util.ArrayList;

/**
 * 字符串列表
 */
public class StringArrayList extends ArrayList {

    public StringArrayList(int initialCapacity) {
        super(initialCapacity);
    }

    public String[] strArray() {
        // Any element that is not a String makes toArray throw ArrayStoreException.
        return (String[]) toArray(new String[size()]);
    }
}
