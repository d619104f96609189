/*
 * Lets the user pick one of three skins, with ids "1", "2" and "3", from tappable rows. The stored
 * id sets the initial check mark. Each tap updates the marks, writes the id to SkinManager's cache
 * and to the "skin_pref" preferences, then reapplies the skin to this screen.
 */
package com.mellerex.efilm.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity;

/**
 * 换肤界面
 * 
 */
public class SwitchSkinActivity extends BaseActivity {

	private RelativeLayout blackLayout;
	private RelativeLayout blueLayout;
	private RelativeLayout pinkLayout;
	private ImageView blackSelectImg;
	private ImageView blueSelectImg;
	private ImageView pinkSelectImg;
	private SharedPreferences prefs;

	/**
	 * The id is stored in memory and in prefs, and then the skin is reapplied to this activity.
	 */
	private void saveAndApplySkin(String skinId) {
		// Setting the cache first means applySkin's getCurrentSkinId returns the new id without
		// reading the preferences.
		SkinManager.currentSkinId = skinId;
		// 保存到共享参数
		prefs.edit().putString("pref_skin_id", skinId)
				.commit();
		SkinManager.applySkin(this);
		return;
	}
	
	private void updateSelection(String skinId) {
		// Any id other than "1", "2" or "3", such as SkinManager's "-1" default, leaves all marks
		// unchanged; skinId must be non-null.
		if (skinId.equals("1")) {
			blackSelectImg.setVisibility(View.VISIBLE);
			blueSelectImg.setVisibility(View.GONE);
			pinkSelectImg.setVisibility(View.GONE);
			
		} else if (skinId.equals("2")) {
			blackSelectImg.setVisibility(View.GONE);
			blueSelectImg.setVisibility(View.VISIBLE);
			pinkSelectImg.setVisibility(View.GONE);
		} else if (skinId.equals("3")) {
			blackSelectImg.setVisibility(View.GONE);
			blueSelectImg.setVisibility(View.GONE);
			pinkSelectImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_skin);
		blackLayout = (RelativeLayout) findViewById(R.id.black_layout);
		blueLayout = (RelativeLayout) findViewById(R.id.blue_layout);
		pinkLayout = (RelativeLayout) findViewById(R.id.pink_layout);
		blackSelectImg = (ImageView) findViewById(R.id.black_select_img);
		blueSelectImg = (ImageView) findViewById(R.id.blue_select_img);
		pinkSelectImg = (ImageView) findViewById(R.id.pink_select_img);

		prefs = getSharedPreferences("skin_pref",
				Context.MODE_PRIVATE);

		// Falls back to "1" when nothing is stored, so the first row shows as selected on first
		// launch, unlike SkinManager's "-1" fallback.
		String skinId = prefs
				.getString("pref_skin_id", "1");
		updateSelection(skinId);

		blackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row runs the same two steps with its own id: it moves the check mark, then
				// saves and applies the skin.
				updateSelection("1");
				saveAndApplySkin("1");
			}
		});

		blueLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateSelection("2");
				saveAndApplySkin("2");
			}
		});

		pinkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateSelection("3");
				saveAndApplySkin("3");
			}
		});
	}
}
