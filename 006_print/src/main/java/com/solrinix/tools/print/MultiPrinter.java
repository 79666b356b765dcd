/*
 * Collects report and ticket models, each wrapped with its page divider, and prints them as one
 * job. The static doPrint, also used by the preview dialog's print button, appends every page of
 * every model to a Book in insertion order. Each model's pages share the PageFormat built from
 * that model's page config.
 */
package com.solrinix.tools.print;

import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.print.PageDivider;
import com.solrinix.tools.tm.data.TicketModel;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MultiPrinter {

    Vector modelList = new Vector();

    public void addModel(ReportModel rm) {
        modelList.add(new ModelProxy(rm,new PageDivider(rm)));
    }

    public void addModel(TicketModel tm) {
        modelList.add(new ModelProxy(tm,
                new com.solrinix.tools.tm.print.PageDivider(tm)));
    }

    public void doPrint() throws PrinterException {
        doPrint(false);
    }

    public Object getModel(int index){

        // Out-of-range indexes, including any index on an empty list, give null instead of an
        // exception.
        if(index<0||index>modelList.size()-1){
            return null;
        }
        return ((ModelProxy)modelList.get(index)).model;
    }

    public void clearModel(){
        modelList.removeAllElements();
    }

    public void doPrint(boolean isShowDialog) throws PrinterException {
        doPrint(modelList, isShowDialog);
    }

    static void doPrint(List models, boolean isShowDialog) throws PrinterException {
        Book bk = new Book();
        Iterator pds = models.iterator();

        while(pds.hasNext()) {
            ModelProxy cur = (ModelProxy)pds.next();
            int cnt = cur.getPageCount();
            PageFormat f = cur.getFormat();

            // Divider pages are numbered from 1, so a model reporting 3 pages adds indices 1, 2
            // and 3.
            for(int indx=1;indx<=cnt;indx++) {
                bk.append(cur.getPrintPageAt(indx),f);
            }
        }
        
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(bk);

        // Without the dialog the job prints at once; with it, printing happens only if the user
        // confirms.
        if(isShowDialog ==false||job.printDialog()) {
            job.print();
        }
    }
}
