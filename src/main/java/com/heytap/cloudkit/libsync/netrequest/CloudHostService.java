/*
 * Declares the Retrofit endpoints the sync library calls on the cloud host. Metadata record query,
 * lookup, count, batch backup, fetch and sync reports sit under /ods, and file space, upload,
 * download and stat calls sit under /oos, plus one resource fetch under /covid and a logout call.
 * Most paths take a container and a dataType that Retrofit substitutes into the template, while
 * the slice upload, complete upload and both plain download calls take a whole URL through @Url.
 * Each method returns an unexecuted Call, so nothing is sent until the caller runs execute or
 * enqueue. Custom Cloud annotations give each method its own markers, such as encryption version
 * v1, a retry cap of 3 with listed retry types, random host and interceptor switches.
 */
package com.heytap.cloudkit.libsync.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudSwitchInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckSchrArgsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckTokenInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudClientQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode402Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode403Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode407Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode428Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode429Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudDeniedTimeInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudIOHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudKitIOServerErrorInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRefreshIORouteInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTokenExpireRetryInterceptor;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.io.transfer.download.GetFileInfoRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSliceFileUploadData;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSmallFileUploadData;
import com.heytap.cloudkit.libsync.io.transfer.upload.PrepareUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.PrepareUploadRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CancelSpaceRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudInitUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaCountRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CloudHostService {

    /**
     * Overloaded with the next method under the same name, and Java picks between them by the
     * static type of the body argument, so passing a CloudQueryMetaDataRequest reaches
     * records/query while a CloudGetMetaDataRequest reaches records/lookup.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    @POST("/ods/{container}/v1/{dataType}/records/query")
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(@Path(value = "container") String container,
                                                                     @Path(value = "dataType") String dataType,
                                                                     @Body CloudQueryMetaDataRequest cloudGetMetaDataRequest);

    /**
     * Lookup variant that takes the same container and dataType paths and returns the same
     * CloudGetMetaDataRspData, but its body is a CloudGetMetaDataRequest and its path ends in
     * records/lookup.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    @POST("/ods/{container}/v1/{dataType}/records/lookup")
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(@Path(value = "container") String container,
                                                                     @Path(value = "dataType") String dataType,
                                                                     @Body CloudGetMetaDataRequest cloudGetMetaDataRequest);


    /**
     * Returns the server's record count as a Long inside CloudBaseResponse, and unlike the query
     * and lookup calls it carries no CloudSwitchInterceptor marker.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/records/count")
    Call<CloudBaseResponse<Long>> getServerMetaCount(@Path(value = "container") String container,
                                                     @Path(value = "dataType") String dataType,
                                                     @Body CloudGetMetaCountRequest requestBody);

    /**
     * The retry marker allows up to 3 retries and lists types 2 then 1, the reverse of the order
     * most other methods here use.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    @CloudSwitchInterceptor
    @POST("/oos/{container}/v1/{dataType}/applyPackSpace")
    Call<CloudBaseResponse<CloudSpaceApplyRspData>> applySpace(@Path(value = "container") String container,
                                                               @Path(value = "dataType") String dataType,
                                                               @Body CloudApplySpaceRequest cloudSpaceApply);

    /**
     * Retries only type 2, and the response data is typed Object, so the caller gets no typed
     * payload beyond the base response.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2"})
    @CloudSwitchInterceptor
    @POST("/oos/{container}/v1/{dataType}/cancelApplySpace")
    Call<CloudBaseResponse<Object>> cancelSpace(@Path(value = "container") String container,
                                                @Path(value = "dataType") String dataType,
                                                @Body CancelSpaceRequest cloudSpaceCancel);

    /**
     * The caller builds the RequestBody and any extra headers itself, and the only path variables
     * are container and dataType. Like initLargerUpload it carries the CloudIOConverter and
     * CloudRandomHost markers.
     */
    @CloudIOConverter
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    @POST("/oos/{container}/v2/{dataType}/upload")
    Call<CloudBaseResponse<CloudSmallFileUploadData>> uploadSmallFile(@Path(value = "container") String container,
                                                                      @Path(value = "dataType") String dataType,
                                                                      @HeaderMap Map<String, String> headers,
                                                                      @Body RequestBody requestBody);

    @CloudIOConverter
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    @POST
    Call<CloudBaseResponse<CloudSliceFileUploadData>> uploadSliceFile(@Url String url,
                                                                      @HeaderMap Map<String, String> headers,
                                                                      @Body RequestBody requestBody);

    /**
     * Also sent to a caller-supplied absolute URL, but unlike the slice call it has no
     * CloudIOConverter marker and sends a typed CloudCompleteUploadRequest body.
     */
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    @POST
    Call<CloudBaseResponse<CloudCompleteUploadRsp>> completeLargerUpload(@Url String url,
                                                                         @HeaderMap Map<String, String> headers,
                                                                         @Body CloudCompleteUploadRequest requestBody);


    @CloudSwitchInterceptor
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url,
                                    @HeaderMap Map<String, String> headers,
                                    @Query("x-kit-process") String process);


    // Plain download of an absolute URL, bypassing the cloud header, token and error-code interceptors
    @CloudExcludeInterceptors(interceptors = {
            CloudKitIOServerErrorInterceptor.class,
            CloudHeaderInterceptor.class,
            CloudIOHeaderInterceptor.class,
            CloudCheckTokenInterceptor.class,
            CloudCheckSchrArgsInterceptor.class,
            CloudCode402Interceptor.class,
            CloudCode403Interceptor.class,
            CloudCode407Interceptor.class,
            CloudTokenExpireRetryInterceptor.class,
            CloudClientQpsInterceptor.class,
            CloudDeniedTimeInterceptor.class,
            CloudCode428Interceptor.class,
            CloudCode429Interceptor.class,
            CloudRefreshIORouteInterceptor.class
    })
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1"})
    @GET
    @Streaming
    Call<ResponseBody> downloadFileForUrl(@Url String url,
                                          @HeaderMap Map<String, String> headers);

    @CloudSwitchInterceptor
    @POST("/oos/{container}/v2/{dataType}/initupload")
    @CloudIOConverter
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudRandomHost
    Call<CloudBaseResponse<CloudInitUploadRsp>> initLargerUpload(@Path(value = "container") String container,
                                                                 @Path(value = "dataType") String dataType,
                                                                 @HeaderMap Map<String, String> headers);

    /**
     * The body is a String the caller has already built, so its structure is not checked here, and
     * the reply data is typed Object.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/offline/report")
    Call<CloudBaseResponse<Object>> offlineReport(@Path(value = "container") String container, @Path(value = "dataType") String dataType, @Body String request);

    /**
     * Sends a batch of record operations as one CloudBackupRequest and returns
     * CloudBackupResponseData for the whole batch.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    @POST("/ods/{container}/v1/{dataType}/records/operator")
    Call<CloudBaseResponse<CloudBackupResponseData>> uploadBatchMetaData(@Path(value = "container") String container,
                                                                         @Path(value = "dataType") String dataType,
                                                                         @Body CloudBackupRequest request);

    /**
     * The body is typed Object, so any request class compiles here and the compiler cannot check
     * which body the server expects.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    @POST("/ods/{container}/v1/{dataType}/records/fetch")
    Call<CloudBaseResponse<CloudRecoveryResponseData>> downloadBatchMetaData(@Path(value = "container") String container,
                                                                             @Path(value = "dataType") String dataType,
                                                                             @Body Object request);

    /**
     * Carries only the encryption marker, with no retry or switch markers, and the server's reply
     * data is a plain String.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/records/reportVersion")
    Call<CloudBaseResponse<String>> reportMetaDataSysVersion(@Path(value = "container") String container,
                                                             @Path(value = "dataType") String dataType,
                                                             @Body CloudReportSysVersionRequest request);

    /**
     * Like reportMetaDataSysVersion, it carries only the encryption marker, and it returns
     * CloudReportEndRspData.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/records/reportEnd")
    Call<CloudBaseResponse<CloudReportEndRspData>> reportSyncEnd(@Path(value = "container") String container,
                                                                 @Path(value = "dataType") String dataType,
                                                                 @Body CloudReportSyncEndRequest request);

    /**
     * Fetches a file by ocloudId through the path template rather than a full URL, and streams it
     * like downloadFile. The caller must close the body, and a null process omits x-kit-process.
     */
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    @GET("/oos/{container}/v1/{dataType}/get/{ocloudId}")
    @CloudRandomHost
    @Streaming
    Call<ResponseBody> downloadThumbFile(@Path(value = "container") String container,
                                         @Path(value = "dataType") String dataType,
                                         @Path(value = "ocloudId") String ocloudId,
                                         @HeaderMap Map<String, String> headers,
                                         @Query("x-kit-process") String process);

    /**
     * The only call under /covid, and it passes dataTypeList as a raw String body rather than a
     * typed request.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/covid/{container}/v1/{dataType}/resource/fetch")
    Call<CloudBaseResponse<String>> getOperationData(@Path(value = "container") String container,
                                                     @Path(value = "dataType") String dataType,
                                                     @Body String dataTypeList);

    /**
     * A GET with no body, so anything beyond container, dataType and ocloudId travels in the
     * header map.
     */
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    @CloudRandomHost
    @GET("/oos/{container}/v1/{dataType}/stat/{ocloudId}")
    Call<CloudBaseResponse<GetFileInfoRspData>> getFileInfo(@Path(value = "container") String container,
                                                            @Path(value = "dataType") String dataType,
                                                            @Path(value = "ocloudId") String ocloudId,
                                                            @HeaderMap Map<String, String> headers);


    /**
     * Fixed path with no container, dataType or parameters, so Retrofit posts an empty body.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/basic/unicorn/logout/v1/quit")
    Call<CloudBaseResponse<String>> requestLogout();


    /**
     * The header map comes first here, unlike the other methods that take headers, and the
     * argument named apkCardDataType fills {dataType}, so callers must keep this argument order.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    @POST("/oos/{container}/v1/{dataType}/prepareUpload")
    Call<CloudBaseResponse<PrepareUploadRspData>> prepareUpload(@HeaderMap Map<String, String> headers,
                                                                @Path(value = "container") String container,
                                                                @Path(value = "dataType") String apkCardDataType,
                                                                @Body PrepareUploadRequest prepareUploadRequest);

    /**
     * encoded = false, which is also Retrofit's default, makes Retrofit URL-encode both values, so
     * a slash in container becomes %2F instead of adding a path segment.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    @CloudSwitchInterceptor
    @POST("/oos/{container}/v1/{dataType}/isFilesInCloud")
    Call<CloudBaseResponse<CloudFileExistRspData>> isFilesInCloud(
            @Path(value = "container", encoded = false) String container,
            @Path(value = "dataType", encoded = false) String dataType,
            @Body CloudFileExistRequest cloudFileExistRequest
    );
}
