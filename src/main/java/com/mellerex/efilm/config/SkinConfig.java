package com.mellerex.efilm.config;

/**
 * 皮肤包管理
 */
public class SkinConfig {
	//皮肤包的名称
	public static String skinName = "efilm_skin";
}
