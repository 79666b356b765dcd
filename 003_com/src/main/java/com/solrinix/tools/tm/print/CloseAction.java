/*
 * Swing action, labelled with the given title, whose only effect is to close the PrintPreview
 * dialog it was built with.
 */
package com.solrinix.tools.tm.print;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
    private final PrintPreview outer;

    CloseAction(PrintPreview outer, String title) {
        super(title);
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent evt) {
        outer.close();
    }
}
