package com.mellerex.efilm.model;

/**
 * A BaseResult that a list page comes in; the subclasses carry the list.
 */
public class BaseResult4Pages extends BaseResult {

	private static final long serialVersionUID = 1L;
}
