/*
 * Prints a ticket model without any preview. A PageDivider splits the model into pages, and the
 * model's page configuration gives the paper size, imageable area and orientation. setModel
 * rejects null and reuses the divider, so one printer can print several models in turn.
 */
package com.solrinix.tools.tm.print;

import com.solrinix.design.data.PageData;
import com.solrinix.tools.tm.data.TicketModel;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * 此类封装打印动作。
 */
public final class TicketPrinter {
  private TicketModel model = null;
  private PageDivider pageDivider = null;
  private PageFormat pageFormat = new PageFormat();

  public TicketPrinter(TicketModel newtm) {
    setModel(newtm);
  }

  public void setModel(TicketModel newtm) {
    if (newtm == null) {
      throw new NullPointerException("TicketModel can't be null.");
    }
    model = newtm;
    if (pageDivider == null) {
      pageDivider = new PageDivider(model);
    }
    else {
      pageDivider.setModel(this.model);
    }
  }

  /**
   * 打印，不显示打印机选择对话框。
   */
  public void doPrint() throws PrinterException {
    doPrint(false);
  }

  /**
   * 打印，是否显示选择对话框由参数指定。
   * @param isShowDialog - 是否显示
   * @throws PrinterException 打印失败时，如没有打印机
   */
  public void doPrint(boolean isShowDialog) throws PrinterException {
    PrinterJob job = PrinterJob.getPrinterJob();

    // The page format is rebuilt from the configuration on each call, so changes to the model's
    // page settings take effect on the next print.
    PageData rpc = model.getPageConfig();
    pageFormat.setOrientation(rpc.getPageorient());

    Paper paper = new Paper();
    paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
    paper.setImageableArea(rpc.getImageablex(), rpc.getImageabley(),
                           rpc.getImageablewidth(), rpc.getImageableheight());
    pageFormat.setPaper(paper);

    Book bk = new Book();
    int pagecount = pageDivider.getPageCnt();
    // Pages are counted from 1, and each is added to the book with the same format.
    for (int i = 1; i <= pagecount; i++) {
      bk.append(pageDivider.getPrintPageAt(i), pageFormat);
    }
    job.setPageable(bk);

    // With the dialog, a cancel returns quietly without printing; without it, the job prints at
    // once. Any PrinterException from printing reaches the caller.
    if (isShowDialog) {
      if (job.printDialog()) {
        job.print();
      }
    }
    else {
      job.print();
    }
  }
}
