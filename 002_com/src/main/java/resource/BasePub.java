/*
 * Base (default-locale) English resource bundle for the resource package; ResourceBundle serves
 * the key/value pairs from getContents for any locale without a closer match.
 */
package resource;

import java.util.ListResourceBundle;

public class BasePub extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return content;
    }

    private final Object[][] content = {
            {"failToConnect", "Fail to connect server"},
            {"cannotFindServlet", "Not find servlet {0}"},
            {"tip", "Tip"},
            {"ZCFixPanel.sureDialogTitle", "Are you sure"},
            {"defaultFontFamily", "Dialog"},
            {"queryDialog.append", "Append result"}
    };

}
