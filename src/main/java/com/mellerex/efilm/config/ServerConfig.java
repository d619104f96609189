package com.mellerex.efilm.config;

import android.content.Context;

import com.mellerex.efilm.manager.RepositoryManager;

/**
 * Server addresses. The API's base URL is the setting efilmpreference/key_base_url
 * (manager2.AppPreferences.getBaseUrl); BASE_URL is its default, this machine, where the stand-in
 * server listens. The web pages the app links to are served there too: url() puts every URL built
 * on BASE_URL on the setting.
 */
public final class ServerConfig {

	public static final String BASE_URL = "http://127.0.0.1:18080";

	public static final String WEB_BASE_URL = BASE_URL;

	public static final String SHARE_BASE_URL = BASE_URL;

	public static final String SHARE_SERVER_URL = BASE_URL;

	public static final String FILM_SHARE_URL = BASE_URL;

	public static final String PAY_URL = BASE_URL + "/pay";

	/**
	 * A URL built on BASE_URL (the fields here, AppConfig's release URLs, the manifest's statistics
	 * URL) on the base-URL setting instead, which the app's API reads; BASE_URL while none is stored.
	 */
	public static String url(Context context, String url) {
		return url.replace(BASE_URL, RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl());
	}

	/** MiPush registration, not given in the code. */
	public static final String MIPUSH_APP_ID = "";

	public static final String MIPUSH_APP_KEY = "";
}
