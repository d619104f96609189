package com.mellerex.view;

/**
 * The other version's name of the InfosListLayout listener, implemented by ActListActivity and
 * ActListActivity2 with no member of it: nothing is called through it. InfosListLayout takes an
 * OnValueChangedListener.
 */
public interface InfosListener {
}
