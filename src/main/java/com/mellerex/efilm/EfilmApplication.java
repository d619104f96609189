/*
 * Sets up the process for the film app and holds state that its screens share. onCreate runs the
 * AppSecurity checks, publishes this object and its context through static fields, starts location
 * tracking, installs a crash handler and builds a bracketed terminal string. It then configures
 * the shared image loader, registers for push on a background thread, starts click statistics and
 * finally creates the push handler. Screens share state through public fields and through a
 * synchronized string-keyed attribute map. The static instance and appContext stay null until
 * onCreate has run.
 */
package com.mellerex.efilm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.mapapi.BMapManager;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.location.LocationHelper;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.AddressCodeResult;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.receiver.PushGoToPage;
import com.mellerex.efilm.util.CrashHandler;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppSecurity;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * @ClassName: EfilmApplication
 * @Description: Application
 */
public class EfilmApplication extends MultiDexApplication {
    /**
     * String-keyed store shared across screens. Each accessor below is synchronized on this
     * application object, so calls from different threads don't interleave. A put with an existing
     * key replaces the earlier value.
     */
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    public static AddressCodeResult addressCodeResult;

    public CinemasList cinemasList;

    public List<Film> nowShowingFilms;

    public List<Film> comingFilms;

    public List<ActivityInfo> activityInfos;

    /**
     * Set to this in onCreate and null before then, so static callers that run earlier see null.
     */
    public static EfilmApplication instance;

    public long lastActiveTime;

    public boolean cityLocked = false;

    public boolean dataReady = false;

    public boolean needUpdate = false;

    public boolean debugMode = false;

    public boolean networkReady = false;

    public int retryCount = 0;

    public boolean adShown = false;

    public boolean locationResolved = false;

    public boolean pushEnabled = false;

    public boolean hasFilmCache = false;

    public boolean splashShown = false;

    public boolean loadingFilms = false;

    public boolean loadingCinemas = false;

    public boolean loadingActivities = false;

    public boolean showGuide = true;

    public boolean showAd = true;

    public boolean showNotice = true;

    public boolean showUpdate = true;

    public boolean inBackground = false;

    public boolean cityChanged = false;

    public boolean exitRequested = false;

    public List<Plugin> plugins = new ArrayList<Plugin>();

    /**
     * Returns the handler created at the end of onCreate, or null if onCreate has not yet reached
     * that step.
     */
    public static PushGoToPage.PushGotoPageHandler getPushHandler() {
        return pushHandler;
    }

    private static PushGoToPage.PushGotoPageHandler pushHandler = null;

    private static Context appContext;

    /**
     * 终端信息
     */
    public String terminalInfo;

    public String signKey = "YOUR_SIGN_KEY";

    public boolean enableStat = true;

    public boolean secureMode = false;

    /** Set when the screens are asked to close; BaseActivity.onRestart reads it. */
    public boolean isFinished = false;

    /** Set when a payment screen closes after paying (PayByBusinessVoucherAct, QryPayStatusTask). */
    public boolean isFirstLaunch = false;

    /** The map SDK's manager, made by the first map screen. */
    public BMapManager mapManager;

    public String mapApiKey;

    public static Context getAppContext() {
        return appContext;
    }

    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    public int mode;


    /**
     * onCreate calls this before anything else, so both AppSecurity calls run ahead of every other
     * step of setup; no statistics work happens here.
     */
    private void initStatistics() {
        AppSecurity.killIfDebuggable(this);
        AppSecurity.verifySignature(this);
    }

    /**
     * Returns null both when the key is absent and when null was stored under it, since the map
     * accepts null values.
     */
    public synchronized Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void markDataReady() {
        dataReady = true;
    }

    public synchronized void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public synchronized void putListAttribute(String key, List values) {
        attributes.put(key, values);
    }

    public void setCityLocked(boolean lock) {
        this.cityLocked = lock;
    }

    /**
     * Casts whatever is stored under the key. A non-List value stored through putAttribute throws
     * ClassCastException here, and an absent key gives null.
     */
    public synchronized List getListAttribute(String key) {
        return (List) attributes.get(key);
    }

    /**
     * 初始化网络统计
     */
    public void initNetworkStats() {
        // If the manifest has no meta-data, metaData is null and the exception is printed and
        // skipped. setBatchStatUrl is then not called, but the channel and init steps below still
        // run.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            String logUrl = info.metaData.getString("NetStatBatchStatUrl");
            ClickStatistics.setBatchStatUrl(logUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or null identification, or one that is not a number such as "abc", leaves
        // iChannel at 0. "15" becomes 15.
        String channel = RepositoryManager.getInstance().getSettingsRepository(this).getIdentification();
        int iChannel = 0;
        if (!TextUtils.isEmpty(channel)) {
            try {
                iChannel = Integer.parseInt(channel);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Passes the fixed short 61 with the parsed channel, then starts and reports, in that
        // order.
        ClickStatistics.init(this, (short) 61, iChannel);
        ClickStatistics.start(this);
        ClickStatistics.report(this);
    }


    public synchronized void removeAttribute(String key) {
        attributes.remove(key);
    }

    public synchronized void clearAttributes() {
        attributes.clear();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // The static fields are set early so the rest of setup can rely on them. super.onCreate
        // runs near the end, and the push handler is created after it.
        Logger2.warn("EfilmApplication", "@@...yxt...application onCreate!!");
        initStatistics();
        // 注入全局变量
        instance = this;
        appContext = getApplicationContext();
        LocationHelper.getInstance(this).init();

        // From here on, uncaught exceptions on any thread that has no handler of its own go to
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // init parameter for terminalInfo
        String manufacturerName = Build.MANUFACTURER;
        String version = DeviceInfo.getVersionName(this);
        String channel = RepositoryManager.getInstance().getSettingsRepository(this).getIdentification();
        String modelName = DeviceInfo.getDeviceModel();
        // Gives a string such as [maker][X1][ANDROID][2.3][15]. Any null part appears as the word
        // null, because each part is joined with string concatenation.
        terminalInfo = '[' + manufacturerName + "][" + modelName + "][ANDROID][" + version + "][" + channel + ']';
        Logger2.warn("EfilmApplication", "@@...yxt...application teml is " + terminalInfo);

        // Only maker, model and version are checked, not the channel. When all three are
        // non-empty, the fresh string is saved as the teml. Otherwise the value saved on an
        // earlier launch replaces the one just built.
        if (!TextUtils.isEmpty(manufacturerName)
                && !TextUtils.isEmpty(modelName)
                && !TextUtils.isEmpty(version)) {
            RepositoryManager.getInstance().getSettingsRepository(getApplicationContext()).setTeml(terminalInfo);
        } else {
            terminalInfo = RepositoryManager.getInstance().getSettingsRepository(getApplicationContext()).getTeml();
        }

        // 初始化图片缓存
        instance = this;
        try {
            // HTTP settings for the image downloader: 10 s connect and read timeouts, an 8192-byte
            // socket buffer, no stale-connection check and no automatic redirects.
            BasicHttpParams params = new BasicHttpParams();

            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
            HttpConnectionParams.setSoTimeout(params, 10 * 1000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            //设置重定向，缺省为true
            HttpClientParams.setRedirecting(params, false);
            //设置user agent
            HttpProtocolParams.setUserAgent(params, "some_randome_user_agent");
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            BitmapFactory.Options opts = new BitmapFactory.Options();

            // A thread-safe connection manager lets the loader's three download threads share the
            // one DefaultHttpClient built from it.
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schReg);

            // Images are shown at their decoded size with no scaling. def_img_16_9 is shown when a
            // load fails or the URI is empty.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .decodingOptions(opts)
                    .imageScaleType(ImageScaleType.NONE)
                    .showImageOnFail(R.drawable.def_img_16_9)
                    .showImageForEmptyUri(R.drawable.def_img_16_9)
                    .build();

            // The disk cache lives under efilm/pic, is capped at 10,000,000 bytes and names files
            // by MD5 hash. The memory cache is capped at 5,000,000 bytes and evicts the oldest
            // entry first. Only one size of each image is kept in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getApplicationContext())
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .discCache(new TotalSizeLimitedDiscCache(RemoteImageView.getImageCacheDir(this, "efilm/pic"),
                            10 * 1000 * 1000))
                    .memoryCache(new FIFOLimitedMemoryCache(5 * 1000 * 1000))
                    .imageDownloader(new HttpClientImageDownloader(getApplicationContext(), new DefaultHttpClient(manager, params)))
                    .defaultDisplayImageOptions(options)
                    .writeDebugLogs()
                    .build();

            // If building any part of the configuration throws, the exception is printed and
            // skipped, and ImageLoader stays uninitialized for the rest of the process.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Push registration runs on its own thread so onCreate does not wait for it. It may still
        // be running after onCreate returns.
        new Thread() {
            @Override
            public void run() {
                registerMiPush();
            }
        }.start();

        // 这里初始化网络统计
        initNetworkStats();

        super.onCreate();
        // The null check keeps an existing handler if onCreate runs again while the static field
        // is already set.
        if (pushHandler == null) {
            pushHandler = new PushGoToPage.PushGotoPageHandler(getApplicationContext());
        }
    }


    @Override
    public void onLowMemory() {
        Logger2.error("EfilmApplication", "@@...yxt...on low memeory!!");
        AppUtils.init();
        super.onLowMemory();
    }


    @Override
    public void onTerminate() {
        Logger2.warn("EfilmApplication", "@@...yxt...onTerminate!!");
        // Stops the location tracking started in onCreate. The platform does not call onTerminate
        // on production devices, so this step is not guaranteed to run there.
        LocationHelper.getInstance(this).stop();
        super.onTerminate();
    }


    private void registerMiPush() {
        // Registers using the id and key from ServerConfig, then installs a logger whose methods
        // all discard their input, so the push SDK's log output is dropped.
        MiPushClient.registerPush(this, ServerConfig.MIPUSH_APP_ID, ServerConfig.MIPUSH_APP_KEY);
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {

            }

            @Override
            public void log(String content) {

            }
        };
        Logger.setLogger(this, newLogger);
    }


}
