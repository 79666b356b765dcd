/*
 * Swing action, labelled with the given title, that starts printing from its PrintPreview dialog
 * when triggered.
 */
package com.solrinix.tools.tm.print;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintAction extends AbstractAction {
    private final PrintPreview outer;

    PrintAction(PrintPreview outer, String title) {
        super(title);
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent evt) {
        outer.print();
    }
}
