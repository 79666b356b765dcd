package com.solrinix.tools.sreport.data;

import java.io.Serializable;

/**
 * 页合计.
 * */
public class PageTotal extends Total implements Serializable {
    /**
     * The class version Unique ID for serialization interface.
     */
    static final long serialVersionUID = 8651288889992060531L;

    public PageTotal() {
        super();
    }

    public PageTotal(final int[] totalItems) {
        super(totalItems);
        // Label cell of the page-total row, centered.
        setSubTotal(new RDataItem("页合计", RDataItem.ALIGN_CENTER));
    }
}
