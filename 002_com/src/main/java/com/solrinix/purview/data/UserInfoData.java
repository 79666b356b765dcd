/*
 * Session-side data for a logged-in user: user name, real name, a lookup of rights by module code,
 * and a free map of extra values. Rights are added one Purview at a time and looked up by the same
 * module code; the extra values are stored as objects and read back as strings.
 */
package com.solrinix.purview.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 登录用户的信息：用户名、姓名、各模块权限及其它附加信息
 */
public class UserInfoData implements Serializable {

    private String yhm;     //用户名
    private String xm;      //姓名
    /**
     * Hashtable refuses null keys and values, so a Purview with a null module code cannot be
     * added.
     */
    private Hashtable purviews = new Hashtable();   //模块编码-权限
    private HashMap info = new HashMap();           //附加信息

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void addUserPurview(Purview purview) {
        // Adding a second Purview for the same module replaces the first.
        purviews.put(purview.getMkbm(), purview);
    }

    public Purview getUserPurview(String mkbm) {
        return (Purview) purviews.get(mkbm);
    }

    public boolean existsUserPurview(String mkbm) {
        return purviews.containsKey(mkbm);
    }

    public void put(String key, Object value) {
        info.put(key, value);
    }

    public String getString(String key) {
        Object value = info.get(key);
        // A missing key or a null stored value both give null; any other value is returned through
        // its toString.
        return value == null ? null : value.toString();
    }

    public String toString() {
        // User name, real name and the extra map's own text, separated by spaces.
        return yhm + " " + xm + " " + info;
    }
}
