package com.mellerex.efilm.activity;

import android.view.View;

final class PayWayByAccountAct$1 implements View.OnFocusChangeListener {

	final PayWayByAccountAct activity;

	PayWayByAccountAct$1(PayWayByAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.getId();
		}
	}
}
