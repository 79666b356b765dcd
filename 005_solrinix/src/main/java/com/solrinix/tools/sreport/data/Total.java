/*
 * Sums chosen columns over a run of report data rows and appends a formatted total row on request.
 * The first call to subtotal seeds the accumulator skv from that row's values. Later calls with a
 * non-empty row pass its values to skv through upValue. A call with a null or empty row builds the
 * total row instead: it lines each sum up under its column and pads to the width of the first row
 * in rowArray. Custom formulas, keyed by column, are then evaluated against the sums and written
 * into that row, shaped by scale, cutZero and suffix.
 */
package com.solrinix.tools.sreport.data;

import com.solrinix.util.Parse2Number;
import com.solrinix.util.ZCToolKits;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class Total implements Serializable{
    //合计项目列表
     protected int[] totalItems ;
    //定义合计信息
     protected TreeMap customTotalMap=null;
    //定义合计信息
     protected  int scale = 2;
    //定义合计信息
    protected boolean cutZero = true;
    //定义合计信息
    protected String suffix = null;

    /**
     * Running accumulator. It is created on the first subtotal call from that call's row values,
     * or from zeros when the row is empty, and this class never resets it after a total row is
     * emitted.
     */
    protected SingleKeyValue skv ;
    /**
     * Label cell placed first in the total row. Its column span sets where the empty padding
     * starts before the first summed column.
     */
    protected RDataItem subTotal = new RDataItem("合计",RDataItem.ALIGN_CENTER);
    /**
     * When false, subtotal still accumulates but appends no total row.
     */
    protected boolean showLine=true;//默认显示

    public Total(){}
    public Total(int[] totalItems){
        this.setTotalItems(totalItems);
    }
    /**
     * Shares the shadow's totalItems array itself rather than a copy. It copies the formula map,
     * suffix, scale and cutZero, while skv, subTotal and showLine keep their defaults.
     */
    public Total(Total shadow){
        if(shadow!=null){
            this.setTotalItems(shadow.getTotalItems());
            this.initCustomTotalParam(shadow);
        }
    }
    public void subtotal(List rowArray, List row) {
        BigDecimal[] value = getValue(row);
        // The seeding call never emits a row, even when row is empty.
        if (skv == null) {
            skv = new SingleKeyValue("()*&^%&^%&", value);
        } else {
            if (row != null && row.size() != 0) {
                skv.upValue(value);
            } else {
                if(!showLine){
                    return;
                }
                // Example with a one-column label and totalItems {3,5}: r becomes the label,
                // empties for columns 1 and 2, the sum for column 3, one empty for column 4, then
                // the sum for column 5.
                List r = new ArrayList();
                r.add(subTotal);
                //合计标题之后到totalItems[0]-1的单元内容为空
                for(int i=subTotal.getColSpan();i<totalItems[0];i++){
                    r.add(RDataItem.EMPTY_ITEM);
                }
                for (int i = 0; i < totalItems.length; i++) {
                    // getValue builds value i for column totalItems[i], so the i-th accumulated
                    // value belongs under that column.
                    r.add(new RDataItem(skv.getValue()[i].toString(),RDataItem.ALIGN_RIGHT));

                    //把合计的两个真实单元之间补空
                    if (i < totalItems.length - 1) {
                        for (int j = totalItems[i] + 1; j < totalItems[i + 1]; j++) {
                            r.add(RDataItem.EMPTY_ITEM);
                        }
                    }
                }
                //定长记录
                int rowSize = ((List) rowArray.get(0)).size();
                // Pads to the width of rowArray's first row, which must exist. A row that is
                // already wider is left as it is.
                while (r.size() < rowSize) {
                    r.add(RDataItem.EMPTY_ITEM);
                }

                //计算自定义合计
                calculateCustomerTotal(r);
                // The row is appended only after the custom totals are written, so it carries the
                // formula results.
                rowArray.add(r);
            }
        }
    }
    /**
     * Pads r so every formula column exists and snapshots the shown text of each total column.
     * Then, for each formula column in ascending order, it evaluates the formula against that
     * snapshot, formats the result and overwrites the cell. It needs r laid out so that index
     * totalItems[i] holds the i-th sum, as subtotal builds it.
     */
    protected void calculateCustomerTotal(List r){
        if (customTotalMap!=null && !customTotalMap.isEmpty()){
            Integer lastCol = (Integer)customTotalMap.lastKey();
            while (r.size()<lastCol.intValue()+1){
                r.add(RDataItem.EMPTY_ITEM);
            }
            String[] values = new String[totalItems.length];
            for(int i=0;i<values.length;i++){
                // getShowItem is cast to String, so every total cell must show a String.
                RDataItem item = (RDataItem)(r.get(totalItems[i]));
                values[i]=(String)item.getShowItem();
            }
            for (Iterator it = customTotalMap.keySet().iterator();
                     it.hasNext(); ) {
                Integer col = (Integer)it.next();
                String parse = (String)customTotalMap.get(col);
                Number num = Parse2Number.parse2Number(parse,values);
                String val = ZCToolKits.getScaledValue(num.doubleValue(),scale,cutZero);
                // When a formula column is also a total column, its new value replaces the
                // snapshot entry. Formulas at higher columns then see the computed value, while
                // lower columns have already been evaluated.
                for(int i=0;i<totalItems.length;i++){
                    if(totalItems[i]==col.intValue()){
                        values[i]=val;
                        break;
                    }
                }

                // The suffix goes only into the cell, not into values, so later formulas read the
                // number without it.
                r.set(col,new RDataItem(val+(suffix==null?"":suffix)));
            }
        }
    }
    /**
     * Returns one BigDecimal per total column, each starting at zero. A cell counts only if the
     * row reaches that column and its text is not blank, and text BigDecimal cannot parse leaves
     * zero. Example: row ["a", "", "3.5"] with totalItems {1,2} gives 0 and 3.5.
     */
    protected BigDecimal[] getValue(List row) {
        BigDecimal[] newvalues=new BigDecimal[totalItems.length];
        for(int i=0;i<totalItems.length;i++){
            newvalues[i]=new BigDecimal(0.0);
        }

        if (row != null && row.size() != 0) {
             for (int i = 0; i < totalItems.length; i++) {
                 if (row.size()>totalItems[i]&&row.get(totalItems[i]) != null &&
                     !(row.get(totalItems[i]).toString().trim().equals(""))) {
                     try{
                         newvalues[i] = newvalues[i].add(new BigDecimal(row.get(totalItems[i]).toString()));
                     }catch(Exception e){

                     }
                 }

            }
        }
        return newvalues;
    }
    //---------------------getter, setter-----------------------
    public int[] getTotalItems(){
        return totalItems;
    }
    /**
     * Sorts the caller's array in place and keeps that same array. A null argument is ignored and
     * the previous columns stay.
     */
    public void setTotalItems(int[] totalItems) {
        if(totalItems!=null){
            Arrays.sort(totalItems);
            this.totalItems = totalItems;
        }
    }
    public RDataItem getSubTotal() {
        return subTotal;
    }
    //定义合计信息
    public void addCustomTotal(int col,String parse) {
        if(customTotalMap==null){
            customTotalMap = new TreeMap();
        }
        customTotalMap.put(new Integer(col),parse);
    }
    //定义合计信息
    public void delCustomTotal(int col){
        if(customTotalMap!=null){
            customTotalMap.remove(new Integer(col));
        }
    }

    /**
     * Copies the formula map into a new TreeMap whose entries are shared with the source. A null
     * map leaves this instance's map unchanged, because setCustomMap ignores null.
     */
    public void initCustomTotalParam(Total total){
        if(total!=null){
            TreeMap map= total.getCustomMap();
            setCustomMap(map==null?null:new TreeMap(map));
            String suffix = total.getSuffix();
            setSuffix(suffix==null?null:new String(suffix));
            setScale(total.getScale());
            setCutZero(total.isCutZero());
        }
    }
    public void setCustomMap(TreeMap map){
        if(map!=null){
            customTotalMap=map;
        }
    }
    public TreeMap getCustomMap(){
        return this.customTotalMap;
    }
    //定义合计信息
    public void setCustomTotalParam(String suffix,int scale, boolean cutZero) {
        setSuffix(suffix);
        setScale(scale);
        setCutZero(cutZero);
    }
    public void setSuffix(String suf) {
        this.suffix = suf;
    }

    public String getSuffix(){
        return suffix;
    }
    public void setScale(int sc) {
        this.scale = sc;
    }

    public int getScale() {
        return scale;
    }


    public void setCutZero(boolean cut) {
        this.cutZero = cut;
    }

    public boolean isCutZero() {
        return cutZero;
    }

    public void setSubTotal(RDataItem subTotal) {
        this.subTotal = subTotal;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
