/*
 * An empty public class: it declares no fields, constructors or methods.
 */
package com.welravia.sdk.main.common.base;

public class Constants {
}
