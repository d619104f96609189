/*
 * Extends BaseResult with a module list and three share-flag strings.
 */
package com.mellerex.efilm.model;

import java.util.List;

public class ModuleResult extends BaseResult  { 
	public  List<Module> modules;
    public String actShareFlag;
    public String filmShareFlag;
    public String goodsShareFlag;

}
