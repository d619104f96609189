/*
 * Marker interface with no members, usable only as a type tag.
 */
package com.mellerex.efilm.view;

public interface EmptyMarker {}
