/*
 * Shows a ticket model in an editable TicketPane, with buttons to print only its values or print
 * it in full, save it, export it to Excel and close. Every print or export first reads the model
 * back from the pane and sets its print mode. It then hands the model to the PageDivider and
 * rebuilds the shared PageFormat from the model's page configuration. save returns false here, so
 * the save button reports failure unless a subclass overrides it. When the dialog is not in add
 * mode, the pane's components are disabled once the dialog becomes displayable.
 */
package com.solrinix.tools.tm.print;

import com.solrinix.design.data.PageData;
import com.solrinix.excel.TicketModelToExcel;
import com.solrinix.swing.ZCButton;
import com.solrinix.swing.ZCFixPanel;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.swing.TicketPane;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

public class TicketEditDialog
    extends JDialog {
  protected TicketPane tp;
  protected TicketModel tm;
  /**
   * True when the dialog is for adding; otherwise addNotify makes the pane read-only.
   */
  protected boolean isAdd;
  private PageDivider pageDivider;
  private PageFormat pageFormat = new PageFormat();
  /**
   * Export button; it starts hidden and is shown only through setExportVisable.
   */
  JButton butExport = new ZCButton("导出到Excel");

  public TicketEditDialog(Frame parent, String title, boolean modal,
                          TicketModel tm, double bl, boolean isAdd,
                          boolean showTd, boolean showSave) {
    // The defaults are no conversion and printing in one cell.
    this(parent, title, modal, tm, bl, isAdd, showTd, showSave, false, true);
  }

  public TicketEditDialog(Frame parent, String title, boolean modal,
                          TicketModel tm, double bl, boolean isAdd,
                          boolean showTd, boolean showSave, boolean convert,
                          boolean printInOneCell) {
    super(parent, title, modal);

    // Conversion comes first, so the print-in-one-cell flag, the divider and the pane all work on
    // the converted model. It reassigns the parameter, not the field.
    if (convert) {
      tm = PrintDataConverter.convert(tm, this);
    }

    tm.setPrintInOneCell(printInOneCell);

    setTicketModel(tm);
    this.isAdd = isAdd;
    tp = new TicketPane(tm, bl);
    JButton btnValue = new ZCButton("套打(T)");
    JButton btnClose = new JButton("关闭(C)");
    JButton btnAll = new ZCButton("全打(P)");
    JButton btnSave = new ZCButton("保存(S)");
    // None of these buttons can become the dialog's default button, so pressing Enter does not
    // trigger a print, save or close.
    btnValue.setDefaultCapable(false);
    btnAll.setDefaultCapable(false);
    btnClose.setDefaultCapable(false);
    btnSave.setDefaultCapable(false);

    butExport.setDefaultCapable(false);

    // The value-only button passes false and the full-print button passes true; prepareModel turns
    // this into the print mode.
    btnValue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doPrint(false);
      }
    });
    btnAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doPrint(true);
      }
    });
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    butExport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exportExcel();
      }
    });
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (save()) {
          ZCFixPanel.showMessageDialog(TicketEditDialog.this, "提示", "保存成功");
        }
        else {
          ZCFixPanel.showMessageDialog(TicketEditDialog.this, "提示", "保存失败");
        }
      }
    });
    JScrollPane scroll = new JScrollPane(tp);
    getContentPane().add(scroll);
    getContentPane().add("South",
                         ZCFixPanel.getButtonPane(true,
        new JButton[] {
        btnValue, btnAll, btnSave, butExport, btnClose}));
    // Visibility is applied after the buttons are placed: the value-only and save buttons follow
    // the constructor flags, and export starts hidden.
    btnValue.setVisible(showTd);
    btnSave.setVisible(showSave);
    butExport.setVisible(false);
  }

  private void setTicketModel(TicketModel tm) {
    this.tm = tm;
    if (pageDivider == null) {
      pageDivider = new PageDivider(tm);
    }
    else {
      pageDivider.setModel(tm);
    }
  }

  private void prepareModel(boolean all) {
    // Reads the model back from the pane instead of using the field, so the output reflects what
    // the pane currently holds.
    tm = tp.getTicketModel();
    // 2 为全打，1 为套打
    tm.setPrintModel(all ? TicketModel.PRINT_ALL : TicketModel.PRINT_VALUE);
    // The divider is handed the model again after its print mode changes, so the pages are split
    // from its current state.
    setTicketModel(tm);

    // The shared page format is rebuilt from the page configuration on every call, so earlier
    // calls leave nothing behind.
    PageData rpc = tm.getPageConfig();
    pageFormat.setOrientation(rpc.getPageorient());

    Paper paper = new Paper();
    paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
    paper.setImageableArea(rpc.getImageablex(), rpc.getImageabley(),
                           rpc.getImageablewidth(), rpc.getImageableheight());
    pageFormat.setPaper(paper);
  }

  private void doPrint(boolean all) {
    PrinterJob job = PrinterJob.getPrinterJob();
    // prepareModel must run before the page count is read, because it resets the divider.
    prepareModel(all);

    Book bk = new Book();

    int n = pageDivider.getPageCnt();
    for (int i = 1; i <= n; i++) {
      bk.append(pageDivider.getPrintPageAt(i), pageFormat);
    }
    job.setPageable(bk);

    // Nothing prints if the user cancels the dialog; a printing failure is shown as a message.
    if (job.printDialog()) {
      try {
        job.print();
      }
      catch (Exception ex) {
        ZCFixPanel.showMessageDialog(this, "提示", ex.toString());
      }
    }
  }

  private void exportExcel() {
    // Export always uses the full-print mode, whichever mode was last used for printing.
    prepareModel(true);
    TicketModelToExcel.saveModel2Excel(this, this.tm);
  }

  protected boolean save() {
    return false;
  }

  public TicketPane getTicketPane() {
    return tp;
  }

  public void addNotify() {
    // This runs when the dialog becomes displayable, after the pane is built, so a dialog not in
    // add mode gets its pane disabled then.
    super.addNotify();
    if (!isAdd) {
      componentsDisabled(tp.getComponents());
    }
  }

  public static void componentsDisabled(Component[] comps) {
    // Only the pane's direct children are disabled, plus the view inside any scroll pane among
    // them; deeper nesting is not visited.
    for (int i = 0; i < comps.length; i++) {
      comps[i].setEnabled(false);
      if (comps[i] instanceof JScrollPane) {
        ( (JScrollPane) comps[i]).getViewport().getView().setEnabled(false);
      }
    }
  }

  public void setExportVisable(boolean visible) {
    butExport.setVisible(visible);
  }

}
