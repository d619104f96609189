/*
 * Defines seven fixed video type constants, whose ordinals follow their declaration order.
 */
package com.zenvilix.Task;

public enum VideoType {

	eOther, eMyself, eYouku, eTudou, eQIY, eSoho, eTx
}
