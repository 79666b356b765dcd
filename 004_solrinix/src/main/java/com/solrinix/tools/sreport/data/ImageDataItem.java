package com.solrinix.tools.sreport.data;

import java.awt.Image;

/**
 * 直接输出图片的对象.
 * 
 * @see RDataItem
 * */
public class ImageDataItem extends RDataItem {
    /**
     * The class version Unique ID for serialization interface.
     */
    static final long serialVersionUID = 8651288889999060531L;
    private Image image;

    public ImageDataItem() {
        super();
    }

    /**
     * The text item stays null, so toString returns null until setShowItem is called.
     */
    public ImageDataItem(Image image) {
        super();
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image target) {
        image = target;
    }

}
