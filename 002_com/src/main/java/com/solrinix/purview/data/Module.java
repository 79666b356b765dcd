/*
 * One node of a module tree: its own code, its parent's code, display data, the rights granted and
 * its child modules. Only classes in this package can add or remove children, so tree shape is
 * built by ModuleStructure while other code reads it through hasChildren and getChildModuleList.
 */
package com.solrinix.purview.data;

import java.io.Serializable;
import java.util.Vector;

/**
 * 系统模块(ZC_MODULE)及其权限
 */
public class Module implements Serializable {

    private String mkbm;        //模块编码
    private String sjmkbm;      //上级模块编码
    private String mkmc;        //模块名称
    private int mklx;           //模块类型
    private boolean checked;    //是否已经勾选
    private String blsx1;       //模块顺序1
    private String blsx2;       //模块顺序2
    private String bz;          //模块备注
    /**
     * Rights actually assigned, kept apart from syqx, the full set of rights the module offers.
     */
    private int right;          //已分配的权限
    public Integer shunx;       //模块顺序
    public int syqx;            //模块所有权限
    /**
     * Children in insertion order; starts empty, so a leaf never has a null list.
     */
    private Vector children = new Vector();

    public Module(String mkbm, String sjmkbm, String mkmc, int mklx, boolean checked,
                  String blsx1, String blsx2, String bz) {
        this.mkbm = mkbm;
        this.sjmkbm = sjmkbm;
        this.mkmc = mkmc;
        this.mklx = mklx;
        this.checked = checked;
        this.blsx1 = blsx1;
        this.blsx2 = blsx2;
        this.bz = bz;
    }

    public String getMkbm() {
        return mkbm;
    }

    public String getSjmkbm() {
        return sjmkbm;
    }

    public String getMkmc() {
        return mkmc;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public Module[] getChildModuleList() {
        // Returns a new array each call, so changing the array leaves the tree as it is.
        return (Module[]) children.toArray(new Module[children.size()]);
    }

    void addChild(Module child) {
        children.add(child);
    }

    boolean removeChild(Module child) {
        // Module does not override equals, so this removes only that very instance.
        return children.remove(child);
    }
}
