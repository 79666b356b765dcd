/*
 * Runs the save, load, fill and show steps in order against a live database, so templates must be
 * stored before they are read back under the same names. The DB helper writes the report template
 * from a generated script, the ticket template goes through a shared connection that is freed
 * before any dialog opens, and both models are then filled with made-up sales data.
 */
package com.solrinix.example;

import com.solrinix.dbvisit.DB;
import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.print.MultiPreview;
import com.solrinix.tools.sreport.data.BodyTitle;
import com.solrinix.tools.sreport.data.PageTotal;
import com.solrinix.tools.sreport.data.RDataItem;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.server.Accesser;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.data.TicketModelData;
import com.solrinix.tools.tm.print.TicketEditDialog;
import com.solrinix.tools.tm.server.RMAccesser;

import java.awt.Font;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.Vector;

/**
 * 打印部分的示例：报表模板、票据模板经访问类存入数据库，再读出、填入数据，
 * 然后按参数打开对话框（打印、页面设置、导出由对话框自己的按钮完成），关闭后退出。
 * 参数：report 报表预览；ticket-edit 票据编辑；ticket 票据预览；multi 报表和票据一起预览。
 */
public class PrintExample {
    /**
     * Same name used to save and to read back the report template.
     */
    static final String REPORT = "example_report";
    static final String TICKET = "example_ticket";
    /**
     * Indexed with i % 7, so names repeat every seven rows.
     */
    static final String[] GOODS = {"铅笔", "橡皮", "笔记本", "钢笔墨水", "文件夹", "订书机", "计算器"};

    public static void main(String[] args) throws Exception {
        // With no argument the report preview runs.
        String mode = args.length > 0 ? args[0] : "report";
        // 访问类默认按gb2312转换SQL文本，这里取JVM的编码，即不转换
        String enc = Charset.defaultCharset().name();
        Accesser accesser = new Accesser();
        accesser.setDESStringEncode(enc);
        accesser.setShowStringEncode(enc);
        // These are static fields, so they affect every later RMAccesser call in this JVM.
        RMAccesser.desEncode = enc;
        RMAccesser.showEncode = enc;

        DB db = new DB();
        // 1. 存模板：报表的访问类给出SQL语句，由调用者在一个事务中执行；票据的访问类自己执行
        db.preparedUpdate(accesser.getSaveSReportModelScript(REPORT, reportObjects(),
                new ReportPageConfig(ReportPageConfig.A4_PORTRAIT)), null, false);
        ReportModel report;
        TicketModel ticket;
        Connection con = db.getConnection();
        try {
            PageData page = new PageData();
            // 380 and 555 are 420 and 595 less 40; 380 is also the width of the ticket's
            // horizontal lines.
            page.setAllAttr(20, 20, 420, 595, 380, 555, 1, 2, 3, 3);
            // A false result stops the run before anything is read or shown.
            if (!RMAccesser.saveTicketModel(new TicketModelData(TICKET, ticketObjects(), page), con)) {
                throw new IllegalStateException("票据模板保存失败");
            }
            // 2. 读回模板
            report = new ReportModel(accesser.getReportModel(REPORT, con));
            ticket = new TicketModel(RMAccesser.getTicketModel(TICKET, con));
        } finally {
            // Runs whether the save or read succeeds or throws, so the connection is always
            // returned.
            db.freeConnection(con, false);
        }
        // Filling works on the in-memory models only, after the connection is freed.
        fillReport(report);
        fillTicket(ticket);

        // 3. 打开对话框（均为模态）
        if (mode.equals("report")) {
            new com.solrinix.tools.sreport.print.PrintPreview(report).setVisible(true);
        } else if (mode.equals("ticket-edit")) {
            TicketEditDialog dlg = new TicketEditDialog(null, "票据编辑", true, ticket, 1.0, true, true, false);
            dlg.setExportVisable(true);
            dlg.setSize(520, 720);
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
        } else if (mode.equals("ticket")) {
            new com.solrinix.tools.tm.print.PrintPreview(ticket).setVisible(true);
        } else if (mode.equals("multi")) {
            MultiPreview mp = new MultiPreview(null);
            mp.addModel(report);
            mp.addModel(ticket);
            mp.setVisible(true);
        } else {
            System.err.println("参数: report | ticket-edit | ticket | multi");
        }
        // Swing's event thread would otherwise keep the JVM running after the modal dialog closes.
        System.exit(0);
    }

    /** 模板对象：类型, 位置, 大小, 说明, 名称, 字号, 字形, intValue, intAppendix, 文字基线位置 */
    static VOData vo(int type, int x, int y, int w, int h, String info, String name,
                     int size, int style, int intValue, int intApp, int px, int py) {
        // Every object gets the same font name; only size and style vary per call.
        return new VOData(type, x, y, w, h, info, name, "宋体", size, style, intValue, intApp, px, py);
    }

    /** 报表模板：表头(intValue 0)的标题和两个文本域，表尾(intValue 1)的制表人，页码(类型3) */
    static Vector reportObjects() {
        Vector v = new Vector();
        // Width 451 equals the sum of the report column widths 40+171+70+80+90.
        v.add(vo(1, 0, 0, 451, 30, "商品销售日报表", "title", 20, Font.BOLD, 0, 1, 0, 24));
        v.add(vo(1, 0, 36, 40, 16, "部门：", "", 12, Font.PLAIN, 0, 0, 0, 50));
        v.add(vo(2, 40, 36, 150, 16, "部门", "dept", 12, Font.PLAIN, 0, 0, 40, 50));
        v.add(vo(1, 300, 36, 40, 16, "日期：", "", 12, Font.PLAIN, 0, 0, 300, 50));
        v.add(vo(2, 340, 36, 110, 16, "日期", "date", 12, Font.PLAIN, 0, 0, 340, 50));
        // intValue 1 puts this label and the next field in the footer rather than the header.
        v.add(vo(1, 300, 0, 50, 16, "制表：", "", 12, Font.PLAIN, 1, 0, 300, 20));
        v.add(vo(2, 350, 0, 100, 16, "制表人", "maker", 12, Font.PLAIN, 1, 0, 350, 20));
        // 页码在页脚居中：&s 为 setPageNoString 的值，&c 本页，&t 总页数
        v.add(vo(3, 0, 0, 200, 10, "&s  第&c页 共&t页", "pageno", 10, Font.PLAIN, 2, 0, 0, 0));
        return v;
    }

    /** 票据模板：标题、两个文本域、三列（每页8行）、金额合计(类型4)、横线(类型10)、竖线(类型20)、条码(类型32) */
    static Vector ticketObjects() {
        Vector v = new Vector();
        v.add(vo(1, 120, 0, 200, 26, "销 售 小 票", "title", 18, Font.BOLD, 0, 0, 120, 22));
        v.add(vo(1, 0, 36, 40, 18, "客户：", "", 12, Font.PLAIN, 0, 0, 0, 50));
        v.add(vo(2, 40, 34, 130, 22, "客户名称", "customer", 12, Font.PLAIN, 0, 0, 42, 50));
        v.add(vo(1, 180, 36, 40, 18, "单号：", "", 12, Font.PLAIN, 0, 0, 180, 50));
        v.add(vo(2, 220, 34, 160, 22, "单号", "billno", 12, Font.PLAIN, 0, 0, 222, 50));
        v.add(vo(10, 0, 64, 380, 1, "", "", 12, Font.PLAIN, 0, 0, 0, 0));
        // The three columns share one row height and sit side by side at x 0, 180 and 260; px is 2
        // pixels in from each left edge.
        v.add(vo(3, 0, 66, 180, 20, "商品", "goods", 12, Font.PLAIN, 8, 0, 2, 80));
        v.add(vo(3, 180, 66, 80, 20, "数量", "qty", 12, Font.PLAIN, 8, 2, 182, 80));
        v.add(vo(3, 260, 66, 120, 20, "金额", "amount", 12, Font.PLAIN, 8, 2, 262, 80));
        v.add(vo(10, 0, 84, 380, 1, "", "", 12, Font.PLAIN, 0, 0, 0, 0));
        // Bottom rule at y 248; the vertical lines start at 64 and are 184 tall, so they end
        // exactly here.
        v.add(vo(10, 0, 248, 380, 1, "", "", 12, Font.PLAIN, 0, 0, 0, 0));
        // 列边界的竖线(类型20)：导出Excel时由它们确定列
        for (int x : new int[] {1, 180, 260, 380}) {
            // x values 1, 180, 260 and 380 are the column left edges plus the right edge 260+120.
            v.add(vo(20, x, 64, 1, 184, "", "", 12, Font.PLAIN, 0, 0, 0, 0));
        }
        v.add(vo(1, 180, 252, 60, 20, "合计：", "", 12, Font.BOLD, 0, 0, 182, 266));
        // Named "amount" like the amount column, the column it totals.
        v.add(vo(4, 260, 252, 120, 20, "", "amount", 12, Font.BOLD, 0, 2, 262, 266));
        // Named "code", the name fillTicket uses in setBarCode.
        v.add(vo(32, 90, 290, 200, 60, "", "code", 10, Font.PLAIN, 0, 0, 90, 290));
        return v;
    }

    static String price(int i) {
        // i * 237 % 2000 is done before adding 150, and the scale of 2 makes it cents: i = 1 gives
        // 387, so "3.87"; i = 10 gives 370 + 150, so "5.20".
        return BigDecimal.valueOf(150 + i * 237 % 2000, 2).toString();
    }

    static String amount(int i) {
        // Quantity is i % 5 + 1, so i = 1 gives 3.87 * 2 = "7.74"; the result keeps two decimals.
        return new BigDecimal(price(i)).multiply(BigDecimal.valueOf(i % 5 + 1)).toString();
    }

    static void fillReport(ReportModel report) {
        Vector titles = new Vector();
        titles.add(new BodyTitle("序号", 40, BodyTitle.CENTER));
        titles.add(new BodyTitle("商品", 171, BodyTitle.LEFT));
        titles.add(new BodyTitle("数量", 70, BodyTitle.RIGHT));
        titles.add(new BodyTitle("单价", 80, BodyTitle.RIGHT));
        titles.add(new BodyTitle("金额", 90, BodyTitle.RIGHT));
        report.addReportBodyTitle(titles);
        // Indexes 2 and 4 are the quantity and amount columns in the titles above.
        report.setPageTotal(new PageTotal(new int[] {2, 4}));
        Vector rows = new Vector();
        // Sixty rows, so the report runs over more than one page.
        for (int i = 1; i <= 60; i++) {
            Vector row = new Vector();
            row.add(new RDataItem(String.valueOf(i), RDataItem.ALIGN_CENTER));
            // Same name, quantity and amount formulas as the ticket, so the same i gives matching
            // values.
            row.add(new RDataItem(GOODS[i % GOODS.length], RDataItem.ALIGN_LEFT));
            row.add(new RDataItem(String.valueOf(i % 5 + 1), RDataItem.ALIGN_RIGHT));
            row.add(new RDataItem(price(i), RDataItem.ALIGN_RIGHT));
            row.add(new RDataItem(amount(i), RDataItem.ALIGN_RIGHT));
            rows.add(row);
        }
        report.addReportBody(rows);
        report.setTextData("dept", "华东销售部");
        report.setTextData("date", "2024-05-31");
        report.setTextData("maker", "张三");
        report.setPageNoString("pageno", "商品销售日报");
    }

    static void fillTicket(TicketModel ticket) {
        ticket.setTextData("customer", "李四");
        ticket.setTextData("billno", "XS-20240531-0001");
        for (int i = 1; i <= 10; i++) {
            // Ten rows per column, more than the eight each column object takes per page.
            ticket.addColumnValue("goods", GOODS[i % GOODS.length]);
            ticket.addColumnValue("qty", String.valueOf(i % 5 + 1));
            ticket.addColumnValue("amount", amount(i));
        }
        ticket.setBarCode("code", "XS202405310001");
    }
}
