package com.mellerex.net;

/**
 * How a reply body is parsed: JSON (Jackson, serial.JsonUtil) or XML (simple-xml, serial.XmlUtil).
 */
public enum ResponseFormat {
    JSON, XML
}
