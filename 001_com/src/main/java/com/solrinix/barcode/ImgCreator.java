/*
 * Creates a square RGB BufferedImage whose side is the larger of the given width and height,
 * keeping its Graphics for later drawing; for example, 200 by 100 gives 200 by 200.
 */
package com.solrinix.barcode;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImgCreator {
	private Image image;
	public Graphics g;

	public ImgCreator() {
	}

	public Image getImage(final int width, final int height) {
		final int size = ((height <= width) ? width : height);
		this.image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		this.g = ((BufferedImage) this.image).createGraphics();
		return this.image;
	}

	public Graphics getGraphics() {
		return this.g;
	}
}
