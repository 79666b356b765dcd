/*
 * Loads ResourceBundle classes named with the "resource." prefix by reflection and caches each one
 * by class name. The lookup tries the default locale's full string, then its language alone, then
 * the bare name, and throws if none of them loads. getString loads the "Ticket" bundle into a
 * static field on first use and reads keys from it from then on.
 */
package com.solrinix.tools.tm;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public final class ResourceLoader {
    public static Frame platform;
    /**
     * Keyed by the full class name, such as "resource.Ticket". Entries are added only inside the
     * synchronized getBundle(String).
     */
    private static HashMap resourceCache = new HashMap(1);
    private static ResourceBundle bundle;

    private ResourceLoader() {
    }


    public static ResourceBundle getBundle() {
        return getBundle("Ticket");
    }

    /**
     * @return 配置
     */
    public static String getString(String key) {
        if (bundle == null)
            bundle = getBundle();
        return bundle.getString(key);
    }


    /**
     * 取一特定的Resource Bundle
     *
     * @return ResourceBundle
     */
    public static synchronized ResourceBundle getBundle(String name) {
        String className = "resource." + name;
        ResourceBundle ret = (ResourceBundle) resourceCache.get(className);
        if (ret != null)
            return ret;


        Class bundleClass = null;
        Locale locale = Locale.getDefault();

        try {
            //尝试用国家化加载
            bundleClass = Class.forName(className + "_" + locale.toString());
        } catch (Exception ex) {
            try {
                bundleClass = Class.forName(className + "_" + locale.getLanguage());
            } catch (Exception ex2) {
                try {
                    bundleClass = Class.forName(className);
                } catch (Exception ex3) {

                }
            }
        }
        if (bundleClass == null) {
            throw new RuntimeException("can't not find resource " + className);
        }

        try {
            // The class needs an accessible no-argument constructor. Any failure here is rethrown
            // as a RuntimeException that carries only the original exception's text.
            ret = (ResourceBundle) bundleClass.newInstance();
            resourceCache.put(className, ret);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return ret;
    }

}
