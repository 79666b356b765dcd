/*
 * A JButton subclass that only passes its text or Action to JButton.
 */
package com.solrinix.swing;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * 统一风格的按钮
 */
public class ZCButton extends JButton {

	public ZCButton(String text) {
		super(text);
	}

	public ZCButton(Action a) {
		super(a);
	}
}
