package com.mellerex.efilm.util;

import com.mellerex.efilm.model.ContactInfo;

import java.util.List;

/**
 * ContactLoader's callbacks, on the main thread: before the address book is read, and with what
 * it held (an empty list when it could not be read).
 */
public interface ContactsCallback {
	void onLoadStart();

	void onLoadFinished(List<ContactInfo> contacts);
}
