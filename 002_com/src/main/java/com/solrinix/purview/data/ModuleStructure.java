/*
 * Builds a module tree from modules added in any order, with itself as an unnamed root. A map from
 * module code to module finds a parent already added; a module whose parent has not arrived yet
 * waits at the root and is moved under its parent once that parent is added.
 */
package com.solrinix.purview.data;

import java.util.Hashtable;

/**
 * 模块树：虚拟的根模块(编码为null)，按上级模块编码组织下级模块
 */
public class ModuleStructure extends Module {

    private transient Hashtable modules = new Hashtable();

    public ModuleStructure() {
        super(null, null, null, 0, false, null, null, null);
    }

    /**
     * 加入一个模块，下级模块可先于上级模块加入
     */
    public void addModule(Module module) {
        // A null or not-yet-added parent code puts the module at the root for now.
        Module parent = module.getSjmkbm() == null ? null : (Module) modules.get(module.getSjmkbm());
        (parent == null ? this : parent).addChild(module);
        // Moves any waiting root children that name this module as parent; for example, adding B
        // (parent A) then A first leaves B at the root and then moves it under A.
        Module[] roots = getChildModuleList();
        for (int i = 0; i < roots.length; i++) {
            if (module.getMkbm().equals(roots[i].getSjmkbm()) && removeChild(roots[i])) {
                module.addChild(roots[i]);
            }
        }
        // Registered last, keyed by its code; a later module with the same code replaces this map
        // entry.
        modules.put(module.getMkbm(), module);
    }
}
