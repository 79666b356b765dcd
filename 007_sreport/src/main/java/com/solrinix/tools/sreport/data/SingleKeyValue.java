/*
 * Holds a string key with an array of decimal sums and can add a second array into it position by
 * position. Total uses one instance as its running per-column accumulator.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class SingleKeyValue
        implements Serializable {

    public SingleKeyValue() {
    }

    public SingleKeyValue(String key, BigDecimal[] value) {
        setKey(key);
        setValue(value);
    }

    public void setKeyValue(String key, BigDecimal[] value) {
        setKey(key);
        setValue(value);
    }

    public boolean equals(String newKey) {
        return key.equals(newKey);
    }

    /**
     * Each element is replaced by its sum with the matching entry, so newValues needs at least as
     * many entries as the stored array; for example [1, 2] plus [3, 4] becomes [4, 6].
     */
    public void upValue(BigDecimal[] newValues) {
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].add(newValues[i]);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValue(BigDecimal[] value) {
        values = value;
    }

    public BigDecimal[] getValue() {
        return values;
    }

    private String key;
    private BigDecimal[] values;
}
