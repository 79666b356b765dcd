/*
 * A user group that also carries its own module tree, which starts empty rather than null.
 */
package com.solrinix.purview.data;

/**
 * 用户组信息：用户组及其模块权限
 */
public class YHZXX extends UserGroup {

    private ModuleStructure moduleStructure = new ModuleStructure();

    public ModuleStructure getModuleStructure() {
        return moduleStructure;
    }

    public void setModuleStructure(ModuleStructure moduleStructure) {
        this.moduleStructure = moduleStructure;
    }
}
