/*
 * One user row with its field values, the user's groups and the user's module tree. Fields can be
 * read by name: getAllFields gives the column names, and getFieldsValue and get map each name to
 * the matching getter through reflection, so a name list and a value list stay in the same order.
 */
package com.solrinix.purview.data;

import java.io.Serializable;
import java.util.Vector;

/**
 * 用户信息：ZC_YHXX的一行，及用户所在的用户组和模块权限
 */
public class YHXX implements Serializable {

    /**
     * Order here decides the order of values that getFieldsValue returns for getAllFields().
     */
    private static final String[] ALL_FIELDS = {"yhm", "xm", "mm", "sfky", "jbjs"};

    private String yhm;     //用户名
    private String xm;      //姓名
    private String mm;      //密码
    private Integer sfky;   //是否可用
    private String jbjs;    //角色
    private Vector userGroupInfo = new Vector();
    private ModuleStructure moduleStructure = new ModuleStructure();

    /**
     * 数据库表ZC_YHXX的字段名
     */
    public String[] getAllFields() {
        // Cloned so callers cannot change the shared list.
        return (String[]) ALL_FIELDS.clone();
    }

    public Object[] getFieldsValue(String[] fields) {
        // values[i] belongs to fields[i]; an unknown name anywhere stops the whole call with an
        // exception.
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = get(fields[i]);
        }
        return values;
    }

    /**
     * 取字段值：调用该字段的get方法
     */
    public Object get(String field) {
        try {
            // "sfky" becomes getSfky(); only public no-argument methods are found this way.
            return getClass().getMethod("get" + Character.toUpperCase(field.charAt(0))
                    + field.substring(1)).invoke(this);
        } catch (Exception ex) {
            // A null or empty name, a missing getter or a failing getter all end up as
            // IllegalArgumentException carrying the name.
            throw new IllegalArgumentException(field);
        }
    }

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

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public Integer getSfky() {
        return sfky;
    }

    public void setSfky(Integer sfky) {
        this.sfky = sfky;
    }

    public String getJbjs() {
        return jbjs;
    }

    public void setJbjs(String jbjs) {
        this.jbjs = jbjs;
    }

    /**
     * Returns the live Vector, so callers add groups to it directly.
     */
    public Vector getUserGroupInfo() {
        return userGroupInfo;
    }

    public ModuleStructure getModuleStructure() {
        // Starts as an empty tree rather than null.
        return moduleStructure;
    }

    public void setModuleStructure(ModuleStructure moduleStructure) {
        this.moduleStructure = moduleStructure;
    }
}
