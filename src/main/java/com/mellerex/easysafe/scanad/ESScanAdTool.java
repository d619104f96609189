/*
 * Detects known advertising SDKs inside an APK by listing the class names in its dex file and
 * testing each one against a fixed rule table. The constructor fills the table through initAd, and
 * every scan goes through hasAd. hasAd opens the dex at an APK path, matches each class name
 * against every rule and collects the distinct display names that were hit. scanAd applies this to
 * the running app's own APK, while scanSystemAd applies it to each installed package and keeps
 * only those with at least one hit. The table is built once per instance and is only read, never
 * changed, by the scans.
 */
package com.mellerex.easysafe.scanad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mellerex.easysafe.engine.scanad.ESAdApkEntity;
import com.mellerex.easysafe.engine.scanad.ESScanAdInterface;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ESScanAdTool implements ESScanAdInterface {

	//广告库
	private List<ESAdEntity> ads = new ArrayList<ESAdEntity>();
	
	/**
	 * Source of the PackageManager and of this app's package name. It must be non-null, since both
	 * scans dereference it.
	 */
	private Context mContext;

	//构造方法
	public ESScanAdTool(Context context) {
		// initAd below must run before any scan, because hasAd only ever matches against what that
		// call adds to ads.
		mContext = context;
		
		//初始化广告信息库
		initAd();
	}
	
	//判断这一个是否有广告
	private ESAdApkEntity hasAd(String apkSource, String apkName){
		// Scans the APK at apkSource and returns a result named apkName whose adInfos lists each
		// matched display name once, in the order they were first matched. The cost grows with
		// class count times rule count. On any failure to open or read the dex it still returns
		// the entity, holding whatever names were found before the failure. An unreadable APK
		// therefore looks the same as one with no matches.
		ESAdApkEntity adApkEntity = new ESAdApkEntity();
		adApkEntity.adApkName = apkName;
		// Declared outside the try so that finally can close it. It stays null when the DexFile
		// constructor throws, and the null check then skips close.
		DexFile dfile = null;
		try {  
			dfile = new DexFile(apkSource);
			// entries() enumerates the class names in the dex in dotted form, such as a.b.C, which
			// is the form the dotted fragments in the rules are written in.
			Enumeration<String> dexEntries = dfile.entries();
			while (dexEntries.hasMoreElements()) {
				String entryName = dexEntries.nextElement();
				
				// Every rule is tested against every class, with no early exit once a name is
				// found, because other rules may still match other names.
				for (int i = 0; i < ads.size(); i++) {
					ESAdEntity adTemp = ads.get(i);

					// This is a plain substring test, not a prefix or package-boundary check, so a
					// fragment matches anywhere in the class name. Example: a class a.b.c.View
					// tested against a rule with adPackage a.b.c hits through the first test.
					// Where adActivity begins with adPackage, as in the rows initAd adds, the
					// second test never catches a class that the first one missed.
					if (entryName.contains(adTemp.adPackage) || entryName.contains(adTemp.adActivity)) {
						
						// Keeps names distinct. Many classes from one SDK match the same rule, and
						// some rows repeat the same package and display name, yet each name is
						// recorded only once.
						if(!adApkEntity.adInfos.contains(adTemp.adName)){
							adApkEntity.adInfos.add(adTemp.adName);
						}
					}
				}
				
			}
			
		}catch (Exception e) {  
			// Errors are printed and swallowed, and the partly filled entity is still returned
			// below.
			e.printStackTrace();
		} finally {
			// Closes the dex whether the scan ended normally or by exception. A failing close is
			// only printed and does not change the result.
			if (dfile != null) {
				try {
					dfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return adApkEntity;
	}
	
	//安装的应用广告扫描
	@SuppressWarnings("unused")
	private List<ESAdApkEntity> scanSystemAd(){
		// Runs hasAd once per installed package, so it reads one full dex per app, and returns
		// results only for packages with at least one matched name. An empty list means no package
		// matched. Flag 0 asks getInstalledPackages for basic package info only.
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> packages = new ArrayList<PackageInfo>();
		packages = pm.getInstalledPackages(0);
		
		List<ESAdApkEntity> adApkEntities = new ArrayList<ESAdApkEntity>();
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// sourceDir is the path of the package's APK, which DexFile opens directly. The
			// display label, not the package name, becomes the result's name.
			ESAdApkEntity adApkEntity = hasAd(packageInfo.applicationInfo.sourceDir, (String) packageInfo.applicationInfo.loadLabel(pm));
			// Packages with no hits are dropped here, and that includes those whose dex could not
			// be read.
			if(adApkEntity.adInfos.size() > 0){
				adApkEntities.add(adApkEntity);
			}
		}
		
		return adApkEntities;
	}
	
	//添加广告判断条件和广告名称
	private void initAd(){
		// Builds the rule table, where each row pairs a package fragment and a class fragment with
		// a display name. Rows are appended to ads in numeric order, and that order only decides
		// which name is recorded first when one class matches several rows. Adding a rule needs
		// both a new row and a matching ads.add, because a row that is built but never added is
		// never matched.
		ESAdEntity ad0 = new ESAdEntity("com.vpon.adon.android.WebInApp","com.vpon.adon.android.WebInApp", "Vpo");//Vpon
		ESAdEntity ad1 = new ESAdEntity("com.google.ads","com.google.ads", "AdMob");//AdMob
		ESAdEntity ad2 = new ESAdEntity("com.google.android.gms.ads","com.google.android.gms.ads", "谷歌广告");//谷歌广告
		ESAdEntity ad3 = new ESAdEntity("com.mobisage.android","com.mobisage.android", "艾德思奇");//艾德思奇
		ESAdEntity ad4 = new ESAdEntity("com.adchina.android.ads.views","com.adchina.android.ads.views.AdBrowserView", "AdChina");//AdChina
		ESAdEntity ad5 = new ESAdEntity("com.mt.airad.MultiAD","com.mt.airad.MultiAD", "AirAD");//AirAD
		ESAdEntity ad6 = new ESAdEntity("com.greystripe.android.sdk","com.greystripe.android.sdk.AdContentProvider", "Greystripe");//Greystripe
		ESAdEntity ad7 = new ESAdEntity("com.mdotm.android.ads","com.mdotm.android.ads.MdotmLandingPage", "MdotM");//MdotM
		ESAdEntity ad8 = new ESAdEntity("com.millennialmedia.android","com.millennialmedia.android.MMAdViewOverlayActivity", "MillennialMedia");//MillennialMedia
		ESAdEntity ad9 = new ESAdEntity("com.inmobi.androidsdk","com.inmobi.androidsdk.IMBrowserActivity", "InMobi");//InMobi
		ESAdEntity ad10 = new ESAdEntity("cn.aduu.adsdk","cn.aduu.adsdk.AdSpotActivity", "优友");//优友
		ESAdEntity ad11 = new ESAdEntity("com.donson.momark","com.donson.momark.activity.AdActivity", "Momark");//Momark
		ESAdEntity ad12 = new ESAdEntity("com.doumob.main","com.doumob.main.WebViewActivity", "Doumob");//Doumob
		ESAdEntity ad13 = new ESAdEntity("com.iadpush.adp.IA","com.iadpush.adp.IA", "IadPush");//IadPush
		ESAdEntity ad14 = new ESAdEntity("cn.appmedia.ad","cn.appmedia.ad.AdActivity", "Appmedia");//Appmedia
		ESAdEntity ad15 = new ESAdEntity("com.zestadz.android","com.zestadz.android", "ZestADZ");//ZestADZ
		ESAdEntity ad16 = new ESAdEntity("com.smaato.SOMA","com.smaato.SOMA", "Smaato");//Smaato
		ESAdEntity ad17 = new ESAdEntity("com.l.adlib_android","com.l.adlib_android.AdBrowseActivity", "百分联通");//百分联通
		ESAdEntity ad18 = new ESAdEntity("com.energysource.szj","com.energysource.szj", "AdTouch");//AdTouch
		ESAdEntity ad19 = new ESAdEntity("net.cavas.show","net.cavas.show.MainLoadCavasActivity", "芒果");//芒果
		ESAdEntity ad20 = new ESAdEntity("com.adsmogo.adview","com.adsmogo.adview.AdsMogoWebView", "芒果广告");//芒果广告
		ESAdEntity ad21 = new ESAdEntity("com.lmmob.ad.sdk","com.lmmob.ad.sdk.LmMobAdWebView", "力美");//力美
		ESAdEntity ad22 = new ESAdEntity("com.lmmob.sdk","com.lmmob.sdk.AdListActivity", "力美");//力美
		ESAdEntity ad23 = new ESAdEntity("net.youmi.android","net.youmi.android.AdActivity", "有米");//有米
		ESAdEntity ad24 = new ESAdEntity("net.youmi.toolkit.android","net.youmi.toolkit.android", "有米推送");//有米推送
		ESAdEntity ad25 = new ESAdEntity("cn.domob.android.ads","cn.domob.android.ads.DomobActivity", "多盟");//多盟
		ESAdEntity ad26 = new ESAdEntity("com.adwo.adsdk","com.adwo.adsdk.AdwoAdBrowserActivity", "安沃");//安沃
		ESAdEntity ad27 = new ESAdEntity("com.winad.android.ads","com.winad.android.ads.VideoPlayerActivity", "赢告");//赢告
		ESAdEntity ad28 = new ESAdEntity("com.winad.android.wall","com.winad.android.wall.MoreAdActivity", "赢告");//赢告
		ESAdEntity ad29 = new ESAdEntity("com.winad.android.adwall.push","com.winad.android.adwall.push.PushContentActivity", "赢告推送");//赢告推送
		ESAdEntity ad30 = new ESAdEntity("com.wiyun.common","com.wiyun.common.SimpleBrowserActivity", "微云");//微云
		ESAdEntity ad31 = new ESAdEntity("com.wiyun.offer","com.wiyun.offer.OfferList", "微云");//微云
		ESAdEntity ad32 = new ESAdEntity("com.wooboo.adlib_android","com.wooboo.adlib_android.AdActivity", "哇棒");//哇棒
		ESAdEntity ad33 = new ESAdEntity("com.tencent.mobwin","com.tencent.mobwin.MobinWINBrowserActivity", "聚赢");//聚赢
		ESAdEntity ad34 = new ESAdEntity("com.baidu.mobads","com.baidu.mobads.AppActivity", "百度广告");//百度广告
		ESAdEntity ad35 = new ESAdEntity("com.umengAd.android","com.umengAd.android.UmengAdDetailActivity", "友盟");//友盟
		ESAdEntity ad36 = new ESAdEntity("com.fractalist.sdk.base.sys","com.fractalist.sdk.base.sys.FtActivity", "飞云");//飞云
		ESAdEntity ad37 = new ESAdEntity("net.miidi.ad.wall","net.miidi.ad.wall.AdWallActivity", "米迪");//米迪
		ESAdEntity ad38 = new ESAdEntity("net.miidi.ad.banner","net.miidi.ad.banner.AdBannerActivity", "米迪");//米迪
		ESAdEntity ad39 = new ESAdEntity("com.suizong.mobplate.ads","com.suizong.mobplate.ads.AdActivity", "随踪");//随踪
		ESAdEntity ad40 = new ESAdEntity("com.telead.adlib_android","com.telead.adlib_android.AdActivity", "天翼");//天翼
		ESAdEntity ad41 = new ESAdEntity("com.telead.adlib.adwall","com.telead.adlib.adwall.TeleadWallActivity", "天翼");//天翼
		ESAdEntity ad42 = new ESAdEntity("com.mobile.app.adlist","com.mobile.app.adlist.GEList", "第七传媒");//第七传媒
		ESAdEntity ad43 = new ESAdEntity("com.mobile.app.adpush","com.mobile.app.adpush.GELaunchNotify", "第七传媒");//第七传媒
		ESAdEntity ad44 = new ESAdEntity("com.adzhidian.view","com.adzhidian.view.WebViewActivity", "指点传媒");//指点传媒
		ESAdEntity ad45 = new ESAdEntity("com.huawei.hiad.core","com.huawei.hiad.core.BrowserActivity", "华为聚点");//华为聚点
		ESAdEntity ad46 = new ESAdEntity("com.izp","com.izp", "亿赞普");//亿赞普
		ESAdEntity ad47 = new ESAdEntity("com.waps.OffersWebView","com.waps.OffersWebView", "万普世纪");//万普世纪
		ESAdEntity ad48 = new ESAdEntity("com.adsmogo.offers.adapters","com.adsmogo.offers.adapters.WanpuAdView", "万普世纪");//万普世纪
		ESAdEntity ad49 = new ESAdEntity("com.bypush","com.bypush.PushActivity", "艾普");//艾普
		ESAdEntity ad50 = new ESAdEntity("com.dianle","com.dianle.DianleOfferActivity", "点乐");//点乐
		ESAdEntity ad51 = new ESAdEntity("com.yjfsdk.advertSdk","com.yjfsdk.advertSdk.AdverWallActivity", "易积分");//易积分
		ESAdEntity ad52 = new ESAdEntity("com.juzi.main","com.juzi.main.TheAdVirtualGoods", "桔子平台");//桔子平台
		ESAdEntity ad53 = new ESAdEntity("com.etonenet.pointwall","com.etonenet.pointwall.EtonenetPointWallActivity", "移通");//移通
		ESAdEntity ad54 = new ESAdEntity("com.kuguo.ad","com.kuguo.ad.MainActivity", "酷果");//酷果
		ESAdEntity ad55 = new ESAdEntity("com.kuguo.pushads","com.kuguo.pushads", "酷果推送广告");//酷果推送广告
		ESAdEntity ad56 = new ESAdEntity("com.dianru.push","com.dianru.push", "酷果推送广告");//酷果推送广告
		ESAdEntity ad57 = new ESAdEntity("com.longmob.service","com.longmob.service.LongActivity", "掌龙广告平台");//掌龙广告平台
		ESAdEntity ad58 = new ESAdEntity("com.dianru.sdk","com.dianru.sdk", "点入广告");//点入广告
		ESAdEntity ad59 = new ESAdEntity("com.nd.dianjin.activity","com.nd.dianjin.activity", "91点金");//91点金
		ESAdEntity ad60 = new ESAdEntity("com.nd.dianjin.service","com.nd.dianjin.service", "91点金");//91点金
		ESAdEntity ad61 = new ESAdEntity("com.snowfish.cn","com.snowfish.cn", "易接");//易接
		ESAdEntity ad62 = new ESAdEntity("cn.ganga.offline.cn","cn.ganga.offline.cn", "易接");//易接
		ESAdEntity ad63 = new ESAdEntity("cn.casee","cn.casee", "架势");//架势
		ESAdEntity ad64 = new ESAdEntity("com.wqmobile","com.wqmobile", "帷千");//帷千
		ESAdEntity ad65 = new ESAdEntity("com.ignitevision.android","com.ignitevision.android", "天幕");//天幕
		ESAdEntity ad66 = new ESAdEntity("com.mobisage","com.mobisage.android.MobiSageActivity", "艾德思奇");//艾德思奇
		ESAdEntity ad67 = new ESAdEntity("com.iflytek.voiceads","com.iflytek.voiceads", "讯飞移动广告");//讯飞移动广告
		ESAdEntity ad68 = new ESAdEntity("com.qq.e.ads","com.qq.e.ads", "腾讯广告");//腾讯广告
		ESAdEntity ad69 = new ESAdEntity("com.adchina.android.ads.views","com.adchina.android.ads.views.FullScreenAdActivity", "AdChina");//AdChina
		ESAdEntity ad70 = new ESAdEntity("com.lmmob.ad.sdk","com.lmmob.ad.sdk.LmMobFullImageActivity", "力美");//力美
		ESAdEntity ad71 = new ESAdEntity("com.wooboo.adlib_android","com.wooboo.adlib_android.FullActivity", "哇棒");//哇棒
		ESAdEntity ad72 = new ESAdEntity("com.adwo.adsdk","com.adwo.adsdk.AdwoSplashAdActivity", "安沃");//安沃
		ESAdEntity ad73 = new ESAdEntity("com.telead.adlib_android","com.telead.adlib_android.FullActivity", "天翼");//天翼
		ESAdEntity ad74 = new ESAdEntity("com.uucun.adsdk","com.uucun.adsdk.OfferActivity", "AppJoy");//AppJoy
		ESAdEntity ad75 = new ESAdEntity("cn.aduu.adsdk","cn.aduu.adsdk.AduuPushAdReceiver", "优友");//优友
		ESAdEntity ad76 = new ESAdEntity("cn.jpush.android.ui","cn.jpush.android.ui.PushActivity", "极光推送");//极光推送
		ESAdEntity ad77 = new ESAdEntity("ads.banner.zhidian","ads.banner.zhidian", "指智广告");//指智广告
		
		// Each row must be added here to take part in matching, and hasAd walks ads in this order.
		ads.add(ad0);
		ads.add(ad1);
		ads.add(ad2);
		ads.add(ad3);
		ads.add(ad4);
		ads.add(ad5);
		ads.add(ad6);
		ads.add(ad7);
		ads.add(ad8);
		ads.add(ad9);
		ads.add(ad10);
		ads.add(ad11);
		ads.add(ad12);
		ads.add(ad13);
		ads.add(ad14);
		ads.add(ad15);
		ads.add(ad16);
		ads.add(ad17);
		ads.add(ad18);
		ads.add(ad19);
		ads.add(ad20);
		ads.add(ad21);
		ads.add(ad22);
		ads.add(ad23);
		ads.add(ad24);
		ads.add(ad25);
		ads.add(ad26);
		ads.add(ad27);
		ads.add(ad28);
		ads.add(ad29);
		ads.add(ad30);
		ads.add(ad31);
		ads.add(ad32);
		ads.add(ad33);
		ads.add(ad34);
		ads.add(ad35);
		ads.add(ad36);
		ads.add(ad37);
		ads.add(ad38);
		ads.add(ad39);
		ads.add(ad40);
		ads.add(ad41);
		ads.add(ad42);
		ads.add(ad43);
		ads.add(ad44);
		ads.add(ad45);
		ads.add(ad46);
		ads.add(ad47);
		ads.add(ad48);
		ads.add(ad49);
		ads.add(ad50);
		ads.add(ad51);
		ads.add(ad52);
		ads.add(ad53);
		ads.add(ad54);
		ads.add(ad55);
		ads.add(ad56);
		ads.add(ad57);
		ads.add(ad58);
		ads.add(ad59);
		ads.add(ad60);
		ads.add(ad61);
		ads.add(ad62);
		ads.add(ad63);
		ads.add(ad64);
		ads.add(ad65);
		ads.add(ad66);
		ads.add(ad67);
		ads.add(ad68);
		ads.add(ad69);
		ads.add(ad70);
		ads.add(ad71);
		ads.add(ad72);
		ads.add(ad73);
		ads.add(ad74);
		ads.add(ad75);
		ads.add(ad76);
		ads.add(ad77);
	}
	
	//实现接口中的方法，本应用内部广告扫描
	@Override
	public ESAdApkEntity scanAd() {
		// Scans this app's own APK, found through its package name, and returns the hasAd result
		// labelled with this app's display label. It returns null, not an empty result, when the
		// package lookup or the label cast throws, so callers must handle null. A dex that cannot
		// be read instead yields a non-null result with no names.
		ESAdApkEntity adApkEntity = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			// The same package lookup supplies both the APK path and the label. A missing package
			// throws NameNotFoundException, which is caught below and leaves the result null.
			adApkEntity = hasAd(pm.getApplicationInfo(mContext.getPackageName(), 0).sourceDir, (String) pm.getApplicationInfo(mContext.getPackageName(), 0).loadLabel(pm));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return adApkEntity;
	}
}
