package com.mellerex.efilm.activity.yy;

import android.view.View;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.model.yy.ContactsResults;
import com.mellerex.efilm.task.SocialTask;

/**
 * The address-book match into MatchCompleteAct: its users of the invite module, those whose app is
 * too old for it (with the tip), and a button to those not using the app.
 */
class LoadMatchResultsTask extends SocialTask<ContactsResults> {

	private final MatchCompleteAct act;

	LoadMatchResultsTask(MatchCompleteAct act) {
		super(act, "qryMatchResults", ContactsResults.class);
		this.act = act;
	}

	@Override
	protected void onPreExecute() {
		act.progressLayout.setVisibility(View.VISIBLE);
		act.emptyText.setVisibility(View.GONE);
	}

	@Override
	protected void onResult(ContactsResults result) {
		act.progressLayout.setVisibility(View.GONE);
		if (result == null || !"00".equals(result.result)) {
			act.emptyText.setVisibility(View.VISIBLE);
			return;
		}
		act.contactsResults = result;
		act.adapter = new FriendAdapter(act, result.newVersionUsers);
		act.newVersionList.setAdapter(act.adapter);
		act.oldVersionList.setAdapter(new FriendAdapter(act, result.oldVersionUsers));
		boolean old = result.oldVersionUsers != null && !result.oldVersionUsers.isEmpty();
		act.oldVersionTip.setVisibility(old ? View.VISIBLE : View.GONE);
		act.oldVersionList.setVisibility(old ? View.VISIBLE : View.GONE);
		boolean none = result.noYxtUsers != null && !result.noYxtUsers.isEmpty();
		act.noYxtUserButton.setVisibility(none ? View.VISIBLE : View.GONE);
		act.scrollView.setVisibility(View.VISIBLE);
		act.findViewById(R.id.iv_rightIcon).setVisibility(View.VISIBLE);
	}
}
