/*
 * Runs one tracking step for a CloudTrackEvent, chosen by type. Type 0 hands the event to
 * CloudTrackUtils.insert, and any other value reports it directly to TrackApi.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackUtils;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.oplus.nearx.track.TrackApi;

import java.util.Map;

import org.json.JSONObject;

public final class TrackEventRunnable implements Runnable {
	public final int type;
	public final CloudTrackEvent event;

	public TrackEventRunnable(CloudTrackEvent cloudTrackEvent, int i5) {
		this.type = i5;
		this.event = cloudTrackEvent;
	}

	@Override // java.lang.Runnable
	public final void run() {
		switch (this.type) {
			case 0:
				CloudTrackUtils.insert(this.event);
				return;
			default:
				CloudTrackEvent cloudTrackEvent = this.event;
				TrackApi trackApi = TrackApi.getInstance(107600L);
				// The common fields are put into the map that getTrackParams returns, so that map
				// must be non-null and writable. They overwrite any values the event already had
				// under those keys.
				Map<String, Object> trackParams = cloudTrackEvent.getTrackParams();
				Context appContext = CloudAppContext.getAppContext();
				trackParams.put("cloudkit_version", CloudDeviceInfoUtil.getCloudKitVersionName());
				trackParams.put("module_version", CloudDeviceInfoUtil.getIntegrationAppVersionCode(appContext));
				trackParams.put("reqpkg", appContext.getPackageName());
				// Login status is sent as 1 or 0, not as a boolean.
				trackParams.put("login_status", CloudAccountManager.getInstance().isLogin() ? 1 : 0);
				// The JSON body is built after all the puts, so it carries the added fields.
				JSONObject jSONObject = new JSONObject(trackParams);
				trackApi.track(cloudTrackEvent.getEventType(), cloudTrackEvent.getEventId(), jSONObject);
				return;
		}
	}
}
