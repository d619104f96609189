package com.mellerex.efilm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class ClientPluginResult extends BaseResult {
	public List<Plugin> plugins;
}
