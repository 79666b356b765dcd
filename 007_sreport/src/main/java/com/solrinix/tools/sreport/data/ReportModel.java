package com.solrinix.tools.sreport.data;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.ResourceLoader;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Report Data store object.
 */
public class ReportModel implements Serializable {
    /**
     * 页面的配置
     */
    private ReportPageConfig pageConfig = null;
    /**
     * 行高与字体大小的比例
     */
    private static final float LINE_HEIGHT_RATIO = 1.5f;
    /**
     * 缺省的名称
     */
    public static final String DEFAULT_NAME = "null";
    /**
     * 文本列表
     */
    private List textVOS = new ArrayList();
    /**
     * 按名称保存的报表表格
     */
    private Hashtable bodyMap = new Hashtable(1);
    /**
     * 报表头VO列表
     */
    protected List reportHeaderVOS = new ArrayList();
    /**
     * 报表底VO列表
     */
    protected List reportFooterVOS = new ArrayList();
    /**
     * 页码VO列表
     */
    protected List pagenoVOS = new ArrayList(1);

    /**
     * 每一行的表格名称列表
     */
    private List bodyRows = new ArrayList(1);
    /**
     * 表格的文本字体
     */
    private Font reportBodyFont;
    /**
     * 行高度
     */
    private int standLineHeight = -1;
    /**
     * 是否打印线
     */
    protected boolean printLine = true;
    protected boolean isSubtotal = false;

    public ReportModel() {
        super();
        pageConfig = new ReportPageConfig();
        addPageNos(1, new Font("宋体", Font.PLAIN, 8), "&*(*(&", "示例平台3.0");
    }

    /**
     * Element 0 must be the page configuration and element 1 a Vector of VOData. Each item is
     * sorted by its votype: 1 goes to header or footer, 2 goes there too and also into textVOS,
     * and 3 is a page number. No body is created here, so calls that look up the default body
     * throw until one is added.
     */
    public ReportModel(java.util.Vector modelData) {
        super();
        pageConfig = (ReportPageConfig) modelData.elementAt(0);
        java.util.Vector objectList = (java.util.Vector) modelData.elementAt(1);
        int n = objectList.size();
        VOData[] objectsToPrint = new VOData[n];
        objectList.toArray(objectsToPrint);

        for (int i = 0; i < n; i++) {
            int positiontype = objectsToPrint[i].getIntValue();
            int vodType = objectsToPrint[i].getVotype();

            // Types 1 and 2 are placed by intValue, 0 for header and 1 for footer. Any other value
            // puts the item in neither list.
            if (vodType == 2 || vodType == 1) {
                switch (positiontype) {
                case 0:
                    reportHeaderVOS.add(objectsToPrint[i]);
                    break;
                case 1:
                    reportFooterVOS.add(objectsToPrint[i]);
                    break;
                }
            }

            // Type 2 items are also kept in textVOS so that setTextData can find them by name.
            // Type 1 items can only be reached through the header and footer lists.
            if (vodType == 2) {
                textVOS.add(objectsToPrint[i]);
            }
            else if (vodType == 3) {
                // Page-number items with intValue below 2 get the default format in place of their
                // info. Items with 2 or more, as addPageNos creates them, keep their own format.
                if (objectsToPrint[i].getIntValue() < 2) {
                    objectsToPrint[i].setInfo(ResourceLoader.getString("defaultPageNoFormat"));
                }

                pagenoVOS.add(objectsToPrint[i]);
            }
        }
    }

    /**
     * true: 只有一张表格模型，没有分组统计,且有表格合计 false: 多张表格模型，或有分组统计,或没有表格合计
     */
    public boolean printPageTotal() {
        // getPageTotal returns null when there is no default body. That short-circuits before
        // isExistsSubTotal, which would throw without one.
        if (getBodiesSize() == 1 && getPageTotal() != null && !isExistsSubTotal()) {
            return true;
        }
        return false;
    }

    /**
     * Adds a page number item with the default format.
     * @param location the location of the string will be printted
     * @param font the font of the string
     */
    public void addPageNos(int location, Font font) {
        addPageNos(location, font, "", ResourceLoader.getString("defaultPageNoFormat"));
    }

    /**
     * Adds a page number item.
     * @param location the location of the string will be printted
     * @param font the font of the string, or null for the body font
     * @param name the id of the item
     * @param format the format of the page number
     */
    public void addPageNos(int location, Font font, String name, String format) {
        if (font == null) {
            font = getReportBodyFont();
        }

        // Width is five times the font size and height is the font size, so an 8pt font gives 40
        // by 8 at the origin.
        VOData vod = new VOData(3, 0, 0, 5 * font.getSize(), font.getSize(), null, null, font.getName(), font
                .getSize(), font.getStyle());
        vod.setInfo(format);
        // The Vector constructor only replaces the format when intValue is below 2, so 2 keeps the
        // format given here.
        vod.setIntValue(2);
        vod.setName(name);
        // The location is kept in intAppendix.
        vod.setIntAppendix(location);
        pagenoVOS.add(vod);
    }

    /**
     * Export to text.
     * @return String the text string will be exported
     */
    public String exportToTabString() {
        // Each body, in row-then-column order, gives one line of leaf captions followed by one
        // line per data row. Every cell ends with a tab.
        StringBuffer sb = new StringBuffer();
        String bodyN = "";

        // 得到所有的行
        List allBodies = getBodies();
        // 每一行的表格名
        List oneRowBodies = null;
        List tempList = null;
        List tempL = null;
        BodyTitle bt = null;
        RDataItem ritem = null;
        for (int i = 0, n = allBodies.size(); i < n; i++) {
            // 取出每行的表格名
            oneRowBodies = (List) allBodies.get(i);
            for (int j = 0, m = oneRowBodies.size(); j < m; j++) {
                // 取出每个表格名
                bodyN = (String) oneRowBodies.get(j);

                tempList = findBody(bodyN).getBottomTitles();

                for (int k = 0; k < tempList.size(); k++) {
                    bt = (BodyTitle) tempList.get(k);
                    // Tabs and newlines become spaces so that each cell stays one field and each
                    // record stays one line.
                    sb.append(bt.getCaption().replace('\n', ' ').replace('\t', ' ')).append('\t');

                }

                sb.append('\n');

                tempList = findBody(bodyN).getRowDataArray();

                for (int k = 0; k < tempList.size(); k++) {
                    tempL = (List) tempList.get(k);
                    for (int l = 0; l < tempL.size(); l++) {
                        ritem = (RDataItem) tempL.get(l);
                        sb.append(ritem.getShowItem().replace('\n', ' ').replace('\t', ' ')).append('\t');
                    }
                    sb.append('\n');
                }
            }
        }

        return sb.toString();
    }

    /**
     * Return page number vos.
     * @return List
     *          return the vo data list
     */
    public List getPageNoVOS() {
        return pagenoVOS;
    }

    /**
     * Return report header vos.
     * @return
     */
    public List getReportHeaderVOS() {
        return reportHeaderVOS;
    }

    /**
     * Return report footer vos.
     * @return
     */
    public List getReportFooterVOS() {
        return reportFooterVOS;
    }

    /**
     * Set page informtion.
     * @param name the id of the page no value.
     * @param value the page no value.
     * @return void
     */
    public void setPageNoString(String name, String value) {
        VOData item = null;
        for (int i = 0; i < pagenoVOS.size(); i++) {
            item = (VOData) pagenoVOS.get(i);
            // Every page-number item with this name gets the value. No match changes nothing.
            if (item.getName().equals(name)) {
                item.setValue(value);
            }
        }
    }

    /**
     * Set text data.
     * @return void
     */
    public void setTextData(String textName, String data) {
        if (textName == null) {
            return;
        }

        // Only the argument is trimmed, not the stored names. Null data is stored as an empty
        // string.
        textName = textName.trim();

        VOData item = null;
        for (int i = 0, n = textVOS.size(); i < n; i++) {
            item = (VOData) textVOS.get(i);
            if (item.getName().equals(textName)) {
                item.setValue(data == null ? "" : data);
            }
        }
    }

    /**
     * Set a column titles.
     * @return void
     */
    public void addReportBodyTitle(List bodyTitles) {
        addReportBodyTitle(0, 0, DEFAULT_NAME, bodyTitles);
    }

    /**
     * Adds a body with its titles at the given position.
     * @return void
     */
    public synchronized void addReportBodyTitle(int x, int y, String name, List bodyTitles) {

        // An empty title list registers nothing, so the name stays unknown to findBody.
        if (bodyTitles == null || bodyTitles.size() == 0) {
            return;
        }

        // Every top-level title except the last is marked as having a following sibling.
        for (int i = 0; i < bodyTitles.size() - 1; i++) {
            ((BodyTitle) bodyTitles.get(i)).brother = true;
        }

        // Bodies are laid out in rows. A new body joins the last row when it lies right of the
        // row's last body and not above it. It starts a new row when it lies lower. Anything else
        // throws before bodyMap is changed. With the last body at (100,0): (200,0) joins the row,
        // (0,50) starts a new row, and (50,0) throws.
        int n = bodyRows.size();
        // 最后一行
        if (n == 0) {
            // 每一行的表格列表
            List bodyOneRow = new ArrayList();
            bodyOneRow.add(name);
            bodyRows.add(bodyOneRow);
        }
        else {
            // 得到最后一行
            List lastRow = (List) bodyRows.get(n - 1);
            int m = lastRow.size();

            Point last = findBody((String) lastRow.get(m - 1)).getLocation();
            int lastX = (int) last.getX();
            int lastY = (int) last.getY();

            if (x > lastX && y >= lastY) {
                lastRow.add(name);
            }
            else if (y > lastY) {
                List bodyOneRow = new ArrayList();
                bodyOneRow.add(name);
                bodyRows.add(bodyOneRow);
            }

            else {
                throw new IllegalArgumentException("x=" + x + ",y=" + y + " is invalid.");
            }
        }

        bodyMap.put(name, new ReportBody(x, y, bodyTitles));
    }

    /**
     * Add report body.
     * @return void
     * @param body
     */
    public void addReportBody(List body) {
        addReportBody(DEFAULT_NAME, body);
    }

    /**
     * Add report body.
     * @param name
     * @param rows
     * @return void
     */
    public void addReportBody(String name, List rows) {
        // Null rows are ignored, and an unknown name throws.
        if (rows == null) {
            return;
        }

        findBody(name).addRows(rows);
    }

    /**
     * Add report to model.
     * @param t
     * @return void
     */
    public void addReport(JTable t, boolean printSelectedRows) {
        addReport(t, printSelectedRows, null);
    }

    /**
     * Add report to model.
     * @param t
     * @return void
     */
    public void addReport(JTable t, boolean printSelectedRows, ColumnFilter cf) {
        addReport(0, 0, DEFAULT_NAME, t, printSelectedRows, cf);
    }

    /**
     * Add report to model.
     * @param x
     * @param y
     * @param name
     * @param t
     * @return void
     * @param printSelectedRows
     */
    public void addReport(int x, int y, String name, JTable t, boolean printSelectedRows) {
        addReport(x, y, name, t, printSelectedRows, null);
    }

    /**
     * Add report to model.
     * @param x
     * @param y
     * @param name
     * @param t
     * @return void
     * @param printSelectedRows
     */
    public void addReport(int x, int y, String name, JTable t, boolean printSelectedRows, ColumnFilter cf) {
        // With no printable column no body is registered. The rows are then skipped, because
        // findBody would throw for that name.
        List titles = createBodyTitle(t, cf);
        addReportBodyTitle(x, y, name, titles);
        if (titles.size() > 0) {
            addReportBody(name, createRowDataArray(t, printSelectedRows, cf));
        }
    }

    // /////////////////////////////////////////////////
    // 由JTable生成
    // /////////////////////////////////////////////////

    /**
     * Return body titles list
     * @param table
     * @return List
     */
    public static List createBodyTitle(JTable table) {
        return createBodyTitle(table, null);
    }

    /**
     * Return body titles list
     * @param table
     * @return List
     */
    public static List createBodyTitle(JTable table, ColumnFilter cf) {
        // Filtered columns and columns with preferred width 0 are skipped. Title width adds twice
        // the column margin, so 80 with margin 1 gives 82.
        int columnCnt = table.getColumnCount();
        List titles = new ArrayList(columnCnt);

        TableColumnModel tcm = table.getColumnModel();

        for (int col = 0; col < columnCnt; col++) {
            boolean toPrint = cf == null || cf.toPrint(table, col);
            int width = tcm.getColumn(col).getPreferredWidth();

            if (toPrint && width > 0) {
                BodyTitle title = new BodyTitle(table.getColumnName(col), width + tcm.getColumnMargin() * 2);
                titles.add(title);
            }
        }

        return titles;
    }

    /**
     * Return array of data.
     * @param table
     * @return List
     */
    public static List createRowDataArray(JTable table, boolean printSelectedRows) {
        return createRowDataArray(table, printSelectedRows, null);
    }

    /**
     * Return array of data.
     * @param table
     * @return List
     */
    public static List createRowDataArray(JTable table, boolean printSelectedRows, ColumnFilter cf) {
        List rows = new ArrayList(table.getRowCount());
        List rowData = null;

        // check the component orientation properties
        boolean LtoR = table.getComponentOrientation().isLeftToRight();

        boolean sh = table.getShowHorizontalLines();
        boolean sv = table.getShowVerticalLines();

        // Renderers are resolved once per column, falling back to the table's default for the
        // column class.
        TableCellRenderer[] renderers = new TableCellRenderer[table.getColumnCount()];

        for (int col = 0; col < renderers.length; col++) {
            renderers[col] = table.getColumnModel().getColumn(col).getCellRenderer();
            if (renderers[col] == null) {
                renderers[col] = table.getDefaultRenderer(table.getColumnClass(col));
            }
        }

        for (int row = 0; row < table.getRowCount(); row++) {
            if (printSelectedRows && !table.isRowSelected(row)) {
                continue;
            }

            rowData = new ArrayList(table.getColumnCount());

            for (int col = 0; col < table.getColumnCount(); col++) {
                boolean toPrint = cf == null || cf.toPrint(table, col);
                // Cells are skipped by current width, while titles are skipped by preferred width.
                int width = table.getColumnModel().getColumn(col).getWidth();

                if (!(width > 0 && toPrint)) {
                    continue;
                }

                Object value = table.getValueAt(row, col);

                // Rendering as unselected and unfocused keeps selection state out of the output.
                Component renderer = renderers[col].getTableCellRendererComponent(table, value, false, false, row, col);

                int align = JLabel.LEFT;
                if (renderer instanceof JLabel) {
                    align = ((JLabel) renderer).getHorizontalAlignment();
                    // A JLabel renderer's displayed text replaces the raw value, so the renderer's
                    // formatting is kept.
                    value = ((JLabel) renderer).getText();

                    // LEADING and TRAILING resolve by orientation, so in a right-to-left table
                    // LEADING becomes RIGHT.
                    align = (align == JLabel.LEADING ? (LtoR ? JLabel.LEFT : JLabel.RIGHT) : align);
                    align = (align == JLabel.TRAILING ? (LtoR ? JLabel.RIGHT : JLabel.LEFT) : align);
                }
                // A null value stays null instead of becoming text.
                RDataItem item = new RDataItem((value == null ? null : value.toString()), true, sh, sv, true, 1, align);
                rowData.add(item);
            }
            rows.add(rowData);

        }

        return rows;

    }

    /**
     * Adds a list item.
     * @return void
     */
    public void addLine(List rDataItem) {
        addLine(DEFAULT_NAME, rDataItem);
    }

    /**
     * Adds a list item.
     * @return void
     */
    public void addLine(String name, List rDataItemList) {
        findBody(name).addRow(rDataItemList);
    }

    /**
     * Set report body font.
     * @param newFont
     * @return void
     */
    public void setReportBodyFont(Font newFont) {
        // A null font keeps the current one. The line height is recomputed on next use.
        reportBodyFont = (newFont == null) ? reportBodyFont : newFont;
        standLineHeight = -1;
    }

    /**
     * Return line height .
     * @return int
     */
    public int getStandLineHeight() {

        if (standLineHeight == -1) {
            // The result is truncated, so 10pt gives 15 and 9pt gives 13.
            standLineHeight = (int) (getReportBodyFont().getSize() * LINE_HEIGHT_RATIO);
        }
        return standLineHeight;
    }

    /**
     * Return report body font.
     * @return Font
     */
    public Font getReportBodyFont() {
        if (reportBodyFont == null) {
            // The default is plain 10pt, with the name taken from the resource bundle.
            reportBodyFont = new Font(ResourceLoader.getBundle().getObject("defaultFontName").toString(), Font.PLAIN, 10);
        }
        return reportBodyFont;
    }

    /**
     * Return the bodies's count.
     * @return int
     */
    public int getBodiesSize() {
        // 得到所有的行
        List allBodies = getBodies();
        // 每一行的表格名
        List oneRowBodies = null;
        int n = allBodies.size();
        int count = 0;

        for (int i = 0; i < n; i++) {
            // 取出每行的表格名
            oneRowBodies = (List) allBodies.get(i);
            for (int j = 0, m = oneRowBodies.size(); j < m; j++) {
                count++;
            }
        }

        return count;
    }

    /**
     * Return bodies names.
     * @return List
     */
    public List getBodies() {
        // The outer list is read-only, but the row lists inside it are the stored ones.
        return Collections.unmodifiableList(bodyRows);
    }

    /**
     * Returns the page configuration.
     */
    public ReportPageConfig getPageConfig() {
        return pageConfig;
    }

    /**
     * Sets the pageConfig property value.
     * @param newPageConfig The new value for the property.
     * @see #getPageConfig
     */
    public void setPageConfig(ReportPageConfig newPageConfig) {
        pageConfig = newPageConfig;
    }

    public int getWidth(String name) {
        return findBody(name).getWidth();
    }

    public int getHeight(String name) {
        ReportBody rb = findBody(name);

        // Height is title layers plus data rows, times the line height. Two layers, 10 rows and 15
        // give 180.
        return (rb.getMaxTitleLayers() + rb.getRowDataArray().size()) * getStandLineHeight();
    }

    /**
     * Return body titles layers
     * @return
     */
    public int getMaxTitleLayers() {
        return getMaxTitleLayers(DEFAULT_NAME);
    }

    /**
     * Return body titles layers
     * @return
     */
    public int getMaxTitleLayers(String name) {
        return findBody(name).getMaxTitleLayers();
    }

    /**
     * Return a list with body titles.
     * @param name The name of a body
     * @return
     */
    public List getBodyTitle(String name) {
        return findBody(name).getBodyTitle();
    }

    /**
     * This method returns a array of body rows.
     * @param name
     * @return List
     */
    public List getRowDataArray(String name) {
        return findBody(name).getRowDataArray();
    }

    /**
     * Return the specified body.
     * @return ReportBody
     */
    private ReportBody findBody(String name) {
        ReportBody bodyItem = null;

        // A null or unknown name throws IllegalArgumentException. Every name-based accessor relies
        // on this.
        if (name == null || (bodyItem = (ReportBody) bodyMap.get(name)) == null) {
            throw new IllegalArgumentException("The specified body (" + name + ") can't be found.");
        }

        return bodyItem;
    }

    /**
     * Return the column count
     * @return int
     */
    public int getColumnCount() {
        return getColumnCount(DEFAULT_NAME);
    }

    /**
     * Return the column count
     * @return int
     */
    public int getColumnCount(String name) {
        return getColumnWidthArray(name).length;
    }

    /**
     * Return columns width.
     * @param name
     * @return int[]
     */
    public int[] getColumnWidthArray(String name) {
        return findBody(name).getColumnWidthArray();
    }

    /**
     * Refresh the report.
     * @return void
     */
    public void refresh() {
        // This clears each body's cached layout values.
        for (int i = 0; i < bodyRows.size(); i++) {
            List oneRow = (List) bodyRows.get(i);
            int colCnt = oneRow.size();
            for (int j = 0; j < colCnt; j++) {
                findBody((String) oneRow.get(j)).reset();
            }
        }
    }

    /**
     * Adds a subtotal to the default body.
     * 
     * @param subtotal
     */
    public void addGroupSubtotal(Total subtotal) {
        addGroupSubtotal(DEFAULT_NAME, subtotal);
    }

    /**
     * Adds a subtotal to the named body.
     * 
     * @param name
     * @param subtotal
     */
    public void addGroupSubtotal(String name, Total subtotal) {
        findBody(name).addGroupSubtotal(subtotal);
    }

    /**
     * 当行都打完之后调用
     */
    public void endTotal() {
        // This runs only once per model, and later calls do nothing. Bodies are finished in
        // Hashtable key order, not in layout order.
        if (!isSubtotal) {
            isSubtotal = true;

            Enumeration keys = bodyMap.keys();
            while (keys.hasMoreElements()) {
                findBody(keys.nextElement().toString()).endTotal();
            }
        }
    }

    /**
     * True when any of the default body's totals is not a GroupSubtotal. Throws if there is no
     * default body.
     */
    public boolean isExistsTotal() {
        Vector group = findBody(DEFAULT_NAME).getGroupSubtotal();

        boolean isExists = false;
        for (int i = 0; i < group.size(); i++) {
            if (isExists) {
                break;
            }

            if (!(group.get(i) instanceof GroupSubtotal)) {
                isExists = true;
            }
            else {
                isExists = false;
            }
        }

        return isExists;
    }

    /**
     * True when any of the default body's totals is a GroupSubtotal. Throws if there is no default
     * body.
     */
    public boolean isExistsSubTotal() {
        Vector group = findBody(DEFAULT_NAME).getGroupSubtotal();

        boolean isExists = false;
        for (int i = 0; i < group.size(); i++) {
            if (isExists) {
                break;
            }

            if (group.get(i) instanceof GroupSubtotal) {
                isExists = true;
            }
            else {
                isExists = false;
            }
        }

        return isExists;
    }

    /**
     * Returns the page total of the default body, or null if there is no default body.
     * 
     * @return
     */
    public PageTotal getPageTotal() {
        // This check avoids the exception findBody throws for a missing name.
        if (bodyMap.get(DEFAULT_NAME) == null) {
            return null;
        }
        return findBody(DEFAULT_NAME).getPageTotal();
    }

    public void setPageTotal(PageTotal pt) {
        findBody(DEFAULT_NAME).setPageTotal(pt);
    }

    public PageTotal getPageTotal(String bodyName) {
        return findBody(bodyName).getPageTotal();
    }

    public void setPageTotal(String bodyName, PageTotal pt) {
        findBody(bodyName).setPageTotal(pt);
    }

    /**
     * Adjust the report matching to the page.
     * @return void
     */
    public void autoAdjust() {
        // 表格名
        String bodyName = null;
        // 宽度
        int maxWidth = 0;
        // maxWidth is the widest row, summing the bodies side by side. scale is printable width
        // over that, so 500 over 1000 gives 0.5. Every leaf column width is multiplied by scale
        // and truncated, so widths also grow when scale is above 1.
        int tempWidth = 0;
        // 得到所有的行
        List allBodies = getBodies();
        // 得到最大的宽度
        for (int i = 0, n = allBodies.size(); i < n; i++) {
            tempWidth = 0;
            // 取出每行的表格名
            List oneRowBodies = (List) allBodies.get(i);
            for (int j = 0, m = oneRowBodies.size(); j < m; j++) {
                // 取出每个表格名
                bodyName = (String) oneRowBodies.get(j);
                tempWidth += findBody(bodyName).getWidth();
            }

            maxWidth = Math.max(tempWidth, maxWidth);
        }

        // 获得打印宽度
        int printableWidth = (int) getPageConfig().getAdapterImageableWidth();

        // 打印宽度与最大宽度的比例
        float scale = printableWidth / (float) maxWidth;

        // 调整表格数据
        for (int i = 0, n = allBodies.size(); i < n; i++) {
            tempWidth = 0;

            // 取出每行的表格名
            List oneRowBodies = (List) allBodies.get(i);
            for (int j = 0, m = oneRowBodies.size(); j < m; j++) {
                // 取出每个表格名
                bodyName = (String) oneRowBodies.get(j);

                Vector titles = findBody(bodyName).getBottomTitles();

                BodyTitle btTemp = null;

                for (int k = 0; k < titles.size(); k++) {
                    btTemp = (BodyTitle) titles.get(k);

                    btTemp.setColWidth((int) (btTemp.getColWidth() * scale));
                }
            }
        }

        if (scale < 1) {
            // The font only shrinks and never grows, for example 10pt at scale 0.8 becomes 8pt.
            // setReportBodyFont also clears the cached line height.
            setReportBodyFont(getReportBodyFont().deriveFont(getReportBodyFont().getSize() * scale));
        }
    }

    /**
     * 是否打印打印线
     * @return
     */
    public boolean isPrintLine() {
        return printLine;
    }

    /**
     * Set print line or not
     * @param printLine
     * @return void
     */
    public void setPrintLine(boolean printLine) {
        this.printLine = printLine;
    }

    /**
     * 数据模型 由addRow加入数据，由reset清除缓存
     */
    class ReportBody implements Serializable {
        /**
         * Variable caption type為List，由BodyTitles動態生成
         */
        private List bodyTitles; // 表格行
        /**
         * RDataItem型二維數組，由addRow加入
         */
        private List rowDataArray = new ArrayList(100); // 表格数据
        private Point location; // 表格位置
        /**
         * int型數組 columnWidth[0] = 第一列寬度 columnWidth[1] =第一列寬度 + 第二列寬度
         * 即columnWidth後一個值=前一個值 + 後一列寬度
         */
        private int[] columnWidthCache = null;
        /**
         * @see getMaxTitleLayers
         */
        private int maxTitleLayersCache = -1; // 表格标题最大层
        private Vector groupSubtotals = new Vector();
        private int[] alignments; // 数据的对齐参数
        private PageTotal pageTotal;
        final private ReportModel owner;

        ReportBody(int x, int y, List bodyTitles) {
            owner = ReportModel.this;

            location = new Point(x, y);
            this.bodyTitles = bodyTitles;

            // Alignments come from the leaf titles, one per column, and are fixed when the body is
            // built.
            Vector singleVec = getBottomTitles();
            alignments = new int[singleVec.size()];

            for (int i = 0; i < alignments.length; i++) {
                alignments[i] = ((BodyTitle) singleVec.get(i)).getAlign();
            }
        }

        public PageTotal getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(PageTotal pt) {
            pageTotal = pt;
        }

        /**
         * Returns single-layer vector of BodyTitle
         */
        public Vector getBottomTitles() {
            BodyTitle btemp;
            Vector singleVec = new Vector();
            for (int i = 0; i < bodyTitles.size(); i++) {
                btemp = (BodyTitle) bodyTitles.get(i);
                singleVec.addAll(btemp.getBottomTitles());
            }

            return singleVec;
        }

        /**
         * Clears the cached layout values.
         */
        private void reset() {
            maxTitleLayersCache = -1;
            columnWidthCache = null;
        }

        /**
         * Adds a row, feeding it to the subtotals and applying the column alignments.
         * @param rowDataItems the RDataItem list of the row
         */
        synchronized void addRow(List rowDataItems) {
            if (rowDataItems != null) {
                // Each Total sees the rows stored so far before the new row is appended.
                for (int i = 0; i < groupSubtotals.size(); i++) {
                    ((Total) groupSubtotals.get(i)).subtotal(rowDataArray, rowDataItems);
                }

                int j = 0;
                int[] alignment = alignments;

                int i = 0;
                RDataItem rdi;
                // 认为每行有相同的列数
                for (; i < rowDataItems.size(); j += rdi.getColSpan(), i++) {
                    rdi = (RDataItem) rowDataItems.get(i);

                    if (j >= alignment.length)
                        break;

                    if (alignment[j] != BodyTitle.ALIGN_BY_DATA_ITEM && rdi.getColSpan() == 1) {
                        rdi.setAlign(alignment[j]);
                    }
                }
            }

            // A null row skips subtotals and alignment but is still appended.
            rowDataArray.add(rowDataItems);
        }

        void endTotal() {
            for (int i = 0; i < groupSubtotals.size(); i++) {
                System.out.println("jijij");
                ((Total) groupSubtotals.get(i)).subtotal(rowDataArray, null);
            }
        }

        synchronized private void addRows(List newArray) {
            for (int i = 0; i < newArray.size(); i++) {
                addRow((List) newArray.get(i));
            }
        }

        /**
         * Returns the location of the body.
         */
        Point getLocation() {
            return location;
        }

        /**
         * 据field数据 return [ bodyTitles ]
         */
        List getBodyTitle() {
            return bodyTitles;
        }

        /**
         * 据field數據 求出層數(每棵數的深度) return 層數
         */
        int getMaxTitleLayers() {
            int maxtitlelayers;
            if (maxTitleLayersCache != -1)
                return maxTitleLayersCache;

            maxtitlelayers = 0;
            if (bodyTitles != null) {
                List titlelist = getBodyTitle();
                for (int i = 0; i < titlelist.size(); i++) {
                    maxtitlelayers = Math.max(maxtitlelayers, maxLayers((BodyTitle) titlelist.get(i)));
                }
            }
            return maxtitlelayers;
        }

        /**
         * Function used by getMaxTitleLayers , 通過遞歸方式計算深度,本函數返回本結點到它所有子結點的層數(深度)
         */
        private int maxLayers(BodyTitle bt) {
            // Depth is the node's own row count plus its deepest child, with children counting at
            // least 1. A one-row title over one-row children gives 2.
            int mainCnt = bt.getRowCnt();
            if (bt.containsSubTitle()) {
                List sublist = bt.getSubTitles();
                int layers = 1;
                for (int j = 0; j < sublist.size(); j++) {
                    BodyTitle subbt = (BodyTitle) sublist.get(j);
                    layers = Math.max(layers, maxLayers(subbt));
                }
                return layers + mainCnt;
            }
            else
                return mainCnt;
        }

        /**
         * Returns the rows, each a list of RDataItem.
         * @return the value of the property.
         */
        List getRowDataArray() {
            return rowDataArray;
        }

        /**
         * Returns the font for table
         */
        Font getFont() {
            // This reads the field directly, without the default font that getReportBodyFont
            // supplies.
            return owner.reportBodyFont;
        }

        /**
         * height = (该列的最大行数(即title层之深) + RData总行数) *
         * 标准行高(getStandLineHeight())事实上返回整个表格的高度
         */
        int getHeight(String name) {
            return (getMaxTitleLayers() + getRowDataArray().size()) * owner.getStandLineHeight();
        }

        /**
         * Width属性, 为columnWidth最後一個值
         */
        int getWidth() {
            int w[] = getColumnWidthArray();
            return w[w.length - 1];
        }

        /**
         * Returns the cumulative column widths; the last value is the total table width.
         */
        int[] getColumnWidthArray() {
            int[] wPerItem;
            int[] colPos;

            if (columnWidthCache != null)
                return columnWidthCache;

            // Leaf widths of all top-level titles are concatenated and then summed in place.
            // [50,30,20] becomes [50,80,100], and the last value is the body width.
            colPos = new int[0];
            for (int i = 0, n = bodyTitles.size(); i < n; i++) {
                wPerItem = ((BodyTitle) bodyTitles.get(i)).getColWidthArray();
                int[] old = colPos;
                int len = old.length;
                colPos = new int[len + wPerItem.length];
                System.arraycopy(old, 0, colPos, 0, len);
                System.arraycopy(wPerItem, 0, colPos, len, wPerItem.length);
            }
            for (int i = 1; i < colPos.length; i++)
                colPos[i] += colPos[i - 1];
            return colPos;
        }

        /**
         * @param subtotal
         */
        void addGroupSubtotal(Total subtotal) {
            groupSubtotals.add(subtotal);
        }

        Vector getGroupSubtotal() {
            return groupSubtotals;
        }
    }
}
