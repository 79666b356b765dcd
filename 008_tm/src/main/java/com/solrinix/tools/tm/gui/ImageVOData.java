/*
 * Printable image item that holds raw image bytes or an AWT Image. TicketModel sets the bytes on
 * type-30 items and the Image on type-31 items, matched by name.
 */
package com.solrinix.tools.tm.gui;

import com.solrinix.design.data.VOData;

import java.awt.Image;

public class ImageVOData extends VOData {
    private byte[] pics;
    private Image img;

    public ImageVOData() {

    }

    public ImageVOData(int type, int x, int y, int w, int h, String name,
                       String fname, int fsize, int fstyle, byte[] pic) {
        // Passes an empty info string to the base item. The byte array is kept as the same
        // reference, not copied.
        super(type, x, y, w, h, "", name, fname, fsize, fstyle, 0, 0);
        this.pics = pic;
    }

    public byte[] getPics() {
        return pics;
    }

    public void setPics(byte[] pics) {
        this.pics = pics;
    }

    public Image getImg() {
        return img;
    }

    public void setImg(Image img) {
        this.img = img;
    }

}
