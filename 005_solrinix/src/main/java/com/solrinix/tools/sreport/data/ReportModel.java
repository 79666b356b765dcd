/*
 * Collects everything one report needs: text, image and barcode items, header and footer items,
 * page-number items, and one or more named table bodies, each with column titles, rows, subtotals
 * and a page total. A body must be registered with addReportBodyTitle, which records its name in a
 * row-by-row placement grid and stores a ReportBody keyed by that name, before any rows, totals or
 * layout queries use that name. Every added row passes through ReportBody.addRow, which feeds the
 * group totals, applies column alignment, hides repeated values and, under FORMAT_DIGIT, hides
 * zeros. Widths come from cumulative column widths and heights from title layers plus rows times a
 * line height derived from the body font; overloads without a name use DEFAULT_NAME.
 */
package com.solrinix.tools.sreport.data;

import com.solrinix.barcode.BarCodeConfig;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.ResourceLoader;
import com.solrinix.tools.sreport.gui.SBarCodeVOData;
import com.solrinix.tools.sreport.gui.SImgVOData;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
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
 * 数据模型类
 * <p>
 * 此类用于存储和整理报表数据。用户可作为参数传给各个报表对象。
 * </p>
 */
public class ReportModel implements Serializable {

    /**
     * Lower bound used in two places: the standard line height when the computed height truncates
     * to 0, and the body font size when autoAdjust shrinks it.
     */
    public static final int MINSIZE = 4;
    private ReportPageConfig pageConfig = null;
    private static final float LINE_HEIGHT_FACTOR = 1.5f; //此值决定每行的高度（字号 x FactorValue）
    /**
     * Key under which every overload without a name argument stores and looks up its body, so
     * single-body callers never pass a name.
     */
    public static final String DEFAULT_NAME = "null"; //注意！这里的null已封装

    /**
     * Holds constructor items of type 2, 4 and 31; setTextData, setImageObject and setBarCode
     * search this list by exact name and update every match.
     */
    private List dataVOS = new ArrayList(); //data items
    /**
     * Maps body name to its ReportBody; getBody throws IllegalArgumentException for any name not
     * put here by addReportBodyTitle.
     */
    private Hashtable bodies = new Hashtable(1); //保存ReportBody对象
    protected List reportHeaderVOS = new ArrayList(); // 报表头
    protected List reportFooterVOS = new ArrayList(); // 报表尾
    /**
     * Page-number items, filled both by the constructor (type 3 items) and by addPageNos;
     * setPageNoString updates them by name.
     */
    protected List pagenoVOS = new ArrayList(1); // 页码
    /**
     * Placement grid of body names: each inner list is one horizontal row of bodies ordered left
     * to right, and the outer list orders those rows top to bottom.
     */
    private List bodyRows = new ArrayList(1); //表体数据
    private Font reportBodyFont; //打印表体时的字体
    /**
     * -1 means "not yet computed"; getStandLineHeight fills it lazily and setReportBodyFont resets
     * it so a font change takes effect.
     */
    private int standLineHeight = -1;//标准行高
    /**
     * 是否有打印线。默认为true
     */
    protected boolean printLine = true;
    /**
     *  是否已结束合计（已调用endTotal）
     */
    protected boolean isSubtotal = false;

    /**
     * 数字格式化方式。默认为无格式（NO_FORMAT_DIGIT）
     */
    protected int digitFormat = NO_FORMAT_DIGIT;

    /**
     * 常量。数字不格式化
     */
    public static final int NO_FORMAT_DIGIT = 0;

    /**
     * 常量。隐藏数字为0的数据项
     */
    public static final int FORMAT_DIGIT = 1;


    /**
     * 构造方法<br>
     */
    public ReportModel() {
        super();
        // A model built this way starts with a default page configuration and no bodies, so a body
        // must be registered before any row can be added.
        pageConfig = new ReportPageConfig();
    }

    /**
     * 设置报表的数字格式化模式,值为ReportModel常量。
     * <p>详细查看{@link #getDigitFormat getDigitFormat()} 方法。</p>
     *
     * @param format 取值为ReportModel.FORMAT_DIGIT或NO_FORMAT_DIGIT。
     */
    public void setDigitFormat(int format) {
        // The format is read in ReportBody.addRow at the moment each row is added, so only rows
        // added after this call are affected.
        this.digitFormat = format;
    }

    /**
     * 获取当前报表的数字格式化模式
     *
     * @return 默认为ReportModel.NO_FORMAT_DIGIT
     * @see #setDigitFormat(int ) setDigitFormat(int )
     */
    public int getDigitFormat() {
        return digitFormat;
    }

    /**
     * 构造方法<br>
     * 通过VO实例，构造ReportModel
     */
    public ReportModel(Vector modelData) {
        super();
        // Expected layout of the vector: element 0 is the page configuration, element 1 a Vector
        // of VOData items, and an optional element 2 the body title list.
        pageConfig = (ReportPageConfig) modelData.elementAt(0);
        Vector modelObjects = (Vector) modelData.elementAt(1);
        int n = modelObjects.size();
        VOData[] objectsToPrint = new VOData[n];
        modelObjects.toArray(objectsToPrint);
        for (int i = 0; i < n; i++) {
            // For items of type 1, 2, 4 and 31 this int value is a position: 0 sends the item to
            // the header list, 1 to the footer list, and any other value to neither.
            int positiontype = objectsToPrint[i].getIntValue();
            int vodType = objectsToPrint[i].getVotype();
            // Type 1 items go only to the header or footer list and never into dataVOS, so the
            // setters that search by name cannot reach them.
            if (vodType == 2 || vodType == 4
                    || vodType == 1 || vodType == 31) {
                switch (positiontype) {
                    case 0: // 报表头
                        reportHeaderVOS.add(objectsToPrint[i]);
                        break;
                    case 1: // 报表尾
                        reportFooterVOS.add(objectsToPrint[i]);
                        break;
                    default:
                        break;
                }
            }

            // An item can land in both a header or footer list and dataVOS; it is the same object,
            // so a later setTextData also changes what the header or footer shows.
            if (vodType == 2 || vodType == 4
                    || vodType == 31) {
                dataVOS.add(objectsToPrint[i]);
            }
            else
            // 页码
            if (vodType == 3) {
                // For page-number items the int value has another meaning: anything below 2 has
                // its format replaced by the default page-number format, while 2 or more keeps its
                // own.
                if (objectsToPrint[i].getIntValue() < 2)
                // 使用默认页码格式
                {
                    objectsToPrint[i]
                            .setInfo(ResourceLoader.getString("defaultPageNoFormat"));
                }
                pagenoVOS.add(objectsToPrint[i]);
            }
        }
        // With only two elements no body is registered here, and a body must be added with
        // addReportBodyTitle before rows can be loaded.
        if (modelData.size() > 2) {
            addReportBodyTitle((Vector) modelData.get(2));
        }

    }

    /**
     * 方法描述. <br>
     * 是否在页脚处统一打印合计。
     *
     * @return true：只有一个表体、存在页合计且无小计。<br>
     * false：其他情况。
     */
    public boolean printPageTotal() {
        // The order of checks matters: getPageTotal returns null when no default body exists, so
        // isExistsSubTotal, which needs the default body, is only reached when that body is
        // present.
        if (getBodiesSize() == 1 && getPageTotal() != null
                && !isExistsSubTotal()) {
            return true;
        }
        return false;
    }

    /**
     * 添加打印时页码。<br>
     *
     * @param location 放置页码的位置
     * @param font     字体
     */
    public void addPageNos(int location, Font font) {
        // Uses an empty name, so setPageNoString("", value) is how a caller later sets the text of
        // page numbers added this way.
        addPageNos(location, font, "", ResourceLoader.getString("defaultPageNoFormat"));
    }

    /**
     * 添加打印时页码。<br>
     * <br>
     *
     * @param location 放置页码的位置
     * @param font     字体
     * @param name     VO数据名字
     * @param format   页码的格式
     */
    public void addPageNos(int location, Font font, String name, String format) {
        // A null font falls back to the body font, which is itself created lazily when unset.
        if (font == null) {
            font = getReportBodyFont();
        }

        int fsize = font.getSize();
        // The item is sized from the font size: with a 12-point font the two size arguments become
        // 60 and 12.
        VOData vod = new VOData(3, 0, 0, 5 * fsize, fsize,
                null, null, font.getName(), font.getSize(), font.getStyle());
        vod.setInfo(format);
        // A value of 2 matches the constructor's threshold, where items below 2 get the default
        // format, so the explicitly passed format is the one that holds.
        vod.setIntValue(2);
        vod.setName(name);
        vod.setIntAppendix(location);

        pagenoVOS.add(vod);
    }


    /**
     * <p>
     * 获取表格字符串。表格以TAB分隔。
     * </p>
     *
     * @return 以TAB分隔列、换行分隔行的字符串
     */
    public String exportToTabString() {
        // For each body, taken row by row through the placement grid, the method writes one line
        // of leaf-column captions and then one line per data row. Each cell is followed by a tab,
        // and embedded newlines and tabs are turned into spaces so the grid stays aligned. For
        // example, captions A and B with one row "x","1" give "A\tB\t\nx\t1\t\n".
        StringBuffer sb = new StringBuffer();
        String bodyN = "";
        List allBodies = getBodies();
        List oneRowBodies = null;
        List tempList = null;
        List tempL = null;
        BodyTitle bt = null;
        RDataItem ritem = null;
        for (int i = 0, n = allBodies.size(); i < n; i++) {
            oneRowBodies = (List) allBodies.get(i);
            for (int j = 0, m = oneRowBodies.size(); j < m; j++) {
                bodyN = (String) oneRowBodies.get(j);
                //表头
                tempList = getBody(bodyN).getBottomTitles();
                for (int k = 0; k < tempList.size(); k++) {
                    bt = (BodyTitle) tempList.get(k);
                    sb.append(bt.getCaption().replace('\n', ' ').replace('\t', ' '))
                            .append('\t');
                }
                sb.append('\n');
                tempList = getBody(bodyN).getRowDataArray();
                for (int k = 0; k < tempList.size(); k++) {
                    tempL = (List) tempList.get(k);
                    for (int l = 0; l < tempL.size(); l++) {
                        ritem = (RDataItem) tempL.get(l);
                        Object obj = ritem.getShowItem();
                        // A shown item that is not a String, such as an icon or a number, becomes
                        // an empty cell, but its tab is still written so later columns keep their
                        // position.
                        if (obj instanceof String) {
                            sb.append(((String) obj).replace('\n', ' ').replace('\t', ' '));
                        }
                        sb.append('\t');
                    }
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the live list, so anything added to it is printed as a page number.
     */
    public List getPageNoVOS() {
        return pagenoVOS;
    }

    /**
     * 获得报表头列表
     * <p>该方法不要轻易执行，也不要执行后更改其中的内容。</p>
     *
     * @return List
     */
    public List getReportHeaderVOS() {
        return reportHeaderVOS;
    }

    /**
     * 获得报表尾列表
     * <p>该方法不要轻易执行，也不要执行后更改其中的内容。</p>
     *
     * @return List
     */
    public List getReportFooterVOS() {
        return reportFooterVOS;
    }

    /**
     * 在报表中设置页码。<br>
     * 该方法用于对页码的内容设置，
     * 在<code>addPageNos</code>方法中是对页码格式的设置，两者不同/
     *
     */
    public void setPageNoString(String name, String value) {
        // Every page-number item whose name equals the given name gets the value, so items sharing
        // a name all show the same text.
        for (int i = 0; i < pagenoVOS.size(); i++) {
            VOData item = (VOData) pagenoVOS.get(i);
            if (item.getName().equals(name)) {
                item.setValue(value);
            }
        }
    }

    /**
     * 设置文本数据。<br>
     * 这些文本数据来自构造时传入的VO数据项。
     *
     * @param textName 数据名称
     * @param data     数据内容。如果为null，则显示为空。
     */
    @SuppressWarnings("unchecked")
	public void setTextData(String textName, String data) {
        // A null name is ignored. The name is trimmed before an exact comparison, so stored names
        // must match without surrounding spaces.
        if (textName == null) {
            return;
        }
        textName = textName.trim();
        for (int i = 0, n = dataVOS.size(); i < n; i++) {
            VOData item = (VOData) dataVOS.get(i);
            if (item.getName().equals(textName)) {
                // A null value is stored as an empty string, so the item prints blank rather than
                // showing a null.
                item.setValue(data == null ? "" : data);
            }
        }
    }

    /**
     * 设置图像数据。<br>
     * 这些图像数据来自构造时传入的VO数据项。
     *
     * @param imgName 图片名称
     * @param img     图片数据。
     */
    @SuppressWarnings("unchecked")
	public void setImageObject(String imgName, Image img) {
        // A null image is ignored, so the image an item already holds stays in place.
        if (imgName == null || img == null) {
            return;
        }
        imgName = imgName.trim();
        for (int i = 0, n = dataVOS.size(); i < n; i++) {
            VOData item = (VOData) dataVOS.get(i);
            if (item.getName().equals(imgName)) {
                ((SImgVOData) item).setImg(img);
            }
        }
    }

    /**
     * 设置条形码内容。<br>
     * 这些条形码数据来自构造时传入的VO数据项。<br>
     *
     * @param barCodeName 条形码名称
     * @param code        条形码内容
     * @see #setBarCode(String , String , String ) setBarCode(String , String , String )
     */
    public void setBarCode(String barCodeName, String code) {
        // The same string serves as both the encoded content and the human-readable text.
        setBarCode(barCodeName, code, code);
    }

    /**
     * 设置条形码内容。<br>
     * 这些条形码数据来自构造时传入的VO数据项。
     *
     * @param barCodeName 条形码名称
     * @param code        条形码内容
     * @param codeText    条形码文本内容
     * @see #setBarCode(String , String ) setBarCode(String , String )
     */
    public void setBarCode(String barCodeName, String code, String codeText) {
        // A fresh default barcode configuration is created on each call, so items never share one
        // configuration object.
        setBarCode(barCodeName, code, codeText, BarCodeConfig.createDefaultBarCodeConfig());
    }

    /**
     * 设置条形码内容。<br>
     * 这些条形码数据来自构造时传入的VO数据项。
     *
     * @param barCodeName 条形码名称
     * @param code        条形码内容
     * @param codeText    条形码文本内容
     * @param bcConf      条形码配置信息
     */
    @SuppressWarnings("unchecked")
	public void setBarCode(String barCodeName, String code, String codeText,
                           BarCodeConfig bcConf) {
        if (barCodeName == null) {
            return;
        }
        barCodeName = barCodeName.trim();
        for (int i = 0, n = dataVOS.size(); i < n; i++) {
            VOData item = (VOData) dataVOS.get(i);
            // Only type 4 items that are barcode items are considered, so a text item with the
            // same name is left untouched.
            if (item.getVotype() == 4
                    && item instanceof SBarCodeVOData) {
                if (item.getName().equals(barCodeName)) {
                    ((SBarCodeVOData) item).setCode(code);
                    ((SBarCodeVOData) item).setCodeText(codeText);
                    ((SBarCodeVOData) item).setBcConf(bcConf);
                }
            }
        }
    }

    /**
     * 添加表体标题<br>
     *
     * @param bodyTitles 列表。列表的元素为<code>BodyTitle</code>。
     */
    public void addReportBodyTitle(List bodyTitles) {
        addReportBodyTitle(0, 0, DEFAULT_NAME, bodyTitles);
    }

    /**
     * <p>
     * 添加表体标题。
     * </p>
     * <p>
     * 本方法可添加多个报表。
     * 通过调用
     * <code>getBodyTitle()</code>方法取得表体标题列表((<code>List</code>)对象）。
     * </p>
     *
     * @param x          表体左上角的x位置
     * @param y          表体左上角的y位置
     * @param name       表体名字。在多表体情况下，name用于加载数据时密钥。
     * @param bodyTitles 表体标题。
     */
    public synchronized void addReportBodyTitle(int x, int y, String name,
                                                List bodyTitles) {
        // Null or empty titles register nothing, so later calls with this name throw from getBody.
        if ((bodyTitles == null) || (bodyTitles.size() == 0)) {
            return;
        }
        // Every title except the last is flagged as having a following sibling; the last title's
        // flag is not touched.
        for (int i = 0; i < bodyTitles.size() - 1; i++) {
            ((BodyTitle) bodyTitles.get(i)).brother = true;
        }
        // Placement is checked only against the last body of the last grid row. Starting from
        // (0,0): a body at (200,0) joins the same row because x is larger and y is not smaller; a
        // later (0,300) starts a new row because y is larger. A body at (0,100) after that throws.
        // Registering a second body at the same coordinates also throws, so bodies must be added
        // left to right and top to bottom.
        int n = bodyRows.size();
        List bodyOneRow = null;
        if (n == 0) {
            bodyOneRow = new ArrayList();
            bodyOneRow.add(name);
            bodyRows.add(bodyOneRow);
        }
        else {
            List lastRow = (List) bodyRows.get(n - 1);
            int m = lastRow.size();
            Point last = getBody((String) lastRow.get(m - 1)).getLocation();
            int lastX = (int) last.getX();
            int lastY = (int) last.getY();
            if ((x > lastX) && (y >= lastY)) {
                lastRow.add(name);
            }
            else
            if (y > lastY) {
                bodyOneRow = new ArrayList();
                bodyOneRow.add(name);
                bodyRows.add(bodyOneRow);
            }
            else {
                throw new IllegalArgumentException("x=" + x
                        + ",y=" + y
                        + " is invalid.");

            }
        }
        // The grid entry and the body are both keyed by name, which is the key every data and
        // layout method later passes to getBody.
        bodies.put(name, new ReportBody(x, y, bodyTitles));
    }

    /**
     * 添加表体数据。按行<br>
     *
     * @param body 表体数据。列表中的每个元素为列表（List）对象；<br>
     *             该列表的每一项都是RDataItem对象；具体参见<code>RDataItem</code>类的描述。
     */
    public void addReportBody(List body) {
        addReportBody(DEFAULT_NAME, body);
    }

    /**
     * 添加表体数据。数据以名字区别。
     *
     * @param name 表体名字。在多表体情况下，name用于加载数据时密钥。
     * @param rows 表体数据。
     */
    public void addReportBody(String name, List rows) {
        // Null rows are ignored, but an unknown name throws, because the body must already exist.
        if (rows == null) {
            return;
        }
        getBody(name).addRows(rows);
    }

    /**
     * 添加表体数据。按行<br>
     *
     * @param table 表格数据。代码扫描表格数据。
     * @param printSelectedRows 是否只打印部分选择数据，如果为真，则只打印部分选择数据。
     */
    public void addReport(JTable table, boolean printSelectedRows) {
        addReport(table, printSelectedRows, null);
    }

    /**
     * 添加表体数据。按行
     * <p>
     * <code>columnFilter</code>减少不必要的列。例如，用于打印的表格多出一些仅供UI显示的列，在打印时没必要打印出来，这时可以使用
     * <code>columnFilter</code>，当<code>ColumnFilter.toPrint</code>返回值为false时取消打印本列。
     * </p>
     *
     * @param table        表格数据。代码扫描表格数据。
     * @param printSelectedRows 是否只打印部分选择数据，如果为真，则只打印部分选择数据。
     * @param columnFilter 列过滤器。
     */
    public void addReport(JTable table, boolean printSelectedRows, ColumnFilter columnFilter) {
        addReport(0, 0, DEFAULT_NAME, table, printSelectedRows, columnFilter);
    }

    /**
     * 添加表体数据。按行
     *
     * @param x     表体左上角的x位置
     * @param y     表体左上角的y位置
     * @param name  表体名字。在多表体情况下，name用于加载数据时密钥。
     * @param table 表格数据。代码扫描表格数据。
     * @param printSelectedRows 是否只打印部分选择数据，如果为真，则只打印部分选择数据。
     */
    public void addReport(int x, int y, String name, JTable table, boolean printSelectedRows) {
        addReport(x, y, name, table, printSelectedRows, null);
    }

    /**
     * 添加表体数据。按行
     * <p>
     * <code>columnFilter</code>减少不必要的列。例如，用于打印的表格多出一些仅供UI显示的列，在打印时没必要打印出来，这时可以使用
     * <code>columnFilter</code>，当<code>ColumnFilter.toPrint</code>返回值为false时取消打印本列。
     * </p>
     *
     * @param x            表体左上角的x位置
     * @param y            表体左上角的y位置
     * @param name         表体名字。在多表体情况下，name用于加载数据时密钥。
     * @param table        表格数据。代码扫描表格数据。
     * @param printSelectedRows 是否只打印部分选择数据，如果为真，则只打印部分选择数据。
     * @param columnFilter 列过滤器。
     */
    public void addReport(int x, int y, String name, JTable table, boolean printSelectedRows,
                          ColumnFilter columnFilter) {
        // Titles go first because addReportBody needs the body to be registered. Both calls get
        // the same filter, so each row has one item per title column.
        addReportBodyTitle(x, y, name, createBodyTitle(table, columnFilter));
        addReportBody(name, createRowDataArray(table, printSelectedRows, columnFilter));
    }

    /**
     * 创建打印表格的表头。<br>
     * 不适用于合并表格。<br>
     * 本方法不具有通用性。
     *
     * @param table 表格数据。
     */
    public static List createBodyTitle(JTable table) {
        return createBodyTitle(table, null);
    }

    /**
     * 创建打印表格的表头。<br>
     * 不适用于合并表格。
     * <p>
     * <code>columnFilter</code>减少不必要的列。例如，用于打印的表格多出一些仅供UI显示的列，在打印时没必要打印出来，这时可以使用
     * <code>columnFilter</code>，当<code>ColumnFilter.toPrint</code>返回值为false时取消打印本列。
     * </p>
     *
     * @param columnFilter 列过滤器。此参数可为null。
     */
    public static List createBodyTitle(JTable table, ColumnFilter columnFilter) {
        // A column is kept only if the filter accepts it and its preferred width is positive. The
        // title width adds the column margin on both sides; for example, a width of 80 with a
        // margin of 1 gives 82.
        int columnCnt = table.getColumnCount();
        List titles = new ArrayList(columnCnt);
        TableColumnModel tcm = table.getColumnModel();
        for (int col = 0; col < columnCnt; col++) {
            boolean toPrint = columnFilter == null
                    || columnFilter.toPrint(table, col);
            int width = tcm.getColumn(col).getPreferredWidth();
            if (toPrint && width > 0) {
                BodyTitle title = new BodyTitle(table.getColumnName(col), width
                        + tcm.getColumnMargin() * 2);
                titles.add(title);
            }
        }
        return titles;
    }

    /**
     * 创建打印表格的表体数据。按行<br>
     *
     * @param table 表格数据。代码扫描表格数据。
     * @param printSelectedRows 是否只打印部分选择数据，如果为真，则只打印部分选择数据。
     */
    public static List createRowDataArray(JTable table, boolean printSelectedRows) {
        return createRowDataArray(table, printSelectedRows, null);
    }

    /**
     * 创建打印表格的表体数据。按行
     * <p>
     * <code>columnFilter</code>减少不必要的列。例如，用于打印的表格多出一些仅供UI显示的列，在打印时没必要打印出来，这时可以使用
     * <code>columnFilter</code>，当<code>ColumnFilter.toPrint</code>返回值为false时取消打印本列。
     * </p>
     *
     * @param table        表格数据。代码扫描表格数据。
     * @param printSelectedRows 是否只打印部分选择数据，如果为真，则只打印部分选择数据。
     * @param columnFilter 列过滤器。
     */
	public static List createRowDataArray(JTable table, boolean printSelectedRows,
                                          ColumnFilter columnFilter) {
        // Applies the same filter and positive-width rule as createBodyTitle, so the row items
        // line up with the titles built from the same table.
        List rows = new ArrayList(table.getRowCount());
        boolean LtoR = table.getComponentOrientation().isLeftToRight();
        boolean sh = table.getShowHorizontalLines();
        boolean sv = table.getShowVerticalLines();
        List rowData = null;
        RDataItem item = null;
        // 缓存渲染器
        TableCellRenderer[] renderers = new TableCellRenderer[table.getColumnCount()];
        for (int col = 0; col < renderers.length; col++) {
            renderers[col] = table.getColumnModel().getColumn(col)
                    .getCellRenderer();
            if (renderers[col] == null) {
                renderers[col] = table.getDefaultRenderer(table
                        .getColumnClass(col));
            }
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            // 若只打印选择行，跳过未选择的行
            if (printSelectedRows && !table.isRowSelected(row)) {
                continue;
            }
            rowData = new ArrayList(table.getColumnCount());
            for (int col = 0; col < table.getColumnCount(); col++) {
                boolean toPrint = columnFilter == null
                        || columnFilter.toPrint(table, col);
                int width = table.getColumnModel().getColumn(col).getPreferredWidth();
                if (width <= 0 || !toPrint) {
                    continue;
                }
                Component component = null;
                Object value = table.getValueAt(row, col);
                // The renderer is asked for a component with selection and focus both off, so the
                // printed text does not depend on what is highlighted in the UI.
                component = renderers[col].getTableCellRendererComponent(table,
                        value, false, false, row, col);
                int align = JLabel.LEFT;
                JLabel label = null;
                // For label renderers the printed value is the label's icon if it has one,
                // otherwise its rendered text, so formatting done by the renderer carries over.
                // Other renderers print the raw cell value aligned left.
                if (component instanceof JLabel) {
                    align = ((JLabel) component).getHorizontalAlignment();
                    label = (JLabel) component;
                    value = label.getIcon() != null ? label.getIcon() : label
                            .getText();
                    // Relative alignments become absolute ones from the table orientation: in a
                    // right-to-left table LEADING becomes RIGHT and TRAILING becomes LEFT.
                    align = (align == JLabel.LEADING ? (LtoR ? JLabel.LEFT : JLabel.RIGHT)
                            : align);
                    align = (align == JLabel.TRAILING ? (LtoR ? JLabel.RIGHT
                            : JLabel.LEFT) : align);
                }
                // Each cell carries the table's horizontal and vertical grid-line settings and the
                // resolved alignment into the printed item.
                item = new RDataItem(value, true, sh, sv, true,
                        1, align);
                rowData.add(item);
            }
            rows.add(rowData);
        }
        return rows;
    }

    /**
     * 添加表体数据。按行<br>
     *
     * @param rDataItem 每行的RDataItem列表
     */
    public void addLine(List rDataItem) {
        addLine(DEFAULT_NAME, rDataItem);
    }

    /**
     * 添加表体数据。单行<br>
     *
     * @param name            表体名字。在多表体情况下，name用于加载数据时密钥。
     * @param rDataItemList 每行的RDataItem列表
     */
    public void addLine(String name, List rDataItemList) {
        // The row goes through ReportBody.addRow, so totals, alignment, repeated-value hiding and
        // zero hiding apply to it just as they do to bulk-added rows.
        getBody(name).addRow(rDataItemList);
    }

    /**
     * 设置报表表体内容字形。打印时会根据“字形”计算每一行高度
     *
     * @param newFont java.awt.Font
     */
    public void setReportBodyFont(Font newFont) {
        // A null font keeps the current one. The cached line height is cleared so the next layout
        // query recomputes it from the new font.
        reportBodyFont = newFont == null ? reportBodyFont : newFont;
        standLineHeight = -1;
    }

    /**
     * 获取每行标准高度。<br>
     * 由字号大小决定<br>
     * 内部使用方法
     *
     * @return 每行标准高度
     */
    public int getStandLineHeight() {
        if (standLineHeight == -1) {
            // The height is the font size times 1.5, truncated: 10 gives 15 and 12 gives 18. A
            // size of 0 gives 0, which the next check raises to MINSIZE.
            standLineHeight = (int) (getReportBodyFont().getSize() * LINE_HEIGHT_FACTOR);
        }
        if (standLineHeight == 0) {
            standLineHeight = MINSIZE;
        }
        return standLineHeight;
    }

    /**
     * 获取打印表体时的字体。
     *
     * @return Font
     */
    public Font getReportBodyFont() {

        if (reportBodyFont == null) {
            // A plain 10-point font is created lazily, using the font name from the resource
            // bundle, so a body font always exists once it has been asked for.
            reportBodyFont = new Font(ResourceLoader.getBundle().getObject(
                    "defaultFontName").toString(), Font.PLAIN, 10);
        }
        return reportBodyFont;
    }

    /**
     * 获得表体数量
     *
     * @return int 表体数量
     */
    public int getBodiesSize() {
        // Counts one for each name in each grid row, giving the total number of registered bodies.
        List allBodies = getBodies();
        int n = allBodies.size();
        int count = 0;
        for (int i = 0; i < n; i++) {
            List oneRowBodies = (List) allBodies.get(i);
            int m = oneRowBodies.size();
            for (int j = 0; j < m; j++) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取表体键值列表。<br>
     * 内部使用方法
     *
     * @return 表体键值列表
     */
    public List getBodies() {
        // Callers get a read-only view of the outer grid list, so they cannot add or remove rows
        // through it.
        return Collections.unmodifiableList(bodyRows);
    }

    /**
     * 获取打印页面参数。
     *
     * @return ReportPageConfig
     */
    public ReportPageConfig getPageConfig() {
        return pageConfig;
    }

    /**
     * 设置所参照的打印页面参数。
     *
     * @param newPageConfig ReportPageConfig
     */
    public void setPageConfig(ReportPageConfig newPageConfig) {
        pageConfig = newPageConfig;
    }

    /**
     * 获取报表表体的宽
     *
     * @return 报表表体的宽
     */
    public int getWidth(String name) {
        // The width is the last entry of the cumulative column-width array, which is the right
        // edge of the last column.
        return getBody(name).getWidth();
    }

    /**
     * 获取报表表体的高
     *
     * @return 报表表体的高
     */
    public int getHeight(String name) {
        // Height is title layers plus data rows, times the line height; for example, 2 layers and
        // 10 rows at 15 give 180.
        ReportBody rb = getBody(name);
        return (rb.getMaxTitleLayers() + rb.getRowDataArray().size())
                * getStandLineHeight();
    }

    /**
     * 获得最大的层标签数目。<br>
     * 此值由各个标签的层数决定。<br>
     * 内部使用方法
     *
     * @return 最大的层标签数目。
     */
    public int getMaxTitleLayers() {
        return getMaxTitleLayers(DEFAULT_NAME);
    }

    public int getMaxTitleLayers(String name) {
        return getBody(name).getMaxTitleLayers();
    }

    /**
     * <p>
     * 获取表体标题。<br>
     * </p>
     *
     * @return 表体标题。列表中的每个元素为<code>BodyTitle</code>对象。
     */
    public List getBodyTitle() {
        return getBody(DEFAULT_NAME).getBodyTitle();
    }

    /**
     * <p>
     * 获取表体标题。<br>
     * </p>
     *
     * @return 表体标题。列表中的每个元素为<code>BodyTitle</code>对象。
     */
    public List getBodyTitle(String name) {
        return getBody(name).getBodyTitle();
    }

    /**
     * 获取表体数据信息<br>
     *
     * @return 表体数据信息RDataItem
     */
    public List getRowDataArray(String name) {
        return getBody(name).getRowDataArray();
    }

    /**
     * 获取表体。该方法内部使用，外部不要调用。
     *
     * @param name 表体名字。在多表体情况下，name用于加载数据时密钥。
     */
    private ReportBody getBody(String name) {
        ReportBody bodyItem = null;
        // Every name-based method funnels through here, so a null name, or one never passed to
        // addReportBodyTitle, fails with IllegalArgumentException instead of returning null.
        if (name == null || (bodyItem = (ReportBody) bodies.get(name)) == null) {
            throw new IllegalArgumentException("The specified body (" + name
                    + ") can't be found.");
        }
        return bodyItem;
    }

    /**
     * 获取列的总数量。<br>
     *
     * @return 列的总数量。
     */
    public int getColumnCount() {
        return getColumnCount(DEFAULT_NAME);
    }

    public int getColumnCount(String name) {
        // There is one cumulative width entry per leaf column, so the array length is the column
        // count.
        return getColumnWidthArray(name).length;
    }

    /**
     * 获取各列的累计宽度。<br>
     *
     * @return int[] 列宽度。
     */
    public int[] getColumnWidthArray(String name) {
        return getBody(name).getColumnWidthArray();
    }

    /**
     * 属性重置<br>
     * 内部使用方法
     */
    public void refresh() {
        // Clears each body's cached title-layer count and column-width array so they are
        // recomputed on next use.
        for (int i = 0; i < bodyRows.size(); i++) {
            List oneRow = (List) bodyRows.get(i);
            int colCnt = oneRow.size();
            for (int j = 0; j < colCnt; j++) {
                getBody((String) oneRow.get(j)).reset();
            }
        }
    }

    /**
     * 添加合计项。<br>
     * 本方法用于在addReportBodyTitle之后调用。<br>
     *
     * @param subtotal 合计项（引用）
     */
    public void addGroupSubtotal(Total subtotal) {
        // The total is told about each row as it is added, so it must be registered before the
        // rows it should cover.
        addGroupSubtotal(DEFAULT_NAME, subtotal);
    }

    /**
     * 添加合计项。<br>
     *
     * @param name     表体名字
     * @param subtotal 合计项（引用）
     */
    public void addGroupSubtotal(String name, Total subtotal) {
        getBody(name).addGroupSubtotal(subtotal);
    }

    /**
     * 结束报表，加入最后一组明细的合计数据
     * <p>
     * 当使用addGroupSubtotal时，应该使用本方法才能保证最后一行小计能正确打印
     * </p>
     * <p>
     * 多次调用不会再生成最后的一次小计
     * </p>
     */
    public void endTotal() {
        // A single flag guards all bodies: after the first call, later calls do nothing, even if
        // rows were added in between.
        if (isSubtotal) {
            return;
        }
        isSubtotal = true;
        Enumeration keys = bodies.keys();
        while (keys.hasMoreElements()) {
            // Each body passes a null row to its totals, which marks the end of the data so the
            // last group gets its total.
            getBody(keys.nextElement().toString()).endTotal();
        }
    }

    /**
     * 是否存在合计
     *
     * @return 如果存在合计返回true
     */
    public boolean isExistsTotal() {
        // Any entry in the default body's total list that is not a GroupSubtotal counts as a
        // total. The default body must exist, or getBody throws.
        Vector group = getBody(DEFAULT_NAME).getGroupSubtotal();
        boolean isExists = false;
        for (int i = 0; i < group.size() && !isExists; i++) {
            if (!(group.get(i) instanceof GroupSubtotal)) {
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * 是否存在小计
     *
     * @return 如果存在小计返回true
     */
    public boolean isExistsSubTotal() {
        // True as soon as one GroupSubtotal is found in the default body's list; the loop stops at
        // the first match.
        Vector group = getBody(DEFAULT_NAME).getGroupSubtotal();
        boolean isExists = false;
        for (int i = 0; i < group.size() && !isExists; i++) {
            if (group.get(i) instanceof GroupSubtotal) {
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * 获取页合计项
     *
     * @return 页合计项
     */
    public PageTotal getPageTotal() {
        // Unlike the other default-body accessors, this one returns null instead of throwing when
        // no default body exists, which printPageTotal relies on.
        if (bodies.get(DEFAULT_NAME) == null) {
            return null;
        }
        return getBody(DEFAULT_NAME).getPageTotal();
    }

    /**
     * 设置页合计项
     *
     * @param pt 页合计项（引用）
     */
    public void setPageTotal(PageTotal pt) {
        getBody(DEFAULT_NAME).setPageTotal(pt);
    }

    /**
     * 设置相同项的对比列。<br>
     * 各列以0为基准。<br>
     * <font color="red">重要：在添加表体数据之前设置相同项列</font>
     *
     * @param rows 相同项的对比列下标
     */
    public void setSameRows(int[] rows) {
        setSameRows(DEFAULT_NAME, rows);
    }

    /**
     * 获取页合计项
     *
     * @return 页合计项
     */
    public PageTotal getPageTotal(String bodyName) {
        return getBody(bodyName).getPageTotal();
    }

    /**
     * 设置合计说明文字字体
     *
     * @param font 字体
     */
    public void setTitleDetailFont(Font font) {
        getBody(DEFAULT_NAME).setTitleDetailFont(font);
    }

    /**
     * 设置合计说明文字字体
     *
     * @param font 字体
     */
    public void setTitleDetailFont(String bodyName, Font font) {
        getBody(bodyName).setTitleDetailFont(font);
    }

    /**
     * 设置合计说明文字
     *
     * @param detail 文字内容
     */
    public void setTitleDetail(String bodyName, String detail) {
        getBody(bodyName).setTitleDetail(detail);
    }

    /**
     * 获取说明文字字体
     *
     * @return 字体
     */
    public Font getTitleDetailFont(String bodyName) {
        return getBody(bodyName).getTitleDetailFont();
    }

    /**
     * 设置合计说明文字
     *
     * @param detail 文字内容
     */
    public void setTitleDetail(String detail) {
        getBody(DEFAULT_NAME).setTitleDetail(detail);
    }

    /**
     * 获取说明文字
     *
     * @return 说明文字
     */
    public String getTitleDetail(String bodyName) {
        return getBody(bodyName).getTitleDetail();
    }

    /**
     * 获取合计说明文字高度
     *
     * @return int 说明文字高度
     */
    public int getTitleDetailHeight(String bodyName) {
        return (getBody(bodyName).getTitleDetailHeight());
    }

    /**
     * 获取合计说明文字高度
     *
     * @return int 说明文字高度
     */
    public int getTitleDetailHeight() {
        return (getBody(DEFAULT_NAME).getTitleDetailHeight());
    }

    /**
     * 设置页合计项
     *
     * @param pt 页合计项（引用）
     */
    public void setPageTotal(String bodyName, PageTotal pt) {
        getBody(bodyName).setPageTotal(pt);
    }

    /**
     * 设置相同项的对比列。<br>
     * 各列以0为基准。<br>
     * <font color="red">重要：在添加表体数据之前设置相同项列</font>
     *
     * @param rows 相同项的对比列下标
     */
    public void setSameRows(String bodyName, int[] rows) {
        getBody(bodyName).setSameRows(rows);
    }

    /**
     * 自动调整各表格的宽度
     */
    public void autoAdjust() {

        // The first pass sums body widths in each grid row and keeps the widest row. The scale is
        // the printable width divided by that width: printable 500 against widest 800 gives 0.625,
        // so an 80-wide column becomes 50. A widest row of 400 gives 1.25, which widens the
        // columns.
        String bodyName = null;
        int maxWidth = 0, tempWidth = 0;
        List allBodies = getBodies();

        for (int i = 0, n = allBodies.size(); i < n; i++) {
            tempWidth = 0;
            List oneRowBodies = (List) allBodies.get(i);
            for (int j = 0, m = oneRowBodies.size(); j < m; j++) {
                bodyName = (String) oneRowBodies.get(j);
                tempWidth += getBody(bodyName).getWidth();
            }
            maxWidth = Math.max(tempWidth, maxWidth);
        }

        int printableWidth = (int) getPageConfig().getAdapterImageableWidth();
        float scale = (float) printableWidth / (float) maxWidth;
        BodyTitle btTemp = null;
        Vector titles = null;

        for (int i = 0, n = allBodies.size(); i < n; i++) {
            tempWidth = 0;
            List oneRowBodies = (List) allBodies.get(i);
            for (int j = 0, m = oneRowBodies.size(); j < m; j++) {
                bodyName = (String) oneRowBodies.get(j);
                titles = getBody(bodyName).getBottomTitles();
                // Only leaf titles are rescaled, with each width truncated to an int, so the
                // cumulative widths recomputed afterwards follow the new sizes.
                for (int k = 0; k < titles.size(); k++) {
                    btTemp = (BodyTitle) titles.get(k);
                    btTemp.setColWidth((int) (btTemp.getColWidth() * scale));
                }
            }
        }
        // The font shrinks only when scaling down: a 10-point font at 0.625 becomes 6.25. The
        // result is floored at MINSIZE, and setReportBodyFont also resets the cached line height.
        if (scale < 1) {
            float fontSize = getReportBodyFont().getSize() * scale;
            if (fontSize < MINSIZE) {
                fontSize = MINSIZE;
            }
            setReportBodyFont(getReportBodyFont().deriveFont(fontSize));
        }

    }

    /**
     * 获取是否有打印线。默认为true
     *
     * @return 如果有打印线为true
     */
    public boolean isPrintLine() {
        return printLine;
    }

    /**
     * 设置是否有打印线。默认为true
     *
     * @param printLine true 打印线。默认为true
     */
    public void setPrintLine(boolean printLine) {
        this.printLine = printLine;
    }


    /**
     * 表体<br>
     */
    class ReportBody implements Serializable {
        /**
         * Top-level titles. Leaf titles, reached through getBottomTitles, define the actual
         * columns.
         */
        private List bodyTitles; //表体标题
        private int titleLayers = 2; //总层数，默认为2
        private List rowDataArray = new ArrayList(100); //数据模型的集合，每一行数据都是List的实例
        private Point location; //表体左上角的位置
        /**
         * Cache of cumulative column widths; null means it must be computed, and reset clears it.
         */
        private int[] columnWidthArray = null; // 列宽度。
        /**
         * Cache of the title layer count; -1 means it must be computed, and reset restores it.
         */
        private int maxTitleLayers = -1;

        /**
         * Holds Total objects; GroupSubtotal entries count as subtotals and any other kind as
         * totals in isExistsTotal and isExistsSubTotal.
         */
        private Vector groupSubtotal = new Vector();

        /**
         * Alignment of each leaf column, taken from the titles when the body is built and applied
         * to span-1 items in addRow.
         */
        private int[] alignments; //各列的对齐方式

        private PageTotal pageTotal;

        private Font titleDetailFont;  //说明的字体

        private String titleDetail;

        /**
         * Positions within a row whose repeated values are hidden; sameRowsValues holds the last
         * value seen at each position.
         */
        private int[] sameRowsIndexes = null;

        private Object[] sameRowsValues = null;


        ReportBody(int x, int y, List bodyTitles) {
            location = new Point(x, y);
            this.bodyTitles = bodyTitles;
            // Alignments are copied once here, so later changes to a title's alignment do not
            // affect rows added afterwards.
            Vector singleVec = getBottomTitles();
            alignments = new int[singleVec.size()];
            for (int i = 0; i < alignments.length; i++) {
                alignments[i] = ((BodyTitle) singleVec.get(i)).getAlign();
            }
        }

        /**
         * 获取页合计项
         *
         * @return 页合计项
         */
        public PageTotal getPageTotal() {
            return pageTotal;
        }


        /**
         * 设置PageTotal合计项
         *
         * @param pt PageTotal合计项（引用）
         */
        public void setPageTotal(PageTotal pt) {
            pageTotal = pt;
        }

        /**
         * 设置相同项的对比列。<br>
         * 各列以0为基准。<br>
         * <font color="red">重要：在添加表体数据之前设置相同项列</font>
         *
         * @param rows 相同项的对比列下标
         */
        public void setSameRows(int[] rows) {
            sameRowsIndexes = rows;
            // The remembered values start as null, so the first row after this call always shows
            // its values.
            sameRowsValues = new Object[rows.length];
            for (int i = 0; i < sameRowsValues.length; i++) {
                sameRowsValues[i] = null;
            }
        }

        /**
         * 获取打印和显示报表合计说明部分的字体
         */
        public Font getTitleDetailFont() {
            return titleDetailFont;
        }

        /**
         * 设置说明文字的字体
         *
         * @param font 字体
         */
        public void setTitleDetailFont(Font font) {
            titleDetailFont = font;
        }

        /**
         * 获取合计说明文字高度
         *
         * @return int 说明文字高度
         */
        public int getTitleDetailHeight() {
            // The detail adds 0 layers without a detail font, 1 if its size is not larger than the
            // body font, and 2 if it is larger; for example, body 10 with detail 12 gives 2.
            if (getTitleDetailFont() != null) {
                if (getTitleDetailFont().getSize() <= getReportBodyFont().getSize()) {
                    return 1;
                }
                else {
                    return 2;
                }
            }
            else {
                return 0;
            }
        }

        /**
         * 获取合计说明文字
         *
         * @return detail
         */
        public String getTitleDetail() {
            return titleDetail;
        }

        /**
         * 设置合计说明文字
         *
         * @param detail 文字内容
         */
        public void setTitleDetail(String detail) {
            titleDetail = detail;
        }

        /**
         * 获取所有末端标题列表。
         *
         * @return 标题列表。
         */
        public Vector getBottomTitles() {
            // Flattens the leaf titles of every top-level title in order, giving one entry per
            // printed column.
            Vector singleVec = new Vector();
            for (int i = 0; i < bodyTitles.size(); i++) {
                singleVec.addAll(((BodyTitle) bodyTitles.get(i))
                        .getBottomTitles());
            }
            return singleVec;
        }

        private void reset() {
            maxTitleLayers = -1;
            columnWidthArray = null;
        }

        /**
         * 添加数据。
         *
         * @param rowDataItems RDataItem 列表
         */
        synchronized void addRow(List rowDataItems) {
            if (rowDataItems != null) {
                // Each total sees the rows already stored together with the incoming row before
                // that row is appended, so it can compare the new row with the previous ones.
                for (int i = 0; i < groupSubtotal.size(); i++) {
                    ((Total) groupSubtotal.get(i)).subtotal(rowDataArray, rowDataItems);
                }

                int[] alignment = alignments;
                // i walks the row's items and j walks the leaf columns, advancing by each item's
                // span. With spans 2 and 1, item 0 starts at column 0 and item 1 at column 2. Only
                // span-1 items take the column alignment, and columns set to ALIGN_BY_DATA_ITEM
                // keep the item's own alignment.
                for (int i = 0, j = 0; i < rowDataItems.size()
                        && j < alignment.length; j += ((RDataItem) rowDataItems
                        .get(i)).getColSpan(), i++) {

                    RDataItem rdi = (RDataItem) rowDataItems.get(i);
                    //调整对齐方式
                    if (alignment[j] != BodyTitle.ALIGN_BY_DATA_ITEM) {
                        if (rdi.getColSpan() == 1) {
                            rdi.setAlign(alignment[j]);
                        }
                    }
                }
                // Repeated values are hidden down each configured position. Values A, A, B, A
                // show, hide, show, show, because each row is compared only with the last
                // remembered value.
                if (sameRowsIndexes != null && sameRowsIndexes.length > 0) {
                    for (int k = 0; k < sameRowsValues.length; k++) {
                        RDataItem item = (RDataItem) rowDataItems.get(sameRowsIndexes[k]);
                        if (sameRowsValues[k] == null) {
                            sameRowsValues[k] = item.getShowItem();
                        }
                        else
                        if (sameRowsValues[k].equals(item.getShowItem())) {
                            item.setToShowItem(false);
                        }
                        else {
                            sameRowsValues[k] = item.getShowItem();
                        }
                    }
                }

                // Any item whose shown value parses as a number equal to zero is hidden, for
                // example "0" or "0.00". Values that do not parse, including null (which becomes
                // "null"), raise an exception that is swallowed and are left as they are.
                if (digitFormat == FORMAT_DIGIT) {
                    double digit = 0;
                    RDataItem item = null;
                    for (int i = 0; i < rowDataItems.size(); i++) {
                        item = ((RDataItem) rowDataItems.get(i));
                        try {
                            Object obj = item.getShowItem();
                            digit = Double.parseDouble(String.valueOf(obj));
                            if (digit == 0) {
                                item.setToShowItem(false);
                            }
                        }
                        catch (Exception ignored) {
                        }
                    }
                }
            }
            // A null row skips all the processing above but is still appended.
            rowDataArray.add(rowDataItems);
        }

        /**
         * 结束报表，加入最后一组明细的合计数据
         * <p>
         * 当使用addGroupSubtotal时，应该使用本方法才能保证最后一行小计能正确打印
         * </p>
         */
        void endTotal() {
            // A null row tells each total that no more data follows, so it can close the last
            // group.
            for (int i = 0; i < groupSubtotal.size(); i++) {
                ((Total) groupSubtotal.get(i)).subtotal(rowDataArray, null);
            }
        }

        /**
         * 添加数据
         * <p>
         * 描述：本方法添加不规则数据。
         * </p>
         *
         * @param newArray 列表。列表的每行都是RDataItem列表。
         */
        private synchronized void addRows(List newArray) {
            for (int i = 0; i < newArray.size(); i++) {
                // Rows are added one at a time through addRow, so bulk-loaded rows are processed
                // exactly like rows added singly.
                addRow((List) newArray.get(i));
            }
        }

        Point getLocation() {
            return location;
        }

        List getBodyTitle() {
            return bodyTitles;
        }

        int getMaxTitleLayers() {
            // Returns the cached value when one is set; otherwise the count is worked out from the
            // titles.
            if (maxTitleLayers != -1) {
                return maxTitleLayers;
            }
            int maxtitlelayers = 0;
            if (bodyTitles != null) {
                List titlelist = getBodyTitle();

                for (int i = 0; i < titlelist.size(); i++) {
                    // The deepest top-level title sets the layer count, and the detail height is
                    // added on top. For example, a parent with row count 1 over leaves with row
                    // count 1 gives 2, and with a larger detail font the total becomes 4.
                    maxtitlelayers = Math.max(maxtitlelayers, countLayers((BodyTitle) titlelist.get(i)));
                }
            }
            maxtitlelayers += getTitleDetailHeight();
            //根据合计说明文字字体判断是否占去一格空间
            return maxtitlelayers;
        }

        private int countLayers(BodyTitle bt) {
            // A leaf title counts its own row count. A parent adds its own row count to that of
            // its deepest child, counting at least 1 for the children.
            int mainCnt = bt.getRowCnt();
            if (bt.containsSubTitle()) {
                int layers = 1;
                List sublist = bt.getSubTitles();
                for (int j = 0; j < sublist.size(); j++) {
                    BodyTitle subbt = (BodyTitle) sublist.get(j);
                    layers = Math.max(layers, countLayers(subbt));
                }
                return layers + mainCnt;
            }
            else {
                return mainCnt;
            }
        }

        List getRowDataArray() {
            return rowDataArray;
        }

        Font getFont() {
            return reportBodyFont;
        }

        /**
         * Same formula as ReportModel.getHeight; the name argument is not used.
         */
        int getHeight(String name) {
            return (getMaxTitleLayers() + getRowDataArray().size())
                    * getStandLineHeight();
        }

        int getWidth() {
            int[] w = getColumnWidthArray();
            return w[w.length - 1];
        }

        int[] getColumnWidthArray() {
            if (columnWidthArray != null) {
                return columnWidthArray;
            }
            int[] colPos = new int[0];
            // Joins each top-level title's width array into one flat array, then turns it into
            // running sums: widths 80, 120 and 50 become 80, 200 and 250, so the last entry is the
            // body width.
            for (int i = 0, n = bodyTitles.size(); i < n; i++) {
                int[] wPerItem = ((BodyTitle) bodyTitles.get(i))
                        .getColWidthArray();

                int[] old = colPos;
                int len = old.length;
                colPos = new int[wPerItem.length + len];
                System.arraycopy(old, 0, colPos, 0, len);
                System.arraycopy(wPerItem, 0, colPos, len, wPerItem.length);
            }
            for (int i = 1; i < colPos.length; i++) {
                colPos[i] += colPos[i - 1];
            }
            return colPos;
        }

        /**
         * 设置报表合计项
         *
         * @param subtotal 合计项
         */
        void addGroupSubtotal(Total subtotal) {
            // Totals are kept in the order they are registered, and addRow and endTotal notify
            // them in that same order.
            groupSubtotal.add(subtotal);
        }

        Vector getGroupSubtotal() {
            return groupSubtotal;
        }
    }

}
