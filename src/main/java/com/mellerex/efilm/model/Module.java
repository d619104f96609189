/*
 * Feature module with code, name, ordering, parent code and its list of submodules.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p>
 * 模块
 * </p>
 */
public class Module {

    public String moduleCode;
    public String moduleName;
    public String orderIndex;
    public String pModuleCode;
    public List<SubModule> subModules;
}
