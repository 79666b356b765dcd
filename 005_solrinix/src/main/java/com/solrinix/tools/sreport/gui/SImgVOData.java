/*
 * Adds an AWT Image to a VOData layout element. Accesser creates it empty for rows of type 31, so
 * img stays null until it is set.
 */
package com.solrinix.tools.sreport.gui;

import com.solrinix.design.data.VOData;

import java.awt.Image;

public class SImgVOData extends VOData {
    private Image img;

    public SImgVOData() {
    }

    /**
     * Uses the shorter VOData constructor and keeps img as given.
     */
    public SImgVOData(int _type, int _x0, int _y0, int _width, int _height,
                      String _info, String _name, String _fname, int _fsize,int _fstyle,
                      int _intvalue,int _intapp, int _px, int _py,Image img) {
        super(_type, _x0, _y0, _width, _height, _info, _name, _fname, _fsize, _fstyle,
              _intvalue, _intapp, _px, _py);
        this.img=img;
    }

    public Image getImg() {
        return img;
    }

    public void setImg(Image img) {
        this.img = img;
    }

}
