/*
 * Splits a TicketModel into printed pages and hands PrintPanel instances the page to show. The
 * page count is the largest, over all columns, of the column's value count divided by its int
 * value, rounded up. It is cached until setModel replaces the model. getPrintPageAt builds a new
 * panel on each call, while getPageAt reuses one cached panel. Both check the page number and go
 * through setPrintPane, which passes the page number and the total to the panel.
 */
package com.solrinix.tools.tm.print;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModel;

import java.util.List;

public final class PageDivider {
    /**
     * -1 marks the count as not yet computed; getPageCnt fills it in and setModel resets it.
     */
    private transient int pageCount = -1;
    private TicketModel model;
    // 打印页面缓存
    private PrintPanel printPanel = null;

    public PageDivider(TicketModel ticketModel) {
        setModel(ticketModel);
    }

    /**
     * 每次新建一个打印页面并设置为指定页
     *
     * @param pageNo int
     * @return PrintPanel
     */
    public PrintPanel getPrintPageAt(int pageNo) {
        // Valid page numbers run from 1 to getPageCnt inclusive.
        if (pageNo <= 0 || pageNo > getPageCnt()) {
            throw new IllegalArgumentException(
                    "The specified page no (" + pageNo + ") doesn't exit.");
        }
        PrintPanel print = new PrintPanel(this);
        setPrintPane(print, pageNo);
        return print;
    }

    public void setPrintPane(PrintPanel print, int pageNo) {
        print.setPage(pageNo, getPageCnt());
    }

    public PrintPanel getPageAt(int pageNo) {
        if (pageNo <= 0 || pageNo > getPageCnt()) {
            throw new IllegalArgumentException(
                    "The specified page no (" + pageNo + ") doesn't exit.");
        }
        // One panel is shared across calls, so a panel returned earlier switches to the newly
        // requested page.
        if (printPanel == null) {
            printPanel = new PrintPanel(this);
        }
        setPrintPane(printPanel, pageNo);
        return printPanel;
    }

    /**
     * 以所有列中所需页数最多的那一列为准来计算总页面数.
     *
     * @return int
     */
    public int getPageCnt() {
        if (pageCount != -1) {
            return pageCount;
        }
        // Starts at 1, so a model with no columns or only null value lists still yields one page.
        pageCount = 1;
        java.util.List cols = model.getCols();
        int n = cols.size();
        for (int i = 0; i < n; i++) {
            VOData item = (VOData) cols.get(i);
            java.util.List values = item.getVecValue();
            if (values != null) {
                // Rounds up, for example 25 values with an int value of 10 give 2 with remainder
                // 5, so 3 pages.
                int cnt = values.size() / item.getIntValue();
                int rem = values.size() % item.getIntValue();
                cnt += (rem == 0 ? 0 : 1);
                pageCount = Math.max(cnt, pageCount);
            }
        }
        return pageCount;
    }

    public void setModel(TicketModel ticketModel) {
        if (ticketModel == null) {
            throw new NullPointerException("TicketModel can't be null.");
        }
        this.model = ticketModel;
        // Forces the next getPageCnt to recount against the new model.
        pageCount = -1;
        if (printPanel != null) {
            printPanel.setModel(ticketModel);
        }
    }

    public TicketModel getModel() {
        return model;
    }
}
