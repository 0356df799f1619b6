/*
 * Builds the JSON body of an ad request. The constructor gathers five sections (adslot, media,
 * client, device, network) plus an empty location map into one nested map, timing each part. It
 * also caches several of the values in CoreConstant static fields as it goes. For each request,
 * getBody picks a path by SDKFlag.getWarmStartOpenAd(): getResBody writes per-slot and addon data
 * into that cached map and serializes it, while the other getRequestBody copies the per-slot
 * values into a Request object's adslot fields.
 */
package com.elvenor.advlib.__remote__.core.proto.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.SDKFlag;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.qukan.KeyAccountLibUser;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.report.BlockReportUtil;
import com.elvenor.advlib.__remote__.misc.abtest.AbHitMagic;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.utils.MACAddr;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

	/**
	 * Section maps keyed by section name, built once per instance and changed in place by every
	 * getResBody call, so keys written by one call stay for the next unless overwritten.
	 */
	private Map requestBody;
	
	public RequestParams(Context context) {
		requestBody = getRequestBody(context);
	}
	
	private Map getRequestBody(Context context) {
		
		// Each part takes a start time just before its gatherer runs and hands it, with the part
		// name, to BlockReportUtil, so the five parts are reported separately.
		long tGetPartReq_adslot = System.currentTimeMillis();
		Map adslot = getAdslot(context);
		BlockReportUtil.reportInfo("getAdslot", tGetPartReq_adslot);
		
		long tGetPartReq_media = System.currentTimeMillis();
		Map media = getMedia(context);
		BlockReportUtil.reportInfo("getMedia", tGetPartReq_media);
		
		long tGetPartReq_client = System.currentTimeMillis();
		Map client = getClient(context);
		BlockReportUtil.reportInfo("getClient", tGetPartReq_client);
		
		long tGetPartReq_device = System.currentTimeMillis();
		Map device = getDevice(context);
		BlockReportUtil.reportInfo("getDevice", tGetPartReq_device);
		
		long tGetPartReq_network = System.currentTimeMillis();
		Map network = getNetwork(context);
		BlockReportUtil.reportInfo("getNetwork", tGetPartReq_network);
		
		Map<String, Map> params = new HashMap<String, Map>();
		
		params.put("adslot", adslot);
		params.put("device", device);
		params.put("client", client);
		params.put("media", media);
		params.put("network", network);
		// Location starts empty; only getResBody fills it, and only when an addon Bundle is given.
		params.put("location", new HashMap());
		
		return params;
	}

	/**
	 * 获取 Media 信息
	 */
	private Map getMedia(Context context) {
		Map app = new HashMap();
		// These CoreConstant assignments are side effects that other code can read after
		// construction; the map gets the same values.
		CoreConstant.PKGID = context.getPackageName();
		CoreConstant.APP_VERSION_NAME = ICliUtils.APKUtils.getAppVersionName(context);
        CoreConstant.APP_VERSION_CODE = ICliUtils.APKUtils.getAppVersionCode(context);
		app.put("package_name", CoreConstant.PKGID);
		app.put("app_version", CoreConstant.APP_VERSION_NAME);
		app.put("app_version_code", CoreConstant.APP_VERSION_CODE);
		app.put("sdk_version", ICliUtils.TrimVersion("1.934-spe06"));

		Map browser = new HashMap();
		//创建 User_Agent
		CoreConstant.CHROME_UA = ICliUtils.UserAgentUtil.makeUserAgent(context);
		// user_agent is the JVM http.agent system property, while chrome_user_agent is the
		// separately built string also cached in CoreConstant.CHROME_UA.
		browser.put("user_agent", System.getProperty("http.agent"));
		browser.put("chrome_user_agent", CoreConstant.CHROME_UA);
		
		Map media = new HashMap();
		media.put("type", 1);
		media.put("app", app);
		media.put("browser", browser);
		media.put("support_feature", ICliFactory.NSDK_SUPPORT_FEATURE);
		media.put("abtest_hit_id", AbHitMagic.getLastestMagic());
		
		return media;
	}
	
	/**
	 * 获取 Client 信息
	 */
	private Map getClient(Context context) {
		Map client = new HashMap();
		client.put("type", 1);
		String version = ICliUtils.fullVersion();
		client.put("version", version);
		client.put("version_code", ICliUtils.APKUtils.createVersionCode(version));
		client.put("client_version", "1.6.0");
		client.put("json2view_version", JsonCache.latestStyleList);
		return client;
	}
	
	/**
	 * 获取 Network 信息
	 */
	private Map getNetwork(Context context) {
		Map<String, Integer> network = new HashMap<String, Integer>();
		
		// The network type is both cached in CoreConstant.NETWORKTYPE and sent as the single type
		// entry.
		CoreConstant.NETWORKTYPE = ICliUtils.NetworkUtils.getNetworkType(context);
		network.put("type", CoreConstant.NETWORKTYPE);
		
		return network;
	}
	
	/**
	 * 获取 device 信息
	 */
	private Map getDevice(Context context) {
		// Called before any CoreConstant id field is read below, so whatever it stores there is
		// part of this snapshot.
		ICliUtils.DeviceUtil.checkAndAcquireDeviceID(context);

		Map device = new HashMap();
		device.put("height", context.getResources().getDisplayMetrics().heightPixels);
		device.put("width", context.getResources().getDisplayMetrics().widthPixels);
		device.put("brand", android.os.Build.BRAND);
		device.put("model", android.os.Build.MODEL);
		device.put("os_version", android.os.Build.VERSION.RELEASE);
		device.put("os_type", 1);
		device.put("id_mac", MACAddr.getWifiMACAddress());
		device.put("id_androidid", CoreConstant.DEVANDROIDID);
		device.put("id_imei", CoreConstant.DEVIMEI);
		// tkid and tuid hold whatever CoreConstant has at construction; getResBody overwrites both
		// from the addon keys qk_id_tkid and qk_id_tuid.
		device.put("id_tkid", CoreConstant.QUKANTKID);
		device.put("id_tuid", CoreConstant.QUKANTUID);
		device.put("id_meid", CoreConstant.DEVMEID);
		device.put("id_imsi", CoreConstant.DEVIMSI);
		
		device.put("major_uid", "imei");
		device.put("icc_count", CoreConstant.ICC_COUNT);
		device.put("id_lifetime", CoreConstant.LIFETIME_ID);
		return device;
	}
	
	/**
	 * 获取 adslot 信息
	 */
	private Map getAdslot(Context context) {
		Map adslot = new HashMap();
		// Only the type is set here; id, size and counters are filled per request in getResBody.
		adslot.put("type", 1);
		return adslot;
	}
	
	/**
	 * 获取 HTTP 请求体
	 */
	public String getRequestBody(String adslot_id, int adtype, int height, int width, Bundle addon, Request req, int reqTotalCounter, Map<String, Integer> reqCounter){	
		// Fills the adslot fields of the caller's Request instead of serializing anything; the
		// returned string is always empty.
		req.adslot.id = adslot_id;
		req.adslot.type = adtype;
		req.adslot.width = width;
		req.adslot.height = height;
		
		 if (UniBundle.isDebugModel()) {
			 req.adslot.debug_model = UniBundle.getDebugModelContent();
	     }
		
		// With no addon, every optional adslot field keeps whatever value req already held.
		if (addon != null) {
			req.adslot.ext_info = addon.getString("ext_info");
			req.adslot.channel = addon.getString("channel");
			req.adslot.memberid = addon.getString("memberid");
			req.adslot.qk_dtu_id = addon.getString("qk_dtu_id");
			req.adslot.book_id = addon .getString("book_id");
			req.adslot.chapter_id = addon .getString("chapter_id");
			req.adslot.register_time = addon.getString("register_time");
			// Bundle.getInt without a default yields 0 for a missing key, the same as the explicit
			// 0 on list_load_times.
			req.adslot.item_position = addon.getInt("item_position");
			req.adslot.page_scroll_timeval = addon .getString("page_scroll_timeval");
			req.adslot.ab_group = addon .getString("ab_group");
			req.adslot.list_load_times = addon.getInt("list_load_times", 0);

			// Non-empty memberid and qk_dtu_id are also kept in shared CoreConstant state; empty
			// ones leave the stored values as they were.
			if (!TextUtils.isEmpty(req.adslot.memberid)) {
				CoreConstant.QQDLInstMap.put("memberid", req.adslot.memberid);
			}

			String qkdtuid = addon.getString("qk_dtu_id");
			if (!TextUtils.isEmpty(qkdtuid)) {
				CoreConstant.QKDTUID = qkdtuid;
			}
		}
		
		// 生成 验证码
		try {
			// The request id is the second element of the pair built from user agent, client type,
			// client version, package name and slot id; on failure the error is reported and
			// req_id keeps its previous value.
			Pair<String, String> validationCodeV2 = ICliUtils.genValidationCodeV2(req.media.browser.user_agent, req.client.type, req.client.version, req.media.app.package_name,
					adslot_id);
			req.adslot.req_id = validationCodeV2.second;
		}
		catch(Exception e){
			e.printStackTrace();
			BugMan.asyncReportException(this, "getRequestBody", e);
		}
		// adslot_req is this slot's count from reqCounter, read through SafeUnbox.Int because the
		// map may have no entry for the slot; total_req is the count across slots.
		req.adslot.adslot_req = ICliUtils.SafeUnbox.Int(reqCounter.get(adslot_id));
		req.adslot.total_req = reqTotalCounter;
		return "";
	}

	public String getResBody(String adslot_id, int adtype, int height, int width, Bundle addon, int reqTotalCounter, Map<String, Integer> reqCounter) throws JSONException{
		// The section maps are fetched by reference, so every put below changes requestBody
		// itself.
		Map adslot = (Map)requestBody.get("adslot");
		Map device = (Map)requestBody.get("device");
		Map client = (Map)requestBody.get("client");
		Map location = (Map)requestBody.get("location");
		Map media = (Map)requestBody.get("media");
		Map browser = (Map)media.get("browser");
		Map app = (Map)media.get("app");

		adslot.put("id", adslot_id);
		adslot.put("type", adtype);
		adslot.put("width", width);
		adslot.put("height", height);

		if (UniBundle.isDebugModel()) {
			adslot.put("debug_model", UniBundle.getDebugModelContent());
		}

		if (addon != null) {
			adslot.put("ext_info", addon.getString("ext_info"));
			adslot.put("channel", addon.getString("channel"));
			adslot.put("qk_dtu_id", addon.getString("qk_dtu_id"));
			adslot.put("book_id", addon .getString("book_id"));
			adslot.put("chapter_id", addon .getString("chapter_id"));
			adslot.put("register_time", addon.getString("register_time"));
			adslot.put("item_position", addon.getInt("item_position"));
			adslot.put("page_scroll_timeval", addon .getString("page_scroll_timeval"));
			adslot.put("ab_group", addon .getString("ab_group"));
			adslot.put("list_load_times", addon.getInt("list_load_times", 0));
			// memberid is put only when non-empty, so otherwise an earlier call's memberid remains
			// in the adslot map.
			String memberid = addon.getString("memberid");
			if (!TextUtils.isEmpty(memberid)) {
				CoreConstant.QQDLInstMap.put("memberid", memberid);
				adslot.put("memberid", memberid);
			}

			KeyAccountLibUser account = KeyAccountLibUser.getInstance();

			account.member_id = addon
					.getString("memberid");
			account.telephone = addon
					.getString("telephone");
			account.token = addon.getString("token");
			account.nickname = addon.getString("nickname");
			// Blank or missing coordinates become 0; "31.2" gives 31.2f. A non-numeric string
			// throws NumberFormatException, which ends this call and reaches the catch in getBody,
			// giving an empty body.
			account.lat = TextUtils.isEmpty(addon
					.getString("key_latitude")) ? 0
					: Float.valueOf(addon
							.getString("key_latitude"));
			account.lot =TextUtils.isEmpty(addon
					.getString("key_longitude")) ? 0
					: Float.valueOf(addon
							.getString("key_longitude"));
			account.loctime = TextUtils.isEmpty(addon
					.getString("key_location_time")) ? 0
					: Long
							.valueOf(addon
									.getString("key_location_time"));
			account.city = addon.getString("key_location_city",
					"");

			// These values go to both CoreConstant and the device map, replacing what was captured
			// at construction.
			CoreConstant.QUKANTKID = addon.getString("qk_id_tkid");
			CoreConstant.QUKANTUID = addon.getString("qk_id_tuid");

			device.put("id_tkid", CoreConstant.QUKANTKID);
			device.put("id_tuid", CoreConstant.QUKANTUID);

			if (location != null) {
				location.put("lot", account.lot);
				location.put("lat", account.lat);
				location.put("loctime", account.loctime);
				location.put("city", account.city);
			}

			// A telephone is wrapped as {"phone": ...}, passed through CryptBase64Utils and
			// attached as media.app.addon; without one, an earlier addon entry remains.
			if (!TextUtils.isEmpty(account.telephone)) {
				JSONObject addAppjson = new JSONObject();
				addAppjson.put("phone", account.telephone);
				app.put("addon", ICliUtils.CryptBase64Utils.StringToCryptBase64String(addAppjson.toString()));
			}

		}
		
		// 生成 验证码
		try {
			// Inputs are read back from the cached maps; the (int) cast unboxes the Integer 1
			// stored by getClient. If generation throws, req_id keeps any earlier value or stays
			// absent.
			Pair<String, String> validationCodeV2 = ICliUtils.genValidationCodeV2((String)browser.get("user_agent"), (int)client.get("type"), (String)client.get("version"), (String)app.get("package_name"),
					adslot_id);
			adslot.put("req_id", validationCodeV2.second);
		} catch (Exception e) {
			e.printStackTrace();
			BugMan.asyncReportException(this, "genValidationCodeV2", e);
		}

		adslot.put("adslot_req", ICliUtils.SafeUnbox.Int(reqCounter.get(adslot_id)));
		adslot.put("total_req", reqTotalCounter);

	    JSONObject result = new JSONObject(requestBody);
	    return result.toString();
    }

	public String getBody(String adslot_id, int adtype, int height, int width, Bundle addon, Request request, int reqTotalCounter, Map<String, Integer> reqCounter){
		try {
			// Only getResBody yields a real JSON body; the Request path returns an empty string,
			// as does any exception, which is printed and reported through BugMan.
			return SDKFlag.getWarmStartOpenAd() ? getResBody(adslot_id, adtype, height, width, addon, reqTotalCounter, reqCounter) : getRequestBody(adslot_id, adtype, height, width, addon, request, reqTotalCounter, reqCounter);
		}
		catch (Exception e){
			e.printStackTrace();
			BugMan.asyncReportException(this, "getBody", e);
		}
		return "";
	}

}
