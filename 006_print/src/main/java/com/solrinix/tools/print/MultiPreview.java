/*
 * Shows the pages of one or more report and ticket models one at a time in a modal dialog, with
 * buttons to step through them, print them all and export them to Excel. Models are wrapped in
 * ModelProxy objects kept in the models vector. Page numbers run from 1 across all models in the
 * order they were added, and getPrintPageAt maps such a number to the right model's own page.
 * Every page change clears the scroll panel, adds the page for currentPageNo and then updates the
 * navigation buttons through adapterButton, which addModel and removeAllModels also call.
 */
package com.solrinix.tools.print;

import com.solrinix.design.gui.ZCGUITool;
import com.solrinix.excel.ReportModelToExcel;
import com.solrinix.excel.TicketModelToExcel;
import com.solrinix.file.ZCFileFilter;
import com.solrinix.swing.ZCFixPanel;
import com.solrinix.tools.sreport.ResourceLoader;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.print.PageDivider;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.util.BaseUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileSystemView;

public class MultiPreview extends JDialog {
    private static final ResourceBundle rb = ResourceLoader.getBundle();
    //范围
    private JPanel printPanels = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
    private JScrollPane printPanelsContainer = new JScrollPane(printPanels);

    //按钮
    private JButton buttonClose = new JButton();
    private JButton buttonPrint = new JButton();
    private JButton buttonExport = new JButton();
    private JButton buttonNext = new JButton();
    private JButton buttonPre = new JButton();
    private JButton buttonLast = new JButton();
    private JButton buttonFirst = new JButton();

    /**
     * Holds ModelProxy entries in insertion order; the print and export actions are given this
     * same vector.
     */
    transient Vector models = new Vector(100);
    /**
     * One-based page number counted across all models, not within a single model.
     */
    private int currentPageNo = 1;

    public MultiPreview(Component parent) {

        // The owner is the nearest frame or dialog above parent, and application modality blocks
        // the application's other windows while the preview is open.
        super(getDialog(parent), rb.getString("modelPreview"), Dialog.ModalityType.APPLICATION_MODAL);
        init();
        setSize(ZCGUITool.getSizeWithScreen(1,0.9));
        setLocationRelativeTo(parent);
    }

    @Override
    public void addNotify() {
        // Fills the panel with the current page as the dialog becomes displayable, so a page is
        // already shown when it opens.
        showCurrentPage(false);
        super.addNotify();
    }

    static Window getDialog(Component parent) {
        // Walks up the component tree until a Frame or Dialog is found; for a popup menu the walk
        // continues from the component that invoked the popup.
        while (!(parent == null || parent instanceof Frame
                || parent instanceof Dialog)) {
            if (parent instanceof JPopupMenu)
                parent = ((JPopupMenu) parent).getInvoker();
            parent = parent.getParent();
        }
        // With no window ancestor, JOptionPane's shared root frame becomes the owner.
        if (parent == null)
            parent = JOptionPane.getRootFrame();
        return (Window) parent;
    }

    private void init() {
        // A failure while building the layout or wiring the buttons is only printed, and
        // construction still finishes.
        try {
            jbInit();
            defineEvent();
            adapterButton();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addModel(ReportModel model) {
        models.addElement(new ModelProxy(model, new PageDivider(model)));
        adapterButton();
    }

    public void addModel(TicketModel model) {
        models.addElement(new ModelProxy(model, new com.solrinix.tools.tm.print.PageDivider(model)));
        adapterButton();
    }

    public int getPageCount() {
        int cnt = 0;
        Iterator pds = models.iterator();

        while (pds.hasNext()) {
            cnt += ((ModelProxy) pds.next()).getPageCount();
        }

        return cnt;
    }

    /**
     * Example with two models of 3 and 2 pages: for indx 4 the first model ends at cnt 3 and the
     * second at cnt 5, so page 4 - 3 = 1 of the second model is returned. A number past the total
     * gives null.
     */
    Printable getPrintPageAt(int indx) {
        int cnt = 0;
        Iterator pds = models.iterator();

        while (pds.hasNext()) {
            ModelProxy cur = (ModelProxy) pds.next();

            int last = cnt;
            cnt += cur.getPageCount();

            if (indx <= cnt) {

                return cur.getPrintPageAt(indx - last);
            }
        }

        return null;
    }

    public void removeAllModels() {
        models.removeAllElements();
        // Resets to page 1 so the number is valid for whatever models are added next.
        currentPageNo = 1;
        adapterButton();
    }
    void jbInit() throws Exception
    {
        //底部
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPane.add(buttonFirst);
        buttonPane.add(buttonPre);
        buttonPane.add(buttonNext);
        buttonPane.add(buttonLast);
        buttonPane.add(buttonPrint);
        buttonPane.add(buttonExport);
        buttonPane.add(buttonClose);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(printPanelsContainer);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
    }

    private void defineEvent(){
        Action f = new AbstractAction("|<"){
            public void actionPerformed(ActionEvent e) {
                doFirstPage();
            }
        };
        buttonFirst.setAction(f);
        buttonFirst.setMnemonic(KeyEvent.VK_HOME);

        Action pre = new AbstractAction("<"){
            public void actionPerformed(ActionEvent e) {
                doPrePage();
            }
        };
        buttonPre.setAction(pre);
        buttonPre.setMnemonic(KeyEvent.VK_PAGE_UP);

        Action next = new AbstractAction(">"){
            public void actionPerformed(ActionEvent e) {
                doNextPage();
            }
        };
        buttonNext.setAction(next);
        buttonNext.setMnemonic(KeyEvent.VK_PAGE_DOWN);

        Action l = new AbstractAction(">|"){
            public void actionPerformed(ActionEvent e) {
                doLastPage();
            }
        };
        buttonLast.setAction(l);
        buttonLast.setMnemonic(KeyEvent.VK_END);

        // Prints every page of every model with the print dialog shown, whatever page is
        // displayed; a PrinterException is reported in a message box.
        buttonPrint.setAction(new AbstractAction(rb.getString("cmdPrintText")) {
            public void actionPerformed(ActionEvent e) {
                try {
                    MultiPrinter.doPrint(models,true);
                } catch (PrinterException ex) {
                    ZCFixPanel.showMessageDialog(MultiPreview.this,"提示","打印失败："+ex);
                }
            }
        });
        buttonPrint.setMnemonic(KeyEvent.VK_P);

        buttonExport.setAction(new AbstractAction(rb.getString("cmdExportText")) {
            public void actionPerformed(ActionEvent e) {
                export2Excel(models);
            }
        });
        buttonExport.setMnemonic(KeyEvent.VK_E);

        buttonClose.setAction(new AbstractAction(rb.getString("cmdCloseText")) {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonClose.setMnemonic(KeyEvent.VK_C);
    }

    final void doFirstPage() {
        currentPageNo = 1;
        showCurrentPage(false);
    }

    final void doPrePage() {
        // adapterButton disables the previous button on page 1, so this button cannot take the
        // number below 1.
        currentPageNo--;
        showCurrentPage(false);
    }

    final void doNextPage() {
        currentPageNo++;
        showCurrentPage(false);
    }

    final void doLastPage() {
        currentPageNo = getPageCount();
        showCurrentPage(false);
    }

    private void showCurrentPage(boolean changeScale){
        // The viewport is detached before the panel is rebuilt and attached again afterwards, so
        // the scroll pane takes up the new page content.
        printPanelsContainer.setViewportView(null);
        printPanels.removeAll();

        // The Printable from the divider is also used as the on-screen component, so page objects
        // must be Components or this cast throws ClassCastException.
        Component c = (Component)getPrintPageAt(currentPageNo);
        if (c!=null){
            printPanels.add(c);
        }

        printPanels.setMinimumSize(printPanels.getPreferredSize());
        printPanelsContainer.setViewportView(printPanels);
        adapterButton();
    }

    private void adapterButton(){
        int totalPages = getPageCount();
        // Example: with 5 pages and page 1 shown, first and previous are disabled while next and
        // last are enabled. With 0 pages, multi is true but 1 < 0 fails, so all four are disabled,
        // and with exactly 1 page all four are disabled too.
        boolean multi = (totalPages != 1);

        buttonFirst.setEnabled(multi && (currentPageNo > 1));
        // Previous follows first and last follows next, since each pair is valid on the same
        // pages.
        buttonPre.setEnabled(buttonFirst.isEnabled());
        buttonNext.setEnabled(multi && (currentPageNo < totalPages));
        buttonLast.setEnabled(buttonNext.isEnabled());
    }
    /**
     * 导出Excel文件
     */
    final void export2Excel(Vector models){
        // With no models nothing happens, and the file dialog is not even shown.
        if(models==null||models.isEmpty()){
            return;
        }
        File saveFile = showSaveFileDialog();
        if(saveFile != null){
            TicketModelToExcel tm2e = null;
            ReportModelToExcel rm2e = null;
            StringBuffer all = new StringBuffer();
            String each = null;
            ModelProxy mp  = null;
            Iterator i = models.iterator();
            // Every model is written to the same chosen file in insertion order. Each non-null
            // string an exporter returns becomes a line of the final message, and if there are
            // none the success message is shown instead.
            while(i.hasNext()){
                mp = (ModelProxy)i.next();
                if(mp.model instanceof TicketModel){
                    tm2e = new TicketModelToExcel(saveFile,(TicketModel)mp.model);
                    each = tm2e.saveReportModel();
                    if(each!=null){
                        all.append(each).append("\n");
                    }
                } else if(mp.model instanceof ReportModel){
                    rm2e = new ReportModelToExcel(saveFile,(ReportModel)mp.model);
                    each = rm2e.saveReportModel();
                    if(each!=null){
                        all.append(each).append("\n");
                    }
                }
            }
            ZCFixPanel.showMessageDialog(this,"提示",all.length()==0?"文件已成功保存!":all.toString());
        }
    }
    /**
     * 得到保存Excel的文件(只是保存Excel类型)
     */
    public File showSaveFileDialog(){
        JFileChooser fileChooser = new JFileChooser();
        FileSystemView fsv = FileSystemView.getFileSystemView();

        // The chooser opens at the home directory, and its filter lists only xls files.
        fileChooser.setSelectedFile(fsv.getHomeDirectory());
        fileChooser.setFileFilter(new ZCFileFilter( new String[]{"xls"}));

        File saveFile = null;
        int result = fileChooser.showSaveDialog(null);

        if (result == JFileChooser.APPROVE_OPTION) {
            saveFile = fileChooser.getSelectedFile();
            //判断点击的是否是非目录
            if (!saveFile.isDirectory()) {
                //如果选择的文件没有后缀名,则自动添加.xls后缀名。
                if (saveFile.getName().lastIndexOf(".")==-1){
                    // A name with no dot gets .xls appended, so report becomes report.xls. A name
                    // with another extension, checked case-insensitively against XLS, is rejected
                    // with a message and leaves saveFile null.
                    saveFile = new File(saveFile.getAbsolutePath() + ".xls");
                } else if(!saveFile.getAbsolutePath().toUpperCase().endsWith("XLS")){
                    saveFile = null;
                    ZCFixPanel.showMessageDialog(this,"提示","必须是XLS格式的文件!");
                }
                //文件如果存在,做相应的处理
                if(saveFile!=null&&saveFile.exists()){
                    // The choices map to 0 overwrite, 1 append and 2 cancel. Append returns the
                    // existing file as it is, while overwrite first passes it to
                    // BaseUtil.coverExcelFile.
                    int selected = BaseUtil.selectedType("覆  盖", "追  加", "取  消","文件已存在，请选择保存方式：");
                    if(selected==2){//取消
                        saveFile = null;
                    } else if(selected==0){//覆盖
                        BaseUtil.coverExcelFile(saveFile);
                    }
                }
            }
        }
        // Null here means the chooser was cancelled, the extension was rejected, or cancel was
        // picked at the existing-file prompt.
        return saveFile;
    }

}
