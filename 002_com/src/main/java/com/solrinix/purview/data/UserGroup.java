/*
 * A user group as a code and a name, stored as a Serializable bean; YHZXX adds a module tree to
 * it.
 */
package com.solrinix.purview.data;

import java.io.Serializable;

/**
 * 用户组(ZC_YHZ)
 */
public class UserGroup implements Serializable {

    /**
     * Group code; starts null and is never checked here.
     */
    private String yhzbm;   //用户组编码
    private String yhzmc;   //用户组名称

    public String getYhzbm() {
        return yhzbm;
    }

    public void setYhzbm(String yhzbm) {
        this.yhzbm = yhzbm;
    }

    public String getYhzmc() {
        return yhzmc;
    }

    public void setYhzmc(String yhzmc) {
        this.yhzmc = yhzmc;
    }
}
