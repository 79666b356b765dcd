/*
 * Shows a report model in a scroll pane as one continuous page, mainly for preview. setModel
 * refreshes the model and counts its pages with a PageDivider. When there are several, it swaps in
 * a page config whose page and imageable height (width when landscape) are multiplied by the page
 * count, and hands that config back to the divider. It then takes the divider's first PrintPanel,
 * applies the stored scale and makes it the viewport view.
 */
package com.solrinix.tools.sreport.swing;

import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.print.PageDivider;
import com.solrinix.tools.sreport.print.PrintPanel;

import java.awt.print.PageFormat;

import javax.swing.JScrollPane;

/**
 * <p>Title: 显示报表的简单组建,一般用于预览显示</p>
 */

public class ReportShowPanel extends JScrollPane {
    private ReportModel reportModel = null;
    private double scale = 1.0d;
    public ReportShowPanel(ReportModel reportmodel,double scale) {
        this.scale = scale;
        setModel(reportmodel);
    }
    /**
     * Passes null, so setModel returns at once and the pane has no view until a model is set
     * later.
     */
    public ReportShowPanel() {
        this(null);
    }
    public ReportShowPanel(ReportModel reportmodel) {
        this(reportmodel,1.0d);
    }

    public void setModel(ReportModel newModel) {
        // A null model leaves the previous model and view in place.
        if(newModel == null)
          return;
        reportModel = newModel;
        reportModel.refresh();
        PageDivider pd = new PageDivider(reportModel);
        int count = pd.getPageCount();
        if(count > 1) {
          // 调整imageableheight，pageheight(横向打印时为imageablewidth，pagewidth)
          double ih = reportModel.getPageConfig().getAdapterImageableHeight()*count;

          double ph = reportModel.getPageConfig().getAdapterPageHeight()*count;
          boolean landscape = reportModel.getPageConfig().getPageorient() == PageFormat.LANDSCAPE;
          // 将所有页合并为一个高页面显示
          reportModel.setPageConfig(new
                                    ReportPageConfig(reportModel.getPageConfig().getImageablex(),
              reportModel.getPageConfig().getImageabley(),
              landscape ? ph : reportModel.getPageConfig().getPagewidth(),
              landscape ? reportModel.getPageConfig().getPageheight() : ph,
              landscape ? ih : reportModel.getPageConfig().getImageablewidth(),
              landscape ? reportModel.getPageConfig().getImageableheight() : ih,
              reportModel.getPageConfig().getPageorient()));
          // The divider is given the merged config so the page fetched below is built from it, not
          // from the config used to count pages.
          pd.setModel(reportModel);
        }

        // Pages are numbered from 1 here; with a single page this is simply that page at its
        // original size.
        PrintPanel pp = pd.getPrintPageAt(1);
        pp.setScale(scale);
        setViewportView(pp);
        this.validate();
    }
}
