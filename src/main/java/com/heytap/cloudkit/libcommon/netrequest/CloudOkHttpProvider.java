/*
 * Builds the OkHttp clients the cloud SDK uses. Each client gets a fresh chain of interceptors,
 * handed in a fixed order to CloudOkHttpCreator together with an HTTP control config built from
 * the context. The general factory takes two flags: isForbidIo adds CloudCheckSchrArgsInterceptor
 * and CloudCode428Interceptor, and enableLogQps swaps the general QPS limiter for the log one. The
 * log, default and special clients are presets of those flags; the IO client has its own list.
 * Every call creates new interceptor objects, so no interceptor instance is shared between
 * clients.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckCTAInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckSchrArgsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckTokenInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudClientLogQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudClientQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode222Intercepter;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode301Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode402Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode403Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode407Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode428Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode429Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudDeniedTimeInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudGzipRequestInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHttpRetryInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudIOHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudKitIOServerErrorInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRefreshIORouteInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudReplaceHostInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudReqEncryptInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRespDecryptInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudShutDownInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudSwitchCloseInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimeSyncInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTokenExpireRetryInterceptor;
import com.oplus.aiunit.vision.CloudNetLogger;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class CloudOkHttpProvider {

    /**
     * Log client: flags (true, true), so it uses the log QPS limiter and keeps the two checks that
     * isForbidIo adds.
     */
    public static OkHttpClient createCloudLogOKHttpClient(Context context) {
        return createDefaultOKHttpClient(context, true, true);
    }

    /**
     * Default client: flags (true, false), so it uses the general QPS limiter plus the isForbidIo
     * checks, 24 interceptors in total.
     */
    public static OkHttpClient createDefaultOKHttpClient(Context context) {
        return createDefaultOKHttpClient(context, true, false);
    }

    /**
     * Special client: flags (false, false), which drops CloudCheckSchrArgsInterceptor and
     * CloudCode428Interceptor and leaves 22 interceptors.
     */
    public static OkHttpClient createSepcialOKHttpClient(Context context) {
        return createDefaultOKHttpClient(context, false, false);
    }

    /**
     * Assembles the chain for all clients except the IO one. With isForbidIo false the list holds
     * 22 interceptors, and isForbidIo adds two more. enableLogQps only changes which limiter fills
     * the single QPS slot.
     */
    public static OkHttpClient createDefaultOKHttpClient(Context context, boolean isForbidIo, boolean enableLogQps) {
        CloudHeaderInterceptor cloudHeaderInterceptor;
        CloudClientQpsInterceptor cloudClientQpsInterceptor;
        CloudClientLogQpsInterceptor cloudClientLogQpsInterceptor;
        CloudCode222Intercepter cloudCode222Intercepter;
        CloudCode301Interceptor cloudCode301Interceptor;
        CloudReqEncryptInterceptor cloudReqEncryptInterceptor;
        CloudRespDecryptInterceptor cloudRespDecryptInterceptor;
        CloudGzipRequestInterceptor cloudGzipRequestInterceptor;
        CloudCode403Interceptor cloudCode403Interceptor;
        CloudCode407Interceptor cloudCode407Interceptor;
        CloudTokenExpireRetryInterceptor cloudTokenExpireRetryInterceptor;
        CloudDeniedTimeInterceptor cloudDeniedTimeInterceptor;
        CloudLoggingInterceptor cloudLoggingInterceptor;
        // Interceptors run in the order of this list. In an OkHttp chain the earlier interceptors
        // see the request first and the response last.
        ArrayList<Interceptor> interceptorArrayList = new ArrayList<>();

        CloudCheckCTAInterceptor cloudCheckCTAInterceptor = new CloudCheckCTAInterceptor();
        CloudTimeSyncInterceptor cloudTimeSyncInterceptor = new CloudTimeSyncInterceptor();
        CloudReplaceHostInterceptor replaceHostInterceptor = new CloudReplaceHostInterceptor();
        // Of the interceptors built here, only the header interceptor takes the context.
        cloudHeaderInterceptor = new CloudHeaderInterceptor(context);
        CloudHttpRetryInterceptor cloudHttpRetryInterceptor = new CloudHttpRetryInterceptor();
        CloudCheckTokenInterceptor cloudCheckTokenInterceptor = new CloudCheckTokenInterceptor();
        CloudCheckSchrArgsInterceptor cloudCheckSchrArgsInterceptor = new CloudCheckSchrArgsInterceptor();
        CloudKitIOServerErrorInterceptor cloudKitIOServerErrorInterceptor = new CloudKitIOServerErrorInterceptor();
        cloudCode403Interceptor = new CloudCode403Interceptor();
        cloudCode407Interceptor = new CloudCode407Interceptor();
        cloudTokenExpireRetryInterceptor = new CloudTokenExpireRetryInterceptor();
        CloudCode402Interceptor cloudCode402Interceptor = new CloudCode402Interceptor();
        CloudCode428Interceptor cloudCode428Interceptor = new CloudCode428Interceptor();
        CloudShutDownInterceptor cloudShutDownInterceptor = new CloudShutDownInterceptor();
        cloudCode222Intercepter = new CloudCode222Intercepter();
        cloudCode301Interceptor = new CloudCode301Interceptor();
        CloudCode429Interceptor cloudCode429Interceptor = new CloudCode429Interceptor();
        cloudClientQpsInterceptor = new CloudClientQpsInterceptor();
        cloudClientLogQpsInterceptor = new CloudClientLogQpsInterceptor();
        cloudDeniedTimeInterceptor = new CloudDeniedTimeInterceptor();
        cloudReqEncryptInterceptor = new CloudReqEncryptInterceptor();
        cloudRespDecryptInterceptor = new CloudRespDecryptInterceptor();
        cloudGzipRequestInterceptor = new CloudGzipRequestInterceptor();
        cloudLoggingInterceptor = new CloudLoggingInterceptor(new CloudNetLogger());


        // Outside the release environment, logging rises to BODY; in release it stays at BASIC.
        // The IO client uses HEADERS in non-release instead.
        if (CloudAppContext.getCloudConfig().getEnv() != CloudEnv.RELEASE) {
            cloudLoggingInterceptor.setLevel(CloudLoggingInterceptor.Level.BODY);
        } else {
            cloudLoggingInterceptor.setLevel(CloudLoggingInterceptor.Level.BASIC);
        }

        // These seven run before the QPS limiter, so a request that one of them answers without
        // proceeding never reaches the limiter.
        interceptorArrayList.add(cloudCheckCTAInterceptor);
        // A new CloudSwitchCloseInterceptor is created inline for each client.
        interceptorArrayList.add(new CloudSwitchCloseInterceptor());
        interceptorArrayList.add(cloudTimeSyncInterceptor);
        interceptorArrayList.add(replaceHostInterceptor);
        interceptorArrayList.add(cloudHeaderInterceptor);
        interceptorArrayList.add(cloudCheckTokenInterceptor);
        interceptorArrayList.add(cloudDeniedTimeInterceptor);

        // Exactly one QPS limiter is installed: the log limiter for the log client and the general
        // one otherwise.
        if (enableLogQps) {
            interceptorArrayList.add(cloudClientLogQpsInterceptor);
        } else {
            interceptorArrayList.add(cloudClientQpsInterceptor);
        }

        // Only clients built with isForbidIo true, the default and log clients, get these two
        // interceptors.
        if (isForbidIo) {
            interceptorArrayList.add(cloudCheckSchrArgsInterceptor);
            interceptorArrayList.add(cloudCode428Interceptor);
        }

        interceptorArrayList.add(cloudShutDownInterceptor);
        // Retry sits after the limiter and before the code handlers. Every attempt it makes passes
        // again through the interceptors below it, but not through the limiter above.
        interceptorArrayList.add(cloudHttpRetryInterceptor);
        interceptorArrayList.add(cloudKitIOServerErrorInterceptor);
        interceptorArrayList.add(cloudCode222Intercepter);
        interceptorArrayList.add(cloudCode402Interceptor);
        interceptorArrayList.add(cloudCode403Interceptor);
        interceptorArrayList.add(cloudCode407Interceptor);
        interceptorArrayList.add(cloudTokenExpireRetryInterceptor);
        interceptorArrayList.add(cloudCode301Interceptor);
        interceptorArrayList.add(cloudCode429Interceptor);
        // Logging comes before the encrypt, decrypt and gzip interceptors. It sees the request
        // before those three act on it, and the response after they return it.
        interceptorArrayList.add(cloudLoggingInterceptor);
        interceptorArrayList.add(cloudReqEncryptInterceptor);
        interceptorArrayList.add(cloudRespDecryptInterceptor);
        // Gzip is last in the list, so it is the innermost of these interceptors.
        interceptorArrayList.add(cloudGzipRequestInterceptor);

        CloudOkHttpCreator.OkHttpClientConfig httpConfig = new CloudOkHttpCreator.OkHttpClientConfig();
        // Each client builds its own HTTP control config from the context.
        httpConfig.heyConfig = TapHttpControl.with(context).build();
        OkHttpClient okHttpClient = CloudOkHttpCreator.createOKHttpClientByConfig(httpConfig, interceptorArrayList);
        return okHttpClient;
    }

    /**
     * Builds the IO client from its own list of 20 interceptors. The list leaves out host
     * replacement, encryption, decryption, gzip, the 222 and 301 handlers and the choice of QPS
     * limiter. It adds CloudIOHeaderInterceptor and CloudRefreshIORouteInterceptor.
     */
    public static OkHttpClient createIoOKHttpClient(Context context) {
        CloudHeaderInterceptor cloudHeaderInterceptor;
        CloudIOHeaderInterceptor cloudIOHeaderInterceptor;
        CloudCode403Interceptor cloudCode403Interceptor;
        CloudCode407Interceptor cloudCode407Interceptor;
        CloudTokenExpireRetryInterceptor cloudTokenExpireRetryInterceptor;
        CloudLoggingInterceptor cloudLoggingInterceptor;
        CloudClientQpsInterceptor cloudClientQpsInterceptor;
        CloudDeniedTimeInterceptor cloudDeniedTimeInterceptor;
        CloudHttpRetryInterceptor cloudHttpRetryInterceptor;
        CloudKitIOServerErrorInterceptor cloudKitIOServerErrorInterceptor;
        CloudShutDownInterceptor shutDownInterceptor;
        CloudCode428Interceptor cloudCode428Interceptor;
        CloudCode429Interceptor cloudCode429Interceptor;
        CloudRefreshIORouteInterceptor cloudRefreshIORouteInterceptor;

        ArrayList<Interceptor> interceptorArrayList = new ArrayList<>();

        CloudCheckCTAInterceptor cloudCheckCTAInterceptor = new CloudCheckCTAInterceptor();
        CloudTimeSyncInterceptor cloudTimeSyncInterceptor = new CloudTimeSyncInterceptor();
        cloudHttpRetryInterceptor = new CloudHttpRetryInterceptor();
        cloudKitIOServerErrorInterceptor = new CloudKitIOServerErrorInterceptor();
        cloudHeaderInterceptor = new CloudHeaderInterceptor(context);
        cloudIOHeaderInterceptor = new CloudIOHeaderInterceptor();
        CloudCheckTokenInterceptor cloudCheckTokenInterceptor = new CloudCheckTokenInterceptor();
        CloudCheckSchrArgsInterceptor cloudCheckSchrArgsInterceptor = new CloudCheckSchrArgsInterceptor();
        CloudCode402Interceptor cloudCode402Interceptor = new CloudCode402Interceptor();
        cloudCode403Interceptor = new CloudCode403Interceptor();
        cloudCode407Interceptor = new CloudCode407Interceptor();
        cloudTokenExpireRetryInterceptor = new CloudTokenExpireRetryInterceptor();
        cloudLoggingInterceptor = new CloudLoggingInterceptor(new CloudNetLogger());
        cloudClientQpsInterceptor = new CloudClientQpsInterceptor();
        cloudDeniedTimeInterceptor = new CloudDeniedTimeInterceptor();
        cloudCode428Interceptor = new CloudCode428Interceptor();
        shutDownInterceptor = new CloudShutDownInterceptor();
        cloudCode429Interceptor = new CloudCode429Interceptor();
        cloudRefreshIORouteInterceptor = new CloudRefreshIORouteInterceptor();


        // Non-release uses HEADERS here, where the other clients use BODY.
        if (CloudAppContext.getCloudConfig().getEnv() != CloudEnv.RELEASE) {
            cloudLoggingInterceptor.setLevel(CloudLoggingInterceptor.Level.HEADERS);
        } else {
            cloudLoggingInterceptor.setLevel(CloudLoggingInterceptor.Level.BASIC);
        }

        interceptorArrayList.add(cloudCheckCTAInterceptor);
        interceptorArrayList.add(new CloudSwitchCloseInterceptor());
        interceptorArrayList.add(cloudTimeSyncInterceptor);
        // Retry comes right after time sync, ahead of the headers, token check and QPS limiter.
        // Each retried attempt therefore passes again through all of those, the limiter included.
        interceptorArrayList.add(cloudHttpRetryInterceptor);
        interceptorArrayList.add(cloudKitIOServerErrorInterceptor);
        interceptorArrayList.add(cloudIOHeaderInterceptor);
        interceptorArrayList.add(cloudHeaderInterceptor);
        interceptorArrayList.add(cloudCheckTokenInterceptor);
        interceptorArrayList.add(cloudCheckSchrArgsInterceptor);
        interceptorArrayList.add(cloudCode402Interceptor);
        interceptorArrayList.add(cloudCode403Interceptor);
        interceptorArrayList.add(cloudCode407Interceptor);
        interceptorArrayList.add(cloudTokenExpireRetryInterceptor);
        interceptorArrayList.add(cloudDeniedTimeInterceptor);
        interceptorArrayList.add(cloudClientQpsInterceptor);
        interceptorArrayList.add(cloudCode428Interceptor);
        interceptorArrayList.add(shutDownInterceptor);
        interceptorArrayList.add(cloudCode429Interceptor);
        // Route refresh sits just before logging, so it sees each response before the 428, 429 and
        // other code handlers above it.
        interceptorArrayList.add(cloudRefreshIORouteInterceptor);
        interceptorArrayList.add(cloudLoggingInterceptor);

        CloudOkHttpCreator.OkHttpClientConfig httpConfig = new CloudOkHttpCreator.OkHttpClientConfig();
        httpConfig.heyConfig = TapHttpControl.with(context).build();
        // Unlike the other clients, this one passes two extra true flags to
        // createOKHttpClientByConfig.
        OkHttpClient okHttpClient = CloudOkHttpCreator.createOKHttpClientByConfig(httpConfig, interceptorArrayList, true, true);
        return okHttpClient;
    }
}
