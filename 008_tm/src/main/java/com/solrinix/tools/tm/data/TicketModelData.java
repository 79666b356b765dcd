/*
 * Serializable holder that bundles a ticket's name, its vector of printable items and its page
 * settings. The constructor assigns all three through the setters, and the getters return the same
 * references without copying or validation.
 */
package com.solrinix.tools.tm.data;

import com.solrinix.design.data.PageData;

import java.io.Serializable;
import java.util.Vector;

public class TicketModelData implements Serializable {
    private java.util.Vector voObjects;
    private PageData pageData;
    private String ticketName;

    public TicketModelData(String ticketName, Vector vos, PageData pageData) {
        setTicketName(ticketName);
        setVoObjects(vos);
        setPageData(pageData);
    }

    public Vector getVoObjects() {
        return voObjects;
    }

    public void setVoObjects(Vector newVoObjects) {
        voObjects = newVoObjects;
    }

    public void setPageData(PageData newPageData) {
        pageData = newPageData;
    }

    public PageData getPageData() {
        return pageData;
    }

    public void setTicketName(String newTicketName) {
        ticketName = newTicketName;
    }

    public String getTicketName() {
        return ticketName;
    }
}
