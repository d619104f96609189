/*
 * Child feature module with code, name, ordering and parent module code.
 */
package com.mellerex.efilm.model;

/**
 * <p>
 * 子功能模块
 * </p>
 */
public class SubModule {

    public String moduleCode;
    public String moduleName;
    public String orderIndex;
    public String pModuleCode;
}
