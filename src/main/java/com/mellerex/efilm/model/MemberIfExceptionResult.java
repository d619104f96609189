/*
 * Response with a flag and a reason string for a membership exception check.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class MemberIfExceptionResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 1398331147883477188L;
	public String flag;
	public String reason;

}
