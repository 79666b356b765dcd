/*
 * Checks the report model: text export with a group subtotal, a total that accepts locally
 * formatted amounts, and column alignment on a deserialized model. addLine turns each text cell
 * into an RDataItem in the row. Each test calls endTotal after its last line, before reading the
 * result.
 */
package com.solrinix.tools.sreport.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.solrinix.design.data.VOData;

/**
 * 004 的报表模型（在本模块中遮蔽005的同名类）
 */
class ReportModelTest {

    private static VOData textField(String name, int position) {
        // The position argument puts a text field in the export's header (0) or footer (1), as the
        // export test below shows.
        return new VOData(2, 0, 0, 100, 20, "", name, "Dialog", 12, Font.PLAIN, position, 0);
    }

    @Test
    void exportToStringWritesHeaderBodyWithGroupSubtotalAndFooter() {
        Vector vos = new Vector(Arrays.asList(textField("title", 0), textField("maker", 1)));
        // The model takes a two-element vector: page config first, then the item vector.
        ReportModel model = new ReportModel(new Vector(Arrays.asList(new ReportPageConfig(), vos)));
        model.setReportBodyFont(new Font("Dialog", Font.PLAIN, 10));
        model.setTextData("title", "销售,日报");
        model.setTextData("maker", "张三");
        model.addReportBodyTitle(Arrays.asList(new BodyTitle("部门", 50), new BodyTitle("名称", 80),
                new BodyTitle("金额", 60, BodyTitle.RIGHT)));
        // Groups on column 0 and subtotals column 2.
        model.addGroupSubtotal(new GroupSubtotal(new int[]{0}, new int[]{2}));
        // addLine把文本换为RDataItem放回行中，所以行要能存放任意对象
        model.addLine(Arrays.<Object>asList("A", "x", "1.5"));
        model.addLine(Arrays.<Object>asList("A", "y", "2"));
        model.addLine(Arrays.<Object>asList("B", "z", "4"));
        // Closes the last group and the totals before exporting.
        model.endTotal();

        // 只有一行的组（B）不出小计；含分隔符的文本加引号
        assertEquals("\"销售,日报\"\n"
                + "部门,名称,金额\n"
                + "A,x,1.5\n"
                + "A,y,2\n"
                + "小计,,3.5\n"
                + "B,z,4\n"
                + "张三\n", model.exportToString(','));
    }

    @Test
    void totalReadsFormattedAmountsAndRejectsOtherText() {
        ReportModel model = new ReportModel();
        model.addReportBodyTitle(Arrays.asList(new BodyTitle("名称", 80), new BodyTitle("金额", 60)));
        model.addGroupSubtotal(new Total(new int[]{1}));
        // JTable的Double列按本地格式（千分位）显示金额；空单元计为0
        model.addLine(Arrays.<Object>asList("x", NumberFormat.getInstance().format(1234.5)));
        // Surrounding spaces are ignored, so this cell counts as 2.
        model.addLine(Arrays.<Object>asList("y", " 2 "));
        model.addLine(Arrays.<Object>asList("z", new RDataItem()));
        // Non-numeric text in a totalled column is rejected, and its line adds nothing to the
        // total.
        assertThrows(IllegalArgumentException.class, () -> model.addLine(Arrays.<Object>asList("w", "abc")));
        model.endTotal();

        List rows = model.getRowDataArray(ReportModel.DEFAULT_NAME);
        // Row 3 is the total: 1234.5 + 2 + 0 for the empty cell = 1236.5, written without a
        // grouping separator.
        assertEquals("1236.5", ((List) rows.get(3)).get(1).toString());
    }

    @Test
    void deserializedModelAlignsNewLines() throws Exception {
        ReportModel model = new ReportModel();
        model.addReportBodyTitle(Arrays.asList(new BodyTitle("名称", 80), new BodyTitle("金额", 60, BodyTitle.RIGHT)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(model);
        out.close();
        // The copy comes back from bytes, so it holds only what was serialized.
        ReportModel copy = (ReportModel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        copy.addLine(Arrays.<Object>asList("x", "1"));
        List row = (List) copy.getRowDataArray(ReportModel.DEFAULT_NAME).get(0);
        // The new line's amount cell still takes its right alignment from the column title after
        // deserialization.
        assertEquals(BodyTitle.RIGHT, ((RDataItem) row.get(1)).getAlign());
    }
}
