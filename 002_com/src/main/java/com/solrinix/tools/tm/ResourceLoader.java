/*
 * Loads resource bundles that exist as compiled classes named "resource." plus a bundle name,
 * trying the default locale's full suffix first, then its language suffix, then the bare name.
 * Each loaded bundle is cached in a shared map, and getString reads keys from the "Ticket" bundle.
 */
package com.solrinix.tools.tm;

import java.util.Locale;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public final class ResourceLoader {
  private ResourceLoader() {
  }
  
  public static ResourceBundle getBundle() {
    return getBundle("Ticket");
  }
  
  public static String getString(String key) {
    return getBundle().getString(key);
  }
  
  private static Map bundles = new HashMap(3, 1.0F);
  public static synchronized ResourceBundle getBundle(String name) {
    String className = "resource." + name;
	// The cache key has no locale part, so whichever locale variant loads first is returned on
	// later calls even if the default locale changes.
	ResourceBundle bundle = (ResourceBundle) bundles.get(className);
	if (bundle != null)
	  return bundle;
    Class bundleClass = null;
    Locale locale = Locale.getDefault();
    try {
      bundleClass = Class.forName(className + "_" + locale.toString());
    } catch(Exception ex) {
      try {
        bundleClass = Class.forName(className + "_" + locale.getLanguage());
      } catch(Exception ex2) {
        try {
          bundleClass = Class.forName(className);
        } catch(Exception ex3) {
        }
      }
    }
    // All three class lookups failed.
    if (bundleClass == null)
      throw new RuntimeException("can't not find resource " + className);

    try {
      bundle = (ResourceBundle)bundleClass.newInstance();
	  bundles.put(className, bundle);
      return bundle;
    }
    catch(Exception ex) {
      throw new RuntimeException(ex.toString());
    }
  }
}
