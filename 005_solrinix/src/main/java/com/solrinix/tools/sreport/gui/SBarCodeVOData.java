/*
 * Carries a barcode element of a report layout: the VOData position, size and font fields, plus
 * the encoded content, the text shown with it and a BarCodeConfig. Accesser creates it empty for
 * rows of type 4 and fills only the VOData fields, so the three extras stay null until set.
 */
package com.solrinix.tools.sreport.gui;

import com.solrinix.barcode.BarCodeConfig;
import com.solrinix.design.data.VOData;

public class SBarCodeVOData extends VOData {
    //条码内容
    private String code;
    //条码显示内容
    private String codeText;
    //条码配置
    private BarCodeConfig bcConf;

    public SBarCodeVOData() {
    }
    /**
     * Passes true and two zero values into the wider VOData constructor, in the slots this
     * constructor does not take.
     */
    public SBarCodeVOData(int _type, int _x0, int _y0, int _width, int _height,
                     String _info, String _name, String _fname, int _fsize,int _fstyle,
                   int _intvalue,int _intapp, int _px, int _py) {
        super(_type, _x0, _y0, _width, _height, _info, _name, _fname, _fsize, _fstyle,true,
              _intvalue, _intapp, 0, 0, _px, _py);
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeText() {
        return codeText;
    }

    public void setCodeText(String codeText) {
        this.codeText = codeText;
    }
    public BarCodeConfig getBcConf() {
        return bcConf;
    }

    public void setBcConf(BarCodeConfig bcConf) {
        this.bcConf = bcConf;
    }
}
