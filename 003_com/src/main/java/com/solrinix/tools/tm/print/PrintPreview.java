/*
 * Shows a ticket model one page at a time in a modal dialog, and lets the user page through it,
 * change the page setup and print it. A PageDivider splits the model into pages, and pageNo,
 * counted from 1, selects which page panel is shown. The navigation buttons are enabled only where
 * moving keeps pageNo between 1 and the page count. Page setup and printing both rebuild the
 * shared PageFormat from the model's page configuration. A setup chosen in the dialog is written
 * back into that configuration, so the next page split and print use it.
 */
package com.solrinix.tools.tm.print;

import com.solrinix.design.data.PageData;
import com.solrinix.design.gui.ZCGUITool;
import com.solrinix.swing.ZCButton;
import com.solrinix.swing.ZCFixPanel;
import com.solrinix.tools.tm.ResourceLoader;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.util.ToolKits;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class PrintPreview extends JDialog {
    /**
     * Resolved once for the class; it supplies the dialog title and the button labels.
     */
    private static final ResourceBundle bundle = ResourceLoader.getBundle();
    private JButton firstButton, prevButton, nextButton, lastButton;
    private PrintPanel pagePanel = null;
    private TicketModel model = null;
    private PageDivider pageDivider = null;
    /**
     * Current page, counted from 1; it is reset to 1 whenever the model or the page setup changes.
     */
    private int pageNo = 1;
    /**
     * Shared by page setup and printing; each rebuilds its paper from the model's page
     * configuration before use.
     */
    private PageFormat pageFormat = new PageFormat();

    public PrintPreview(Component parent, TicketModel tm) {
        // The owner must be a Frame: the parent itself if it is one, otherwise its nearest Frame
        // ancestor. The final true makes the dialog modal.
        super(parent != null && (parent instanceof Frame) ? (Frame)parent
                : (Frame) SwingUtilities
                .getAncestorOfClass(Frame.class,
                                    parent),
              bundle.getString("modelPreview"), true);
        init(tm);
    }

    public PrintPreview(TicketModel tm) {
        // Without a parent component, the dialog is owned by the shared root frame of JOptionPane.
        this(JOptionPane.getRootFrame(), tm);
    }

    protected void init(TicketModel model) {
        // The model must be set before jbInit, which places the first page panel. jbInit must run
        // before updateNavigation, which reads the buttons that jbInit creates.
        setModel(model);
        try {
            jbInit();
            updateNavigation();
            setSize(ZCGUITool.getSizeWithScreen(1, 0.9));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setModel(TicketModel tm) {
        model = tm;
        // The divider is created once; after that it is only handed the new model.
        if (pageDivider == null)
            pageDivider = new PageDivider(tm);
        else
            pageDivider.setModel(tm);
        // A new model always opens at page 1.
        pageNo = 1;
        pagePanel = pageDivider.getPageAt(pageNo);
    }

    void jbInit() throws Exception {
        // The buttons are right-aligned along the bottom. The four arrow buttons move between
        // pages, and the rest call back into this dialog.
        JPanel bp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bp.add(firstButton = new ZCButton(new AbstractAction("|<") {
            public void actionPerformed(ActionEvent e) {
                showFirstPage();
            }
        }));
        bp.add(prevButton = new ZCButton(new AbstractAction("<") {
            public void actionPerformed(ActionEvent e) {
                showPrevPage();
            }
        }));
        bp.add(nextButton = new ZCButton(new AbstractAction(">") {
            public void actionPerformed(ActionEvent e) {
                showNextPage();
            }
        }));
        bp.add(lastButton = new ZCButton(new AbstractAction(">|") {
            public void actionPerformed(ActionEvent e) {
                showLastPage();
            }
        }));
        bp.add(new ZCButton(new PageSetupAction(this,
                                                bundle.getString(
                "cmdSysPageSetupText"))));
        bp.add(new ZCButton(new PrintAction(this,
                                            bundle.getString("cmdPrintText"))));
        bp.add(new ZCButton(new CloseAction(this,
                                            bundle.getString("cmdCloseText"))));
        JPanel viewPane = new JPanel();
        // The page panel sits in a plain panel inside a scroll pane, so a page larger than the
        // dialog can be scrolled.
        viewPane.add(pagePanel);
        getContentPane().add(new JScrollPane(viewPane));
        getContentPane().add(bp, BorderLayout.SOUTH);
    }

    private void showFirstPage() {
        pageNo = 1;
        showPage();
    }

    private void showPrevPage() {
        // There is no bounds check here: updateNavigation disables this button on page 1, and the
        // next button on the last page.
        pageNo--;
        showPage();
    }

    private void showNextPage() {
        pageNo++;
        showPage();
    }

    private void showLastPage() {
        pageNo = pageDivider.getPageCnt();
        showPage();
    }

    final void pageSetup() {
        // The current page configuration seeds the page dialog, so it opens with the settings last
        // used.
        PageData rpc = model.getPageConfig();
        pageFormat.setOrientation(rpc.getPageorient());
        Paper paper = new Paper();
        paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
        paper.setImageableArea(rpc.getImageablex(), rpc.getImageabley(),
                               rpc.getImageablewidth(),
                               rpc.getImageableheight());
        pageFormat.setPaper(paper);

        PrinterJob pj = PrinterJob.getPrinterJob();
        // pageDialog returns the passed format unchanged when the user cancels, so the
        // configuration is then written back with its own values.
        pageFormat = pj.pageDialog(pageFormat);
        // Writing the choice into the model's configuration is what lets the page split and print
        // pick it up.
        ToolKits.updatePageDataWithPageFormat(pageFormat, rpc);
        // Every orientation, and any other value, reaches the same branch. The model is split
        // again for the new page size and shown from page 1.
        switch (pageFormat.getOrientation()) {
        case PageFormat.PORTRAIT:
        case PageFormat.LANDSCAPE:
        case PageFormat.REVERSE_LANDSCAPE:
        default:
            pageDivider.setModel(model);
            pageNo = 1;
            showPage();
        }
    }

    final void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageData rpc = model.getPageConfig();
        pageFormat.setOrientation(rpc.getPageorient());
        Paper paper = new Paper();
        paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
        paper.setImageableArea(rpc.getImageablex(), rpc.getImageabley(),
                               rpc.getImageablewidth(),
                               rpc.getImageableheight());
        pageFormat.setPaper(paper);

        // The book gets one printable per page, for pages 1 to the page count, all sharing one
        // format. With zero pages the book is empty.
        Book bk = new Book();
        int n = pageDivider.getPageCnt();
        for (int i = 1; i <= n; i++) {
            bk.append(pageDivider.getPrintPageAt(i), pageFormat);
        }
        job.setPageable(bk);

        // Printing happens only if the user confirms the print dialog; a failure is shown as a
        // message instead of being thrown.
        if (job.printDialog()) {
            try {
                job.print();
            }
            catch (Exception ex) {
                ZCFixPanel.showMessageDialog(this, bundle.getString("tip"), ex.toString());
            }
        }

    }

    final void close() {
        dispose();
    }

    private void showPage() {
        // Fetches the panel for the current page number from the divider, then refreshes the
        // layout and the button states.
        pagePanel = pageDivider.getPageAt(pageNo);
        pagePanel.repaint();
        validate();
        updateNavigation();
    }

    private void updateNavigation() {
        // Example: with 3 pages, on page 1 first and previous are off and next and last are on; on
        // page 3 it is the reverse; with 1 page all four are off. Previous copies the state of
        // first, and last copies next, because each pair has the same condition.
        boolean multi = pageDivider.getPageCnt() > 1;
        firstButton.setEnabled(multi && pageNo > 1);
        prevButton.setEnabled(firstButton.isEnabled());
        nextButton.setEnabled(multi && pageNo < pageDivider.getPageCnt());
        lastButton.setEnabled(nextButton.isEnabled());
    }
}
