/*
 * Keeps a picture's raw bytes on a VOData element and decodes them into an AWT Image on first
 * request, caching it until a different byte array is set.
 */
package com.solrinix.tools.tm.gui;

import com.solrinix.design.data.VOData;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

public class ImageVOData extends VOData
{
    private byte[] picBytes;
    /**
     * Being transient, this is null after deserialization, so the image is rebuilt from picBytes
     * on the next request.
     */
    private transient Image cachedImage;
    static final long serialVersionUID = -8605120000062008001L;
    
    public ImageVOData()
    {
        super();
        setVotype(30);
    }

    public ImageVOData(int ax, int ay, int awidth, int aheight, String oname, String fontname, int fsize, int fstyle, byte[] pic)
    {
        super(30, ax, ay, awidth, aheight, "", oname, fontname, fsize, fstyle, 0, 0);
        picBytes = pic;
    }

    public byte[] getPics()
    {
        return picBytes;
    }

    public void setPics(byte[] pics)
    {
        // Only a new array reference clears the cache; editing the same array in place keeps the
        // old Image.
        if(pics != picBytes)
        {
            cachedImage = null;
        }
        picBytes = pics;
    }

    public Image getCachedImageObject(Component c)
    {
        // Null or empty bytes skip decoding and return null.
        if(cachedImage == null && picBytes != null && picBytes.length > 0)
        {
            try
            {
                cachedImage = Toolkit.getDefaultToolkit().createImage(picBytes);
                // wait until the image data is fully loaded
                MediaTracker mt = new MediaTracker(c);
                mt.addImage(cachedImage, 0);
                // Blocks until loading finishes; any exception is swallowed, so whatever Image was
                // assigned before it stays cached.
                mt.waitForAll();
            }
            catch(Exception exception) { }
        }
        return cachedImage;
    }
}
