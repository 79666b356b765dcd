package com.solrinix.tools.tm.data;

import com.solrinix.design.data.PageData;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: TicketModelData.java </p>
 * <p>Description: 用于服务器传输的票据整体数据模型，里面包含ticketName，
 * Vector voObjects和PageData</p>
 */

public class TicketModelData implements Serializable{
  /**
   * Carries one ticket's name, objects and page setup for transfer to and from the server.
   */
  private   Vector voObjects;
  private   PageData pageData;
  private   String ticketName;
  static final long serialVersionUID = -8605120000082008001L;

  /**
   * @param tn ticketName
   * @param vos voObjects
   * @param pd pageData
   */
  public TicketModelData(String tn, Vector vos, PageData pd) {
    // Goes through the setters, which store the given references without copying, so later changes
    // to the Vector show through.
    super();
    this.setTicketName(tn);
    this.setVoObjects(vos);
    this.setPageData(pd);
  }

  /**
   * @param newVoObjects the voObjects to set
   */
  public void setVoObjects(Vector newVoObjects) {
    this.voObjects = newVoObjects;
  }

  /**
   * @return the voObjects
   */
  public Vector getVoObjects() {
    return voObjects;
  }

  /**
   * @param newPageData the pageData to set
   */
  public void setPageData(PageData newPageData) {
    this.pageData = newPageData;
  }

  /**
   * @return the pageData
   */
  public PageData getPageData() {
    return pageData;
  }

  /**
   * @param newTicketName the ticketName to set
   */
  public void setTicketName(String newTicketName) {
    this.ticketName = newTicketName;
  }

  /**
   * @return the ticketName
   */
  public String getTicketName() {
    return ticketName;
  }
}
