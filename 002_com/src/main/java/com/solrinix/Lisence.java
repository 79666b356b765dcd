/*
 * Holds one licence record as four string values that travel together as a Serializable bean; each
 * getter returns whatever its setter last stored, and nothing here checks or derives any of them.
 */
package com.solrinix;

import java.io.Serializable;

/**
 * 授权信息(表lisence的一行)
 */
public class Lisence implements Serializable {

    /**
     * All four values start as null and change only through the setters below.
     */
    private String lisence;     //授权号
    private String zckey;       //注册码
    private String sysname;     //系统名称
    private String name;        //用户名称

    public String getLisence() {
        return lisence;
    }

    public void setLisence(String lisence) {
        this.lisence = lisence;
    }

    public String getZckey() {
        return zckey;
    }

    public void setZckey(String zckey) {
        this.zckey = zckey;
    }

    public String getSysname() {
        return sysname;
    }

    public void setSysname(String sysname) {
        this.sysname = sysname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
