/*
 * Lays editable Swing fields over a ticket page model and paints the page's fixed content (text,
 * pictures, images, barcodes, lines, column titles) around them, for preview on screen. setModel
 * builds one component per type-2 item and one array of text fields per column, and keys both by
 * item name. addNotify scales those components once and adds them as children whenever the panel
 * is shown. Key and focus listeners move focus between fields and scroll the enclosing scroll
 * pane. syncValues copies field contents back into the model before printing or before the model
 * is handed out.
 */
package com.solrinix.tools.tm.swing;

import com.solrinix.barcode.BarCodeConfig;
import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.gui.BarCodeVOData;
import com.solrinix.tools.tm.gui.ImageVOData;
import com.solrinix.tools.tm.print.TicketPrinter;
import com.solrinix.util.ZCToolKits;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

/**
 * 活动票证面板，使Component可以打印，同时能够响应游标
 */
public class TicketPane extends JPanel implements KeyListener, FocusListener {

    /**
     * Maps an item name to its field: a JTextField, a JScrollPane holding a JTextArea, or the
     * shared placeholder once the field is hidden.
     */
    private Hashtable textComponents = new Hashtable();
    /**
     * Maps a column name to its row components, one array slot per row, in row order.
     */
    private Hashtable colComponents = new Hashtable();
    private TicketModel ticketModel;
    private LineBorder border = null;
    /**
     * Multiplies the panel size and all painting, and is applied once to child bounds and fonts by
     * addComponents.
     */
    private double scale = 1.0;
    /**
     * Set by the first addComponents run so that later addNotify calls do not scale children a
     * second time.
     */
    private boolean scaled = false;
    /**
     * Marks a hidden text entry; addComponents skips it and getValue returns an empty string for
     * it.
     */
    private static JTextField placeholder = new JTextField();

    /**
     * Caches images by item name so pictures are built only once; paintPicture and paintImage
     * share it, so items with the same name share one image.
     */
    Hashtable pics = new Hashtable();

    public TicketPane(TicketModel tm) {
        this(tm, 1.0);
    }

    /**
     * Uses a null layout because every child is placed by absolute bounds; the border colour is
     * taken from the default background before it is replaced with white.
     */
    public TicketPane(TicketModel tm, double scale) {
        setLayout(null);
        border = new LineBorder(this.getBackground().darker());
        this.scale = scale;
        setModel(tm);
        setBackground(Color.white);
    }

    void setModel(TicketModel m) {
        this.ticketModel = m;
        this.initSize(m.getPageConfig());
        // In landscape the imageable origin is rotated: x0 = pageheight - imageableheight - y0 and
        // y0 takes the old x0. Example: pageheight 600, imageableheight 500, y0 20, x0 30 gives x0
        // 80, y0 30.
        int x0 = (int) m.getPageConfig().getImageablex(), y0 = (int) m.getPageConfig().getImageabley();
        if (m.getPageConfig().getPageorient() == PageFormat.LANDSCAPE) {
            int temp = x0;
            x0 = (int) (m.getPageConfig().getPageheight()
                    - m.getPageConfig().getImageableheight() - y0);
            y0 = temp;
        }
        List allVOS = ticketModel.getVods();
        for (int j = 0; j < allVOS.size(); j++) {
            VOData item = (VOData) allVOS.get(j);
            if (item == null) {
                continue;
            }
            switch (item.getVotype()) {
            case 2: {
                // gap is the inset between the outer box X0 and the content start PX0, removed on
                // both sides. Example: X0 10, PX0 12, width 100 gives gap 2, realWidth 96 and
                // locationx 12 plus the imageable x.
                int gap = item.getPX0() - item.getX0();
                int realWidth = item.getWidth() - 2 * gap,
                        realHeight = item.getHeight() - 2 * gap;
                int locationx = item.getX0() + gap + x0,
                        locationy = item.getY0() + gap + y0;
                Font font = item.getFont();
                // Boxes taller than two font heights get a multi-line area in a scroll pane with
                // both bars off; others get a single-line field. Example: font size 12 with
                // realHeight 30 gives an area, with 20 a field.
                if (realHeight > font.getSize() * 2) {
                    JTextArea text = new JTextArea();
                    text.setFont(font);
                    text.setText(item.getValue());
                    JScrollPane scroll = new JScrollPane(text);
                    scroll.setVerticalScrollBarPolicy(
                            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                    scroll.setHorizontalScrollBarPolicy(
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    scroll.setBorder(border);
                    scroll.setBounds(locationx, locationy, realWidth, realHeight);
                    textComponents.put(item.getName(), scroll);
                } else {
                    JTextField text = new JTextField();
                    text.setFont(font);
                    text.setText(item.getValue());
                    text.setBorder(border);
                    text.setBounds(locationx, locationy, realWidth, realHeight);
                    textComponents.put(item.getName(), text);
                }
            }
            // Only type 2 items get a component here; every other type is drawn by paintContent
            // instead.
            break;
            }
        }
        List allCols = ticketModel.getCols();
        for (int j = 0; j < allCols.size(); j++) {
            VOData item = (VOData) allCols.get(j);
            int gap = item.getPX0() - item.getX0();
            int realWidth = item.getWidth() - 2 * gap,
                    realHeight = item.getHeight() - 2 * gap;
            int locationx = item.getX0() + x0 + gap,
                    locationy = item.getY0() + y0 + gap;
            Font font = item.getFont();
            // getIntValue gives the row count and getVecValue the starting values; rows past the
            // end of the vector stay empty.
            int rowCount = item.getIntValue();
            JComponent texts[] = new JComponent[rowCount];
            Vector values = item.getVecValue();
            for (int i = 0; i < texts.length; i++) {
                texts[i] = new JTextField();
                // Each row field carries the column name so getNextColCom can find its array from
                // the focused component.
                texts[i].setName(item.getName());
                // Appendix 0 stacks rows downward starting one item height below the title box;
                // any other value lays them rightward one item width apart. Example: locationy 50,
                // height 20 puts row 0 at 70 and row 1 at 90.
                if (item.getIntAppendix1() == 0) {
                    texts[i].setBounds(locationx, locationy + (i + 1) * item.getHeight(), realWidth, realHeight);
                } else {

                    texts[i].setBounds(locationx + (i + 1) * item.getWidth(), locationy, realWidth, realHeight);
                }
                texts[i].setFont(font);
                texts[i].setBorder(null);
                if (i < values.size()) {
                    ((JTextField) texts[i]).setText(values.get(i).toString());
                }
            }
            colComponents.put(item.getName(), texts);
        }
    }

    /**
     * Page width and height are swapped in landscape and multiplied by scale; the preferred size
     * matches so an enclosing scroll pane sizes its view to the page.
     */
    private void initSize(PageData config) {
        int width = (int) ticketModel.getPageConfig().getPagewidth(),
                height = (int) ticketModel.getPageConfig().getPageheight();
        if (ticketModel.getPageConfig().getPageorient() == PageFormat.LANDSCAPE) {
            int temp = width;
            width = height;
            height = temp;
        }
        this.setSize((int) (width * scale), (int) (height * scale));
        this.setPreferredSize(this.getSize());
    }

    @Override
    public void paint(Graphics g) {
        // Children and border are painted first, so the fixed content from paintContent is drawn
        // over them.
        super.paint(g);
        this.paintContent(g);
    }

    //paint the content to preview panel or printer paper canvas
    private void paintContent(Graphics g) {
        ((Graphics2D) g).scale(scale, scale);
        // The Graphics was scaled just above, so everything below uses unscaled page units; the
        // imageable origin uses the same landscape rotation as setModel.
        PageData config = ticketModel.getPageConfig();
        int ix = (int) config.getImageablex(), iy = (int) config.getImageabley();
        if (config.getPageorient() == PageFormat.LANDSCAPE) {
            int temp = ix;
            ix = (int) (config.getPageheight() - config.getImageableheight() - iy);
            iy = temp;
        }
        // A small gray label is drawn at half the current font size at the page corner before
        // translation; font and colour are restored afterwards.
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        g.setFont(oldFont.deriveFont(oldFont.getSize2D() * 0.5f));
        g.setColor(Color.gray);
        g.drawString("样例工作室", 0, 10);
        g.setFont(oldFont);
        g.setColor(oldColor);
        // After this translate, item coordinates are measured from the imageable origin.
        g.translate(ix, iy);
        // paintAll is set to true here, so types 1, 30, 10 and 20 are painted just like types 31
        // and 32.
        boolean paintAll = true;
        List allVOS = ticketModel.getVods();
        for (int j = 0; j < allVOS.size(); j++) {
            VOData item = (VOData) allVOS.get(j);
            if (item == null) {
                continue;
            }
            // Type 2 items are not drawn here because their child components show them; types not
            // listed are skipped.
            switch (item.getVotype()) {
            case 1:
                if (paintAll) {
                    paintText(g, item);
                }
                break;
            case 30:
                if (paintAll) {
                    paintPicture(g, (ImageVOData) item);
                }
                break;
            case 31:
                paintImage(g, (ImageVOData) item);
                break;
            case 32:
                paintBarCode(g, (BarCodeVOData) item);
                break;
            case 10:
                if (paintAll) {
                    paintLine(g, item);
                }
                break;
            case 20:
                if (paintAll) {
                    paintLine(g, item);
                }
                break;
            }
        }
        this.paintColumnTitles(g, ticketModel.getCols());
    }

    //////data print/////

    private void paintText(Graphics g, VOData d) {
        // Text starts at PX0, PY0 in the item's own font, and the font stays set on the Graphics
        // for the following items.
        g.setFont(d.getFont());
        String str = d.getInfo();
        drawMultiLine(g, str, d.getPX0(), d.getPY0(), d.getFontSize());
    }

    private void paintPicture(Graphics g, ImageVOData d) {
        Image background;
        // The picture is built from getPics by the default toolkit only when no image is cached
        // under this name; the panel is the image observer, so it is repainted as an image created
        // that way finishes loading.
        if (pics.get(d.getName()) == null && d.getPics() != null) {
            background = Toolkit.getDefaultToolkit().createImage(d.getPics());
            pics.put(d.getName(), background);
        } else {
            background = (Image) pics.get(d.getName());
        }
        if (background != null) {
            g.drawImage(background,
                    d.getX0(), d.getY0(),
                    d.getWidth(), d.getHeight(),
                    this);
        }
    }

    /**
     * Uses the ready Image from getImg, cached by name like pictures; no observer is given.
     */
    private void paintImage(Graphics g, ImageVOData d) {
        Image background;
        if (pics.get(d.getName()) == null && d.getImg() != null) {
            background = d.getImg();
            pics.put(d.getName(), background);
        } else {
            background = (Image) pics.get(d.getName());
        }
        if (background != null) {
            g.drawImage(background,
                    d.getX0(), d.getY0(),
                    d.getWidth(), d.getHeight(),
                    null);
        }
    }

    private void paintBarCode(Graphics g, BarCodeVOData vod) {
        // A missing config is replaced by a default one; code, text and font are copied in on
        // every paint.
        BarCodeConfig bcConf = vod.getBcConf();
        if (bcConf == null) {
            bcConf = BarCodeConfig.createDefaultBarCodeConfig();
        }
        bcConf.setCode(vod.getCode());
        bcConf.setCodeText(vod.getCodeText());
        bcConf.setTextFont(vod.getFont());
        // The child Graphics is translated and clipped to the item box, so the barcode is drawn in
        // local coordinates; it is disposed right after.
        Graphics bg = g.create(vod.getX0(), vod.getY0(),
                vod.getWidth(), vod.getHeight());
        bcConf.print(bg);
        bg.dispose();
    }

    /**
     * Type 10 draws a horizontal band of one-pixel lines, as long as the width and as thick as the
     * height; type 20 draws the vertical counterpart. Example: X0 5, Y0 8, width 50, height 3
     * draws (5,8)-(54,8) through (5,10)-(54,10).
     */
    private void paintLine(Graphics g, VOData d) {
        int x1 = d.getX0(), y1 = d.getY0(), x2 = x1, y2 = y1;
        int lineW = 1;
        switch (d.getVotype()) {
        case 10:
            x2 += d.getWidth() - 1;
            lineW = d.getHeight();
            for (int i = 0; i < lineW; i++) {
                g.drawLine(x1, y1 + i, x2, y2 + i);
            }
            break;
        case 20:
            y2 += d.getHeight() - 1;
            lineW = d.getWidth();
            for (int i = 0; i < lineW; i++) {
                g.drawLine(x1 + i, y1, x2 + i, y2);
            }
            break;
        }
    }

    /**
     * Each title is centred in the inner width: x = PX0 + (realWidth - textLength) / 2. Example:
     * realWidth 96 and text length 40 give an offset of 28; text wider than the box gives a
     * negative offset.
     */
    private void paintColumnTitles(Graphics g, List cols) {
        for (int i = 0; i < cols.size(); i++) {
            VOData vod = (VOData) cols.get(i);
            Font font = vod.getFont();
            g.setFont(font);
            String strTitle = vod.getInfo();
            int realWidth = vod.getWidth() - 2 * (vod.getPX0() - vod.getX0());
            int strTitleLength = ZCToolKits.getStringLength(font, strTitle);
            drawMultiLine(g, strTitle,
                    vod.getPX0() + (realWidth - strTitleLength) / 2,
                    vod.getPY0(), vod.getFontSize());
        }
    }

    //////data set//////

    /**
     * get string component
     */
    public Component getTextComponent(String txtName) {
        // Scroll panes are unwrapped so callers get the text area itself; unknown names give null
        // and hidden fields give the placeholder.
        Component c = (Component) textComponents.get(txtName);
        if (c instanceof JScrollPane) {
            c = ((JScrollPane) c).getViewport().getView();
        }
        return c;
    }

    /**
     * get table column component
     */
    public Component getColComponent(String colName, int rowIndex) {
        // An unknown column name throws NullPointerException and a row outside the array throws
        // ArrayIndexOutOfBoundsException.
        return ((Component[]) colComponents.get(colName))[rowIndex];
    }

    /**
     * set column component
     */
    public void setColComponents(String colName, Component[] components) {
        // Only the first min(old, new) slots are replaced, and null entries keep the old
        // component; each replacement takes the old one's bounds, name, font and content, and
        // appears on screen when addNotify next rebuilds the children.
        Component[] cols = (Component[]) colComponents.get(colName);
        if (cols == null) {
            return;
        }
        int n = Math.min(cols.length, components.length);
        for (int i = 0; i < n; i++) {
            Component c = components[i];
            if (c != null) {
                Component oldComp = cols[i];
                c.setBounds(oldComp.getLocation().x, oldComp.getLocation().y,
                        oldComp.getSize().width, oldComp.getSize().height);
                c.setName(colName);
                c.setFont(oldComp.getFont());
                copyContent(oldComp, c);
                cols[i] = c;
            }
        }
    }

    /**
     * set string component
     */
    public void setTextComponent(String txtName, Component c) {
        // Unknown names are ignored.
        Component text = (Component) textComponents.get(txtName);
        if (text == null) {
            return;
        }
        // A null component hides the field: its entry becomes the placeholder, so addComponents
        // skips it and syncValues stores an empty string.
        if (c == null) {
            //hide the all components which name is equal "txtName"
            textComponents.put(txtName, placeholder);
            if (text instanceof JTextArea) {
                remove(SwingUtilities.getAncestorOfClass(JScrollPane.class, text));
            } else {
                remove(text);
            }
            return;
        }
        // A text area is wrapped in a scroll pane with both bars off, as in setModel.
        if (c instanceof JTextArea) {
            JScrollPane scroll = new JScrollPane(c);
            scroll.setHorizontalScrollBarPolicy(
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setVerticalScrollBarPolicy(
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            c = scroll;
        }
        // Bounds are copied unchanged, so a replacement made after the first addComponents keeps
        // the already scaled size and is not scaled again.
        c.setBounds(text.getBounds());
        copyContent(text, c);
        this.textComponents.put(txtName, c);
    }

    /**
     * Both sides are unwrapped from scroll panes; the font and the text or combo selection move
     * from source to destination, and a missing value becomes an empty string in a text component.
     */
    private void copyContent(Component source, Component des) {
        Object value = null;
        if (source instanceof JScrollPane) {
            source = ((JScrollPane) source).getViewport().getView();
        }
        if (des instanceof JScrollPane) {
            des = ((JScrollPane) des).getViewport().getView();
        }
        des.setFont(source.getFont());
        if (source instanceof JTextComponent) {
            value = ((JTextComponent) source).getText();
        } else if (source instanceof JComboBox) {
            value = ((JComboBox) source).getSelectedItem();
        }
        if (des instanceof JTextComponent) {
            ((JTextComponent) des).setText(value == null ? "" : value.toString());
        } else if (des instanceof JComboBox) {
            ((JComboBox) des).setSelectedItem(value);
        }
    }

    /**
     * Splits on newlines and moves each line down by the font metrics height. Example: "A\nB\nC"
     * at y 20 with height 15 draws at 20, 35 and 50; a trailing newline draws an empty last line.
     */
    private void drawMultiLine(Graphics g, String str, int x0, int y0, int y_offset) {
        if (str.indexOf("\n") != -1) {
            for (; str.indexOf("\n") != -1; str = str.substring(str.indexOf("\n") + 1)) {
                g.drawString(str.substring(0, str.indexOf("\n")), x0, y0);
                y0 += g.getFontMetrics().getHeight();
            }
            g.drawString(str, x0, y0);
        } else {
            g.drawString(str, x0, y0);
        }
    }

    private String toEmpty(String str) {
        return "";
    }
    public void addNotify() {
        // Children are rebuilt each time the panel joins a hierarchy. Removing the unit scroll
        // actions from the enclosing scroll pane's action maps stops Up and Down from scrolling
        // the pane, leaving them to keyPressed.
        this.removeAll();
        JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (sp != null) {
            ActionMap am = sp.getActionMap();
            while (am != null) {
                am.remove("unitScrollUp");
                am.remove("unitScrollDown");
                am = am.getParent();
            }
        }
        this.addComponents();
        super.addNotify();
    }

    private void addComponents() {
        // Scale is used only on the first run; afterwards bounds and fonts already carry it.
        // Example: scale 1.5 turns x 40, width 96 into x 60, width 144 on the first add and leaves
        // them unchanged later.
        double scale = scaled ? 1.0 : this.scale;// 再次加入时组件已按比例缩放过
        scaled = true;
        Enumeration keys = textComponents.keys();
        while (keys.hasMoreElements()) {
            Component c = (Component) textComponents.get(keys.nextElement());
            // For scroll panes the font of the inner area is scaled, not the wrapper's.
            if (c != placeholder) {
                c.setBounds((int) (c.getX() * scale),
                        (int) (c.getY() * scale),
                        (int) (c.getWidth() * scale),
                        (int) (c.getHeight() * scale));
                if (c instanceof JScrollPane) {
                    Component temp = ((JScrollPane) c).getViewport().getView();
                    Font oldFont = temp.getFont();
                    temp.setFont(oldFont.deriveFont((float) (oldFont.getSize() * scale)));
                } else {
                    Font oldFont = c.getFont();
                    c.setFont(oldFont.deriveFont((float) (oldFont.getSize() * scale)));
                }
                this.add(prepareComponent(c));
            }
        }

        // Column rows are added in model column order, scaled like the text fields.
        List cols = ticketModel.getCols();
        for (int i = 0; i < cols.size(); i++) {
            VOData vod = (VOData) cols.get(i);
            Component[] col = (Component[]) this.colComponents.get(vod.getName());
            for (int j = 0; j < col.length; j++) {
                Component c = col[j];
                c.setBounds((int) (c.getX() * scale),
                        (int) (c.getY() * scale),
                        (int) (c.getWidth() * scale),
                        (int) (c.getHeight() * scale));
                Font oldFont = c.getFont();
                c.setFont(oldFont.deriveFont((float) (oldFont.getSize() * scale)));
                this.add(prepareComponent(c));
            }
        }
    }

    /**
     * Only components not wrapped in a scroll pane get the key listener, so multi-line areas keep
     * Enter and the arrow keys for editing; every view gets the focus listener. Removing before
     * adding keeps one registration across repeated addNotify calls.
     */
    private Component prepareComponent(Component c) {
        Component view;
        if (c instanceof JScrollPane) {
            view = ((JScrollPane) c).getViewport().getView();
        } else {
            view = c;
        }
        if (view == c) {
            view.removeKeyListener(this);
            view.addKeyListener(this);
        }
        view.removeFocusListener(this);
        view.addFocusListener(this);
        return c;
    }

    /**
     * Every text entry is written with setTextData, hidden ones as an empty string, and every
     * column row with setColumnValue by row index.
     */
    private void syncValues() {
        //set text components
        Enumeration keys = this.textComponents.keys();
        while (keys.hasMoreElements()) {
            String name = keys.nextElement().toString();
            ticketModel.setTextData(name, this.getValue((Component) this.textComponents.get(name)));
        }
        //set col components
        keys = this.colComponents.keys();
        while (keys.hasMoreElements()) {
            String name = keys.nextElement().toString();
            Component[] coms = (Component[]) this.colComponents.get(name);
            if (coms == null) {
                continue;
            }
            for (int i = 0; i < coms.length; i++) {
                ticketModel.setColumnValue(name, i, getValue(coms[i]));
            }
        }
    }

    /**
     * Combo boxes give their selected item, other non-text components their toString; the result
     * is trimmed, so " 12 " becomes "12".
     */
    public String getValue(Component c) {
        if (c == null || c == placeholder) {
            return "";
        }
        if (c instanceof JScrollPane) {
            c = ((JScrollPane) c).getViewport().getView();
        }
        String v;
        if (c instanceof JTextComponent) {
            v = ((JTextComponent) c).getText();
        } else if (c instanceof JComboBox) {
            Object sv = ((JComboBox) c).getSelectedItem();
            v = sv != null ? sv.toString() : "";
        } else {
            v = c.toString();
        }
        return v.trim();
    }

    /**
     * Both print methods sync field values first, then set the print mode on the shared model and
     * print it through a new TicketPrinter; PRINT_VALUE here and PRINT_ALL below, and printer
     * errors propagate to the caller.
     */
    public void doValuePrint(boolean isShowDialog) throws PrinterException {
        syncValues();
        ticketModel.setPrintModel(TicketModel.PRINT_VALUE);
        TicketPrinter tp = new TicketPrinter(this.ticketModel);
        tp.doPrint(isShowDialog);
    }

    public void doAllPrint(boolean isShowDialog) throws PrinterException {
        syncValues();
        ticketModel.setPrintModel(TicketModel.PRINT_ALL);
        TicketPrinter tp = new TicketPrinter(this.ticketModel);
        tp.doPrint(isShowDialog);
    }

    ////process key:KeyListener/////////

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Keys with Alt, Ctrl or Meta are left alone. Enter becomes a Tab press, moving focus forward.
     * Left with the caret at 0, Right with the caret at the end, or either arrow on a read-only
     * field or non-editable combo becomes Tab, with Shift for Left to move backward. Up and Down
     * move between rows of the same column, except on a combo without Shift, which keeps the
     * arrows for its list.
     */
    public void keyPressed(KeyEvent e) {
        int m = e.getModifiers();
        if ((m & KeyEvent.ALT_MASK) != 0
                | (m & KeyEvent.CTRL_MASK) != 0
                | (m & KeyEvent.META_MASK) != 0) {
            return;
        }
        Component c = (Component) e.getSource();
        boolean du = false;
        int kc = e.getKeyCode();
        boolean isCb = c instanceof JComboBox;
        switch (kc) {
        case KeyEvent.VK_ENTER:
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 200, m, KeyEvent.VK_TAB));
            break;
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT: {
            if (c instanceof JTextField) {
                JTextField textField = (JTextField) c;
                du = kc == KeyEvent.VK_LEFT ? textField.getCaretPosition() == 0 : textField.getCaretPosition() == textField.getText().length();
                du |= !textField.isEditable();
            } else {
                du = isCb && !((JComboBox) c).isEditable();
            }
            if (du) {
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 200, kc == KeyEvent.VK_LEFT ? KeyEvent.SHIFT_MASK : 0, KeyEvent.VK_TAB));
            }
            break;
        }
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN: {
            if (isCb && (m & KeyEvent.SHIFT_MASK) == 0) {
                break;
            }
            getNextColCom(c, (byte) (KeyEvent.VK_UP == kc ? -1 : +1)).requestFocus();
            break;
        }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Finds the array by the component's name, and a component outside any column returns itself
     * so focus stays put. The index wraps: with 5 rows, -1 from row 0 gives row 4 and +1 from row
     * 4 gives row 0; a component not found in the array leaves i at 5, so +1 gives 0 and -1 gives
     * 4.
     */
    protected Component getNextColCom(Component current, byte delta) {
        String name = current.getName();
        Component[] c = name != null ? (Component[]) this.colComponents.get(name) : null;
        if (c == null) {
            return current;
        }
        int i = 0;
        for (; i < c.length; i++) {
            if (c[i] == current) {
                break;
            }
        }
        int indx = i + delta;
        indx = indx < 0 ? c.length - 1 : (indx >= c.length ? 0 : indx);
        return c[indx];
    }

    ////process focus:FocusListener/////////
    public void focusLost(FocusEvent e) {
    }

    /**
     * Scrolls the enclosing scroll pane so the focused field shows; a field inside its own scroll
     * pane is measured by that wrapper. When the top-left corner is outside the visible rectangle,
     * each bar moves by the amount that lines the field's far edge up with the visible edge.
     * Example: visible y 0 height 300 and a field at y 400 height 20 give deltaY 120; fields above
     * the view give a negative delta.
     */
    public void focusGained(FocusEvent e) {
        Component c = (Component) e.getSource();
        JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (sp != null) {
            JScrollPane scrollSource = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, c);
            if (scrollSource != sp) {
                c = scrollSource;
            }
            Rectangle vr = sp.getViewport().getViewRect();
            Rectangle c_bounds = c.getBounds();
            Point p = SwingUtilities.convertPoint(this, c_bounds.getLocation(), sp.getViewport().getView());
            if (!vr.contains(p)) {
                int deltaX = p.x + c_bounds.width - vr.x - vr.width;
                int deltaY = p.y + c_bounds.height - vr.y - vr.height;
                JScrollBar vb = sp.getVerticalScrollBar();
                JScrollBar hb = sp.getHorizontalScrollBar();
                if (vb != null) {
                    vb.setValue(vb.getValue() + deltaY);
                }
                if (hb != null) {
                    hb.setValue(hb.getValue() + deltaX);
                }
            }
        }
    }

    /**
     * Syncs first so the returned model holds the text currently in the fields.
     */
    public TicketModel getTicketModel() {
        this.syncValues();
        return this.ticketModel;
    }

}
