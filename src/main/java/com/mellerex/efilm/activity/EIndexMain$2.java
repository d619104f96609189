/*
 * Handles the negative button of the city-switch dialog and does nothing, so the dialog just
 * closes and the current city stays as it was.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

final class EIndexMain$2 implements DialogInterface.OnClickListener {
    final EIndexMain main;

    EIndexMain$2(EIndexMain efilmindexmain) {
        main = efilmindexmain;
    }

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		
	}
}
