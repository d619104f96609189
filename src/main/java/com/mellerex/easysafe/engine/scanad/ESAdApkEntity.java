/*
 * Holds one scan result: a package name and its matched ad entries.
 */
package com.mellerex.easysafe.engine.scanad;

import java.util.ArrayList;
import java.util.List;

public class ESAdApkEntity {
    public String adApkName = "";
    public List<String> adInfos = new ArrayList<>();
}
