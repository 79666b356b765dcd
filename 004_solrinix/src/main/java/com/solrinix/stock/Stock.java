/*
 * Serializable bean of settings held as strings or objects, read and written through get/set
 * pairs, except sfpk, which is a public field with no accessor; fblx starts out holding the same
 * object as CONJUNCTIVE.
 */
package com.solrinix.stock;

import java.io.Serializable;

/**
 * 品库设置模型
 */
public class Stock implements Serializable {

    /**
     * CONJUNCTIVE and SEPARATE are public and not final, holding the strings "0" and "1" built
     * when the class loads.
     */
    public static Object CONJUNCTIVE = Integer.toString(0); // "假成套"名称
    public static Object SEPARATE = Integer.toString(1); // 发版类型: "为独立"名称
    private String ckdm; // 仓库代码
    private String ckmc; // 仓库名称
    /**
     * Read as each instance is created, so reassigning CONJUNCTIVE changes the default only for
     * Stock objects built afterwards.
     */
    private Object fblx = CONJUNCTIVE; // 发版类型
    private String dlwz; // 打料位置
    private String pxx; // 排列序
    private Object wzlb; // 物资类别
    public String sfpk; // 是否品库(0 非品库 1 品库)

    /**
     * 获取仓库代码
     */
    public String getCkdm() {
        return ckdm;
    }

    public void setCkdm(String ckdm) {
        this.ckdm = ckdm;
    }

    public String getCkmc() {
        return ckmc;
    }

    public void setCkmc(String ckmc) {
        this.ckmc = ckmc;
    }

    public String getDlwz() {
        return dlwz;
    }

    public void setDlwz(String dlwz) {
        this.dlwz = dlwz;
    }

    /**
     * 获取发版类型
     */
    public Object getFblx() {
        return fblx;
    }

    public void setFblx(Object fblx) {
        this.fblx = fblx;
    }

    public String getPxx() {
        return pxx;
    }

    public void setPxx(String pxx) {
        this.pxx = pxx;
    }

    public Object getWzlb() {
        return wzlb;
    }

    public void setWzlb(Object wzlb) {
        this.wzlb = wzlb;
    }

}
