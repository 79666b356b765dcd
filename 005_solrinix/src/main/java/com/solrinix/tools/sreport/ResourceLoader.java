/*
 * Finds report resource bundles as classes named resource.<name>, trying the default locale's full
 * form, then its language, then the bare name; the found class is instantiated once and cached.
 * getString reads its keys from the Report bundle.
 */
package com.solrinix.tools.sreport;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceLoader {

    public static Frame platform = null;
    
    private ResourceLoader() {
    }

    /**
     * Keyed without the locale, so a later change of default locale does not change the bundle
     * returned for a name already loaded.
     */
    private static HashMap bundleCache = new HashMap(3);

    public static ResourceBundle getBundle() {
	return getBundle("Report");
    }

    private static ResourceBundle defaultBundle;

    public static String getString(String key) {
	if (defaultBundle == null) {
	    defaultBundle = getBundle();
	}
	return defaultBundle.getString(key);
    }

    public static synchronized ResourceBundle getBundle(String name) {
	String className = "resource." + name;
	ResourceBundle ret = (ResourceBundle) bundleCache.get(className);
	if (ret != null)
	    return ret;
	Class rb = null;
	Locale locale = Locale.getDefault();
	try {
	    // With default locale zh_CN this tries resource.Report_zh_CN, then resource.Report_zh,
	    // then resource.Report.
	    rb = Class.forName(className + "_" + locale.toString());
	} catch (Exception ex) {
	    try {
		rb = Class.forName(className + "_" + locale.getLanguage());
	    } catch (Exception ex2) {
		try {
		    rb = Class.forName(className);
		} catch (Exception e) {
		}
	    }
	}
	if (rb == null)
	    throw new RuntimeException(
		    "can't not find resource " + className);
	try {
	    ret = (ResourceBundle) rb.newInstance();
	    bundleCache.put(className, ret);
	    return ret;
	} catch (Exception ex) {
	    throw new RuntimeException(ex.toString());
	}
    }
}
