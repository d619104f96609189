package com.mellerex.efilm.activity.yy;

import android.content.Intent;

import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.yy.InviteResult;
import com.mellerex.efilm.task.SocialTask;

/**
 * Uploads the address book ("name_phone,..."); the server makes its users the user's friends. Then
 * the match results open (MatchCompleteAct) in place of MatchContactsAct.
 */
class UpdateContactsTask extends SocialTask<InviteResult> {

	private final MatchContactsAct act;

	UpdateContactsTask(MatchContactsAct act) {
		super(act, "userUploadContacts", InviteResult.class, "contacts");
		this.act = act;
	}

	@Override
	protected void onResult(InviteResult result) {
		act.popupWindow.dismiss();
		if (succeeded(result)) {
			RepositoryManager.getInstance().getSettingsRepository(act).setHaveUploadContact(true);
			Intent intent = new Intent(act, MatchCompleteAct.class);
			intent.putExtra("film_id", act.filmId);
			intent.putExtra("film_name", act.filmName);
			intent.putExtra("invite_film_set_complete", true);
			act.startActivity(intent);
			act.finish();
		}
	}
}
