/*
 * Pairs a module code with the permission bits one user holds on it; a plain Serializable bean
 * with no checks.
 */
package com.solrinix.purview.data;

import java.io.Serializable;

/**
 * 用户对一个模块的权限
 */
public class Purview implements Serializable {

    /**
     * Module code, used by UserInfoData as the key when storing this object.
     */
    private String mkbm;    //模块编码
    private int qx;         //权限位

    public String getMkbm() {
        return mkbm;
    }

    public void setMkbm(String mkbm) {
        this.mkbm = mkbm;
    }

    public int getQx() {
        return qx;
    }

    public void setQx(int qx) {
        this.qx = qx;
    }
}
