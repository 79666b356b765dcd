/*
 * Pairs a report or ticket model with the page divider built for it, so callers can count pages,
 * fetch a printable page and build a print PageFormat without knowing which kind they hold. The
 * divider is checked against the report-side PageDivider type, and anything else is cast to the
 * ticket-side divider. Likewise, any model that is not a ReportModel is cast to TicketModel, so
 * any other type throws ClassCastException.
 */
package com.solrinix.tools.print;

import com.solrinix.design.data.PageData;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.print.PageDivider;
import com.solrinix.tools.tm.data.TicketModel;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

public class ModelProxy {

    /**
     * Both are set once by the constructor; MultiPreview and MultiPrinter read model directly to
     * pick an exporter or to return it.
     */
    Object model,pd;

    ModelProxy(Object m,Object pd) {
        this.model = m;
        this.pd = pd;
    }

    int getPageCount() {
        return pd instanceof PageDivider?
                ((PageDivider)pd).getPageCount():((com.solrinix.tools.tm.print.PageDivider)pd).getPageCnt();

    }

    public Printable getPrintPageAt(int indx) {
        if (pd instanceof PageDivider) {
            return ((PageDivider) pd).getPrintPageAt(indx);
        } else {
            return ((com.solrinix.tools.tm.print.PageDivider) pd).getPrintPageAt(indx);
        }

    }
    PageFormat getFormat() {
        PageFormat f = new PageFormat();
        Paper paper = new Paper();

        if (model instanceof ReportModel) {
            ReportPageConfig rf = ((ReportModel)model).getPageConfig();
            paper.setSize(rf.getPagewidth(),rf.getPageheight());
            // The report's imageable area is widened by one unit on each side: for x 72 and width
            // 400 the paper gets x 71 and width 402.
            paper.setImageableArea(rf.getImageablex()-1,
                    rf.getImageabley()-1,
                    rf.getImageablewidth()+2,
                    rf.getImageableheight()+2);
            f.setOrientation(rf.getPageorient());
            f.setPaper(paper);
        } else {
            // Ticket page settings are copied to the paper unchanged, with no widening of the
            // imageable area.
            PageData tf = ((TicketModel)model).getPageConfig();
            f.setOrientation(tf.getPageorient());

            double ix = tf.getImageablex();
            double iy = tf.getImageabley();
            double w = tf.getPagewidth();
            double h = tf.getPageheight();

            paper.setSize(w,h);
            paper.setImageableArea(ix,iy,
                                   tf.getImageablewidth(),
                                   tf.getImageableheight());

            f.setPaper(paper);
        }

        return f;
    }
}
