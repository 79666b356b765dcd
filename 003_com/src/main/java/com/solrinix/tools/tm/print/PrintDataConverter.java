/*
 * Rewraps a TicketModel's column values so each cell fits its column width, adding padding rows so
 * the columns stay aligned. convert runs three passes over every column. First it wraps each
 * String in a Data record that remembers its source row. Next it splits text that is too wide into
 * several rows and calls incrementColumnValue to insert blank rows in the other columns. Last it
 * unwraps the Data records back to Strings. The model's lists are changed in place, and the same
 * model is returned.
 */
package com.solrinix.tools.tm.print;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.util.ZCToolKits;

import java.awt.Component;
import java.awt.FontMetrics;
import java.util.List;
import java.util.Vector;

public class PrintDataConverter {
    /**
     * 将超出列宽的数据拆分为多行, 并在其它列中补足对应的空行.
     *
     * @param tm   TicketModel
     * @param comp Component
     * @return TicketModel
     */
    public static TicketModel convert(TicketModel tm, Component comp) {
        java.util.List cols = tm.getCols();
        int n = cols.size();
        // Each value must be a String here, and each non-empty list ends up holding only Data
        // records, which the final pass depends on.
        for (int i = 0; i < n; i++) {
            VOData item = (VOData) cols.get(i);
            java.util.List values = item.getVecValue();
            if (values == null || values.size() <= 0) {
                continue;
            }
            for (int j = 0; j < values.size(); j++) {
                values.set(j, new Data((String) values.get(j), false, j));
            }
        }

        n = cols.size();
        for (int i = 0; i < n; i++) {
            VOData item = (VOData) cols.get(i);
            java.util.List values = item.getVecValue();
            if (values == null) {
                continue;
            }
            int increment = 0;
            // The loop covers only the original m rows. increment counts the rows this column has
            // inserted, so j + increment is the current position of original row j.
            int m = values.size();
            for (int j = 0; j < m; j++) {
                int realRowNum = j + increment;
                Data oneRow = (Data) values.get(realRowNum);
                // Rows already marked added were produced by wrapping or padding and are not
                // wrapped again.
                if (oneRow != null && !oneRow.isAdded()) {
                    String[] rows = getRowCnt(comp.getFontMetrics(item.getFont()), item.getWidth(),
                            oneRow.getData());
                    if (rows == null || rows.length <= 1) {
                        // 如果没有超出列宽, 则不需要执行处理
                        continue;
                    } else {
                        // Marking the source row as an added blank makes it pass needSkip, so the
                        // first wrapped line overwrites it in place.
                        oneRow.setAdded(true);
                        oneRow.setData("");
                        int cnt = 0;
                        for (int k = 0; k < rows.length; k++) {
                            int thisRowNo = realRowNum + k;
                            // An existing blank added slot, such as padding from another column,
                            // is overwritten instead of pushing rows down. This keeps the columns
                            // aligned.
                            if (thisRowNo < values.size()
                                    && ((Data) values.get(thisRowNo)).needSkip()) {
                                values.set(thisRowNo, new Data(rows[k], true, j));
                                cnt++;
                            } else {
                                values.add(thisRowNo, new Data(rows[k], true, j));
                            }
                        }
                        // Gives every other column rows.length - 1 blank rows right after this
                        // row.
                        incrementColumnValue(tm, realRowNum + 1, rows.length - 1, i, j);
                        // Only inserted rows shift later rows. For example, 3 lines with 2
                        // overwritten slots add 1.
                        increment += (rows.length - cnt);
                    }
                }
            }
        }

        n = cols.size();
        for (int i = 0; i < n; i++) {
            VOData item = (VOData) cols.get(i);
            java.util.List values = item.getVecValue();
            if (values == null || values.size() <= 0) {
                continue;
            }
            for (int j = 0; j < values.size(); j++) {
                values.set(j, ((Data) values.get(j)).getData());
            }
        }
        return tm;
    }

    public static void incrementColumnValue(TicketModel tm, int startRow, int incRow,
                                            int excludeCol, int rowFlag) {
        java.util.List cols = tm.getCols();
        int n = cols.size();
        for (int i = 0; i < n; i++) {
            if (i == excludeCol) {
                continue;
            }
            VOData item = (VOData) cols.get(i);
            java.util.List values = item.getVecValue();
            if (values == null) {
                continue;
            }
            for (int k = 0; k < incRow; k++) {
                int thisRowNo = startRow + k;
                // Past the end of a shorter column, padding is appended.
                if (thisRowNo >= values.size()) {
                    values.add(new Data("", true, rowFlag));
                } else {
                    Data d = (Data) values.get(thisRowNo);
                    // Padding already made for the same source row (for example, when another
                    // column wrapped that row) is reused rather than duplicated.
                    if (!d.needSkip(rowFlag)) {
                        values.add(thisRowNo, new Data("", true, rowFlag));
                    }
                }
            }
        }
    }

    /**
     * Splits the text at each newline and wraps each piece to the width with
     * ZCToolKits.getRowsInWidth, then joins all the lines in order. It returns null for null text.
     * For example, "ab\ncd" where both pieces fit gives two lines.
     */
    public static String[] getRowCnt(FontMetrics metrics, int width, String text) {
        if (text == null) {
            return null;
        }
        Vector all = new Vector();
        int pos = text.indexOf('\n');
        String[] ret = null;
        for (; ; ) {
            String item = null;
            if (pos == -1) {
                item = text;
            } else {
                item = text.substring(0, pos);
            }
            ret = ZCToolKits.getRowsInWidth(metrics, item, width);
            for (int i = 0; ret != null && i < ret.length; i++) {
                all.add(ret[i]);
            }
            if (pos == -1) {
                ret = new String[all.size()];
                System.arraycopy(all.toArray(), 0, ret, 0, all.size());
                break;
            }
            // Moves past the newline to the rest of the text.
            text = text.substring(pos + 1);
            pos = text.indexOf('\n');
        }
        return ret;
    }

    /**
     * A cell during conversion: its text, whether it was produced by wrapping or padding, and the
     * source row it belongs to.
     */
    static class Data {
        public String data = null;
        public boolean added = false;
        public int row = -1;

        public Data(String data, boolean add, int row) {
            this.data = data;
            this.added = add;
            this.row = row;
        }

        /**
         * True for an added cell with no visible text, which is a slot that wrapped lines may
         * overwrite.
         */
        public boolean needSkip() {
            return added && !isValidData();
        }

        /**
         * True for an added cell that was produced for the given source row.
         */
        public boolean needSkip(int rowFlag) {
            return added && row == rowFlag;
        }

        public boolean isValidData() {
            return data != null && data.trim().length() > 0;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public boolean isAdded() {
            return added;
        }

        public void setAdded(boolean added) {
            this.added = added;
        }

        public String toString() {
            return data;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }
    }
}
