package com.mellerex.efilm.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.mellerex.efilm.model.ContactInfo;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's address book (name and number of every phone entry, numbers as digits without
 * the +86 prefix).
 */
public class ContactLoader {

	private final Context context;
	private ContactsCallback callback;
	private List<ContactInfo> contacts;

	public ContactLoader(Context context) {
		this.context = context;
	}

	public void setContactsCallback(ContactsCallback callback) {
		this.callback = callback;
	}

	/**
	 * The contacts this loader has read. The first call returns null: it reads them in the
	 * background and hands them to the callback.
	 */
	@SuppressWarnings("rawtypes")
	public List<ContactInfo> getContacts() {
		if (contacts != null) {
			return contacts;
		}
		new BaseAsyncTask() {
			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.onLoadStart();
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				return read();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				contacts = (List<ContactInfo>) result;
				if (callback != null) {
					callback.onLoadFinished(contacts);
				}
			}
		}.execute();
		return null;
	}

	List<ContactInfo> read() {
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String phone = cursor.getString(1) == null ? "" : AppUtils.stripCountryCode(AppUtils.extractDigits(cursor.getString(1)));
				if (phone.length() > 0) {
					ContactInfo info = new ContactInfo();
					info.contact_name = cursor.getString(0);
					info.contact_phone = phone;
					list.add(info);
				}
			}
		} catch (Exception e) {
			// no permission or no contacts provider: nothing read
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
