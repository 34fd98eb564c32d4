/*
 * Implements the backup client API by turning most public calls into a request message, sending it
 * on one of four stubs built in the constructor, and adapting the returned future. Calls that need
 * extra data after the response create an AtomicReference, give it to zzkk.zzc together with the
 * stub, and read it again in a transform; list-shaped results wrap a CursorWindow through
 * createCursor. Each chain maps zzvd failures with its own handler passed to catching. The status
 * stream opened by setGooglePhotosBackupStatusCallback gets a zzbh holding this client. The public
 * static dispatchStatus and dispatchError deliver to the registered callback under the same
 * monitor that the set and clear methods use.
 */
package com.google.android.gms.internal.photos_backup;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.libraries.photos.sdk.backup.ClientAppState;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosAppState;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiClient;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiException;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupDeviceFoldersIntentInfo;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupStatus;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupStatusCallback;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosDeviceFolderInfo;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosDownloadFullFileCallback;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosStorageUpgradeOptions;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/** Implementation of {@link GooglePhotosBackupApiClient}. */
public final class PhotosBackupApiClientImpl implements GooglePhotosBackupApiClient {
  /**
   * packageManager is read only when looking up the Photos package. The four stub fields are built
   * once per instance from the same bareMetalClient and shared by every call.
   */
  private final PackageManager packageManager;
  private final zzit appStateClient;
  private final zziv statusClient;
  private final zzim mediaClient;
  private final zzio downloadClient;

  /**
   * statusCallback, callbackExecutor and statusSubscription change together under this object's
   * monitor. A non-null statusSubscription marks an open status stream, and dispatchError nulls
   * all three after it reports an error.
   */
  @GuardedBy("this")
  @Nullable
  private GooglePhotosBackupStatusCallback statusCallback;

  @GuardedBy("this")
  @Nullable
  private Executor callbackExecutor;

  @GuardedBy("this")
  @Nullable
  private zzajs statusSubscription;

  /**
   * Passed to getPackageInfo, so no optional PackageInfo fields are requested. Only the lookup's
   * success and the long version code are read.
   */
  public static final int DEFAULT_FLAGS = 0;

  /**
   * Each stub comes from a zziw or zzip factory applied to bareMetalClient, then goes through zzg
   * with zzkk.zzb of this app's package name. The casts fix each field's stub type.
   */
  public PhotosBackupApiClientImpl(Context appContext, zzsy bareMetalClient) {
    this.packageManager = appContext.getPackageManager();
    this.appStateClient =
        (zzit) zziw.zza(bareMetalClient).zzg(zzkk.zzb(appContext.getPackageName()));
    this.statusClient =
        (zziv) zziw.zzb(bareMetalClient).zzg(zzkk.zzb(appContext.getPackageName()));
    this.mediaClient =
        (zzim) zzip.zza(bareMetalClient).zzg(zzkk.zzb(appContext.getPackageName()));
    this.downloadClient =
        (zzio) zzip.zzb(bareMetalClient).zzg(zzkk.zzb(appContext.getPackageName()));
  }

  /**
   * Validates the id and builds a zzcw request holding the id and a preview type number. It runs
   * the request on the media stub, wrapped with a fresh promise, so that zzak can read the promise
   * once the response arrives.
   */
  @Override
  public ListenableFuture<AssetFileDescriptor> getMediaPreview(
      String mediaId, PreviewSize previewSize) {
    checkMediaId(mediaId);
    // Maps the preview size to the value sent in the request.
    int previewTypeValue;
    // Maps by ordinal: ordinal 2 gives 4 and ordinal 4 gives 6, while ordinal 0 and any ordinal
    // above 4 fall to the default of 2. Reordering the PreviewSize constants changes the value
    // sent.
    switch (previewSize.ordinal()) {
      case 1:
        previewTypeValue = 3;
        break;
      case 2:
        previewTypeValue = 4;
        break;
      case 3:
        previewTypeValue = 5;
        break;
      case 4:
        previewTypeValue = 6;
        break;
      default:
        previewTypeValue = 2;
    }
    zzcv builder = zzcw.zza();
    zzjw mediaIdBuilder = zzjx.zza();
    mediaIdBuilder.zza(mediaId);
    builder.zza(mediaIdBuilder);
    builder.zzb(previewTypeValue);
    final zzcw mediaPreviewRequest = (zzcw) builder.zzg();
    // Must exist before zzkk.zzc wraps the stub, because this same object is handed to zzak and
    // read only after the call completes.
    final AtomicReference promise = new AtomicReference<>();
    final zzaja mediaStub = (zzim) zzkk.zzc(this.mediaClient, promise);
    // transform comes before catching, so catching covers zzvd failures from both the call and
    // zzak; other exception types pass through unchanged. Both stages run on whichever thread
    // completes the future.
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzg(), mediaStub.zze()), mediaPreviewRequest))
        .transform(new zzak(promise), MoreExecutors.directExecutor())
        .catching(zzvd.class, zzal.zza, MoreExecutors.directExecutor());
  }

  /**
   * Same pattern as getMediaPreview, with a zzdc request carrying only the id; the Bundle comes
   * from zzl reading the promise.
   */
  @Override
  public ListenableFuture<Bundle> getVideoPlaybackSessionToken(String mediaId) {
    checkMediaId(mediaId);
    zzdb builder = zzdc.zza();
    zzjw mediaIdBuilder = zzjx.zza();
    mediaIdBuilder.zza(mediaId);
    builder.zza(mediaIdBuilder);
    final zzdc request = (zzdc) builder.zzg();
    final AtomicReference promise = new AtomicReference<>();
    final zzaja mediaStub = (zzim) zzkk.zzc(mediaClient, promise);
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzh(), mediaStub.zze()), request))
        .transform(new zzl(promise), MoreExecutors.directExecutor())
        .catching(zzvd.class, zzn.zza, MoreExecutors.directExecutor());
  }

  /**
   * Unlike the promise-based calls, the app-state stub is used as is. The response goes through
   * zza::zza, and dispatchStatus also calls zza.zza on streamed status messages.
   */
  @Override
  public ListenableFuture<GooglePhotosBackupStatus> getPhotosBackupStatus() {
    final zzfp request = zzfp.zzb();
    final zzaja appStateStub = this.appStateClient;
    return FluentFuture.from(
            zzajk.zza(appStateStub.zzf().zza(zziw.zzn(), appStateStub.zze()), request))
        .transform(zza::zza, MoreExecutors.directExecutor())
        .catching(zzvd.class, zzba.zza, MoreExecutors.directExecutor());
  }

  /**
   * Every id becomes one request entry, in list order. Each optional Bundle key sets its own
   * dialog field only when present. A non-null Bundle holding none of the keys still attaches an
   * empty dialog part.
   */
  @Override
  public ListenableFuture<PendingIntent> getPermanentDeleteConfirmationDialog(
      List<String> mediaIds, @Nullable Bundle options) {
    checkMediaIds(mediaIds);
    zzdh builder = zzdk.zza();
    for (String mediaId : mediaIds) {
      zzjw mediaIdBuilder = zzjx.zza();
      mediaIdBuilder.zza(mediaId);
      builder.zza(mediaIdBuilder);
    }

    if (options != null) {
      zzdi dialogBuilder = zzdj.zza();
      // Bundle.getInt returns 0 when the stored value is not an int, so a mistyped option sends 0
      // instead of failing.
      if (options.containsKey("permanent_delete_title_string_key")) {
        dialogBuilder.zzd(options.getInt("permanent_delete_title_string_key"));
      }

      if (options.containsKey("permanent_delete_message_string_key")) {
        dialogBuilder.zzb(options.getInt("permanent_delete_message_string_key"));
      }

      if (options.containsKey("permanent_delete_action_button_string_key")) {
        dialogBuilder.zza(options.getInt("permanent_delete_action_button_string_key"));
      }

      if (options.containsKey("permanent_delete_negative_button_string_key")) {
        dialogBuilder.zzc(options.getInt("permanent_delete_negative_button_string_key"));
      }

      builder.zzb(dialogBuilder);
    }

    final AtomicReference promise = new AtomicReference<>();
    final zzaja mediaStub = (zzim) zzkk.zzc(this.mediaClient, promise);
    final zzdk request = (zzdk) builder.zzg();
    // No response transform here: zzkk.zza takes the call future together with the promise and
    // yields the PendingIntent future. Only zzvd failures are then mapped, by zzs.
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(mediaStub.zzf().zza(zzip.zzi(), mediaStub.zze()), request), promise))
        .catching(zzvd.class, zzs.zza, MoreExecutors.directExecutor());
  }

  /**
   * A null token leaves the request's token field unset. Otherwise the whole array goes to
   * zzli.zzm with offset 0 and its full length. The result is built by zzo, which receives this
   * client and the promise.
   */
  @Override
  public ListenableFuture<QueryMediaResult> queryMedia(@Nullable byte[] pageTokenBytes) {
    zzcp builder = zzcq.zza();
    if (pageTokenBytes != null) {
      builder.zza(
          zzli.zzm(pageTokenBytes, 0, pageTokenBytes.length));
    }
    final AtomicReference promise = new AtomicReference<>();
    final zzaja mediaStub = (zzim) zzkk.zzc(this.mediaClient, promise);
    final zzcq request = (zzcq) builder.zzg();
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzf(), mediaStub.zze()), request))
        .transform(new zzo(this, promise), MoreExecutors.directExecutor())
        .catching(zzvd.class, zzp.zza, MoreExecutors.directExecutor());
  }

  /**
   * The cursor wraps the CursorWindow that the promise's zztr returns for zzki.zzd, and the second
   * value is response.zzc().zzo(). A null window still yields a cursor object, with no window
   * attached.
   */
  public static final GooglePhotosBackupApiClient.QueryMediaResult toQueryMediaResult(
      AtomicReference promise, zzct response) {
    return GooglePhotosBackupApiClient.QueryMediaResult.zza(
        createCursor((CursorWindow) ((zztr) promise.get()).zzb(zzki.zzd)),
        response.zzc().zzo());
  }

  /**
   * The intent getters of this shape build an empty request from its zzb() factory and wrap the
   * app-state stub with a fresh promise. They pass the call future and the promise to zzkk.zza,
   * which produces the PendingIntent. They differ only in the zziw method descriptor and the zzvd
   * handler.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToOpenPendingBackupMediaViewInPhotos() {
    final AtomicReference promise = new AtomicReference<>();
    final zzaja appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    final zzht request = zzht.zzb();
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(appStateStub.zzf().zza(zziw.zzk(), appStateStub.zze()), request),
                promise))
        .catching(zzvd.class, zzr.zza, MoreExecutors.directExecutor());
  }

  /**
   * Same shape as the pending-backup intent getter, using zziw.zzg and a zzfj request, with zze
   * mapping zzvd failures.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToOpenBackupSettingsInPhotos() {
    final AtomicReference promise = new AtomicReference<>();
    final zzaja appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    final zzfj request = zzfj.zzb();
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(appStateStub.zzf().zza(zziw.zzg(), appStateStub.zze()), request),
                promise))
        .catching(zzvd.class, zze.zza, MoreExecutors.directExecutor());
  }

  /**
   * A null folder list adds no folders, and a null account leaves that field unset. Otherwise each
   * folder contributes its bucket id and alias, in list order. Unlike the plain intent getters,
   * this one transforms the response through zzv, which reads the promise to build the intent
   * info.
   */
  @Override
  public ListenableFuture<GooglePhotosBackupDeviceFoldersIntentInfo>
      getIntentToOpenBackupSettingsForDeviceFoldersInPhotos(
          @Nullable List<GooglePhotosDeviceFolderInfo> deviceFolders,
          @Nullable String accountName) {
    final AtomicReference promise = new AtomicReference<>();
    zzfc builder = zzfd.zza();
    if (deviceFolders != null) {
      for (GooglePhotosDeviceFolderInfo info : deviceFolders) {
        zzbu folderBuilder = zzbv.zza();
        folderBuilder.zzb(info.getBucketId());
        folderBuilder.zza(info.getAlias());
        builder.zza((zzbv) folderBuilder.zzg());
      }
    }
    if (accountName != null) {
      builder.zzb(accountName);
    }

    final zzaja appStateStub = (zzit) zzkk.zzc(appStateClient, promise);
    final zzfd request = (zzfd) builder.zzg();
    return FluentFuture.from(
            zzajk.zza(appStateStub.zzf().zza(zziw.zzf(), appStateStub.zze()), request))
        .transform(new zzv(promise), MoreExecutors.directExecutor())
        .catching(zzvd.class, zzw.zza, MoreExecutors.directExecutor());
  }

  /**
   * Same shape as the other intent getters, using zziw.zzd and a zzgd request, with zzam mapping
   * zzvd failures.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToDisplayBackupStatusInPhotos() {
    final AtomicReference promise = new AtomicReference<>();
    final zzaja appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    final zzgd request = zzgd.zzb();
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(appStateStub.zzf().zza(zziw.zzd(), appStateStub.zze()), request),
                promise))
        .catching(zzvd.class, zzam.zza, MoreExecutors.directExecutor());
  }

  /**
   * A null entry point throws NullPointerException before any request is built. The built zzgj is
   * sent through the stub's own zza method rather than zzajk.zza, and zzkk.zza again pairs the
   * call with the promise.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToGrantConnectionConsentInPhotos(
      @NonNull final String entryPoint) {
    Preconditions.checkNotNull(entryPoint, "entry point cannot be null");
    final AtomicReference promise = new AtomicReference<>();
    final zzit appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    final zzgi builder = zzgj.zza();
    builder.zza(entryPoint);
    return FluentFuture.from(
            zzkk.zza(
                appStateStub.zza((zzgj) builder.zzg()),
                promise))
        .catching(zzvd.class, zzbf.zza, MoreExecutors.directExecutor());
  }

  /**
   * Same flow as the overload above, except the request is zzgj.zzc() rather than one built from
   * an entry point, so there is no argument to check.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToGrantConnectionConsentInPhotos() {
    final AtomicReference promise = new AtomicReference<>();
    return FluentFuture.from(
            zzkk.zza(
                ((zzit) zzkk.zzc(this.appStateClient, promise)).zza(zzgj.zzc()),
                promise))
        .catching(zzvd.class, zzi.zza, MoreExecutors.directExecutor());
  }

  /**
   * Same shape as the other intent getters, using zziw.zzi and a zzhb request, with zzaj mapping
   * zzvd failures.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToOpenConnectionSettingsInPhotos() {
    final AtomicReference promise = new AtomicReference<>();
    final zzaja appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    final zzhb request = zzhb.zzb();
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(appStateStub.zzf().zza(zziw.zzi(), appStateStub.zze()), request),
                promise))
        .catching(zzvd.class, zzaj.zza, MoreExecutors.directExecutor());
  }

  /**
   * The app-state stub is used without a promise. The Boolean is zzae applied to the response, and
   * zzaf maps zzvd failures.
   */
  @Override
  public ListenableFuture<Boolean> hasUserGrantedConnectionConsentInPhotos() {
    final zzhh request = zzhh.zzb();
    final zzaja appStateStub = this.appStateClient;
    return FluentFuture.from(
            zzajk.zza(appStateStub.zzf().zza(zziw.zzp(), appStateStub.zze()), request))
        .transform(zzae.zza, MoreExecutors.directExecutor())
        .catching(zzvd.class, zzaf.zza, MoreExecutors.directExecutor());
  }

  /**
   * Sends an empty zzgv request and returns zzgy::zzc of the response as the Boolean, with zzz
   * mapping zzvd failures.
   */
  @Override
  public ListenableFuture<Boolean> shouldConnectToPhotos() {
    final zzgv getAppStateRequest = zzgv.zzb();
    final zzaja appStateStub = this.appStateClient;
    return FluentFuture.from(
            zzajk.zza(
                appStateStub.zzf().zza(zziw.zzs(), appStateStub.zze()), getAppStateRequest))
        .transform(zzgy::zzc, MoreExecutors.directExecutor())
        .catching(zzvd.class, zzz.zza, MoreExecutors.directExecutor());
  }

  /**
   * The job id is wrapped in a zzce inside the zzbp request. catching comes before transform here,
   * so the value zzac produces for a zzvd failure also passes through zzad on its way to the Void
   * result.
   */
  @Override
  public ListenableFuture<Void> cancelDownload(int jobId) {
    final zzbo builder = zzbp.zza();
    final zzcd jobBuilder = zzce.zzb();
    jobBuilder.zza(jobId);
    builder.zza((zzce) jobBuilder.zzg());
    final zzbp request = (zzbp) builder.zzg();
    final zzaja mediaStub = this.mediaClient;
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzc(), mediaStub.zze()), request))
        .catching(zzvd.class, zzac.zza, MoreExecutors.directExecutor())
        .transform(zzad.zza, MoreExecutors.directExecutor());
  }

  @Override
  public void logImpression(ImpressionEnum impression) {
    // Ordinal 1 is sent as 3 and every other ordinal as 2. For example, ordinal 0 and ordinal 2
    // both send 2.
    int impressionType = impression.ordinal() != 1 ? 2 : 3;
    final zzeb builder = zzec.zza();
    builder.zza(impressionType);
    final zzec request = (zzec) builder.zzg();
    final zzaja mediaStub = this.mediaClient;

    // The future is neither returned nor awaited, so the caller returns at once and sees no
    // outcome. The catching stage only decides what becomes of zzvd failures inside this chain.
    FluentFuture.from(zzajk.zza(mediaStub.zzf().zza(zzip.zzk(), mediaStub.zze()), request))
        .catching(zzvd.class, zzx.zza, MoreExecutors.directExecutor());
  }

  /**
   * The store intent is attached before any branch, so every returned state carries it. A missing
   * Photos package yields INSTALL_REQUIRED and an old version yields APP_UPDATE_REQUIRED, both as
   * completed futures with no remote call. Otherwise zzai merges the app-state response into the
   * builder, or zzat merges a zzvd failure.
   */
  @Override
  public ListenableFuture<GooglePhotosAppState> verifyAppState(ClientAppState clientAppState) {
    com.google.android.libraries.photos.sdk.backup.zzam appStateBuilder =
        com.google.android.libraries.photos.sdk.backup.zzam.zze();
    appStateBuilder.zzb(buildPlayStoreIntent());

    // getPhotosPackageInfo queries the PackageManager each time it is called, so this branch looks
    // the package up as many as two times.
    if (getPhotosPackageInfo() != null) {
      // Installed Google Photos versions below this code have to be updated first.
      if (getPhotosPackageInfo().getLongVersionCode() < 48448508L) {
        appStateBuilder.zzc(GooglePhotosAppState.InstallAction.APP_UPDATE_REQUIRED);
        return Futures.immediateFuture(appStateBuilder.zzd());
      }

      // Besides the fields getGooglePhotosAppState sends, this request carries the caller's
      // MediaStore version, so clientAppState is dereferenced only on this path.
      final zzdv requestBuilder = zzdw.zza();
      requestBuilder.zza(2L);
      requestBuilder.zzc("1.1.0-eap08");
      requestBuilder.zzb(clientAppState.getClientMediaStoreVersion());
      final zzdw request = (zzdw) requestBuilder.zzg();
      return FluentFuture.from(appStateClient.zzc(request))
          .transform(new zzai(appStateBuilder), MoreExecutors.directExecutor())
          .catching(zzvd.class, new zzat(appStateBuilder), MoreExecutors.directExecutor());
    }

    appStateBuilder.zzc(GooglePhotosAppState.InstallAction.INSTALL_REQUIRED);
    return Futures.immediateFuture(appStateBuilder.zzd());
  }

  /**
   * Same as verifyAppState but without the minimum-version check or the client MediaStore version,
   * so an installed old version still reaches the remote call. zzaw fills the builder from the
   * response, or zzax from a zzvd failure.
   */
  @Override
  public ListenableFuture<GooglePhotosAppState> getGooglePhotosAppState() {
    com.google.android.libraries.photos.sdk.backup.zzam appStateBuilder =
        com.google.android.libraries.photos.sdk.backup.zzam.zze();
    appStateBuilder.zzb(buildPlayStoreIntent());

    if (getPhotosPackageInfo() == null) {
      appStateBuilder.zzc(GooglePhotosAppState.InstallAction.INSTALL_REQUIRED);
      return Futures.immediateFuture(appStateBuilder.zzd());
    }

    final zzdv requestBuilder = zzdw.zza();
    requestBuilder.zza(2L);
    requestBuilder.zzc("1.1.0-eap08");
    final zzdw request = (zzdw) requestBuilder.zzg();

    return FluentFuture.from(appStateClient.zzc(request))
        .transform(new zzaw(appStateBuilder), MoreExecutors.directExecutor())
        .catching(zzvd.class, new zzax(appStateBuilder), MoreExecutors.directExecutor());
  }

  /**
   * Validates the ids, adds one entry per id in list order, and sends the request on the
   * promise-wrapped media stub. zzb receives this client and the promise to build the result.
   */
  @Override
  public ListenableFuture<GooglePhotosBackupApiClient.MoveToTrashResult> moveToTrash(
      List<String> mediaIds) {
    checkMediaIds(mediaIds);
    final zzeh builder = zzei.zza();
    for (String mediaId : mediaIds) {
      zzjw mediaIdBuilder = zzjx.zza();
      mediaIdBuilder.zza(mediaId);
      builder.zza(mediaIdBuilder);
    }

    final AtomicReference promise = new AtomicReference<>();
    final zzaja mediaStub = (zzim) zzkk.zzc(this.mediaClient, promise);
    final zzei request = (zzei) builder.zzg();
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzl(), mediaStub.zze()), request))
        .transform(new zzb(this, promise), MoreExecutors.directExecutor())
        .catching(zzvd.class, zzm.zza, MoreExecutors.directExecutor());
  }

  /**
   * Ignores the response fields and builds the result only from the CursorWindow the promise's
   * zztr returns for zzki.zzd; a null window gives a cursor with no window attached.
   */
  public static final GooglePhotosBackupApiClient.MoveToTrashResult toMoveToTrashResult(
      AtomicReference promise, zzel response) {
    return GooglePhotosBackupApiClient.MoveToTrashResult.zza(
        createCursor((CursorWindow) ((zztr) promise.get()).zzb(zzki.zzd)));
  }

  /**
   * Same flow as moveToTrash, using a zzjl request on zzip.zzo, with zzbb building the result and
   * zzbc mapping zzvd failures.
   */
  @Override
  public ListenableFuture<GooglePhotosBackupApiClient.RestoreFromTrashResult> restoreFromTrash(
      List<String> mediaIds) {
    checkMediaIds(mediaIds);
    final zzjk builder = zzjl.zza();
    for (String mediaId : mediaIds) {
      zzjw mediaIdBuilder = zzjx.zza();
      mediaIdBuilder.zza(mediaId);
      builder.zza(mediaIdBuilder);
    }

    final AtomicReference promise = new AtomicReference<>();
    final zzaja mediaStub = (zzim) zzkk.zzc(this.mediaClient, promise);
    final zzjl request = (zzjl) builder.zzg();
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzo(), mediaStub.zze()), request))
        .transform(new zzbb(this, promise), MoreExecutors.directExecutor())
        .catching(zzvd.class, zzbc.zza, MoreExecutors.directExecutor());
  }

  /**
   * Like toMoveToTrashResult, only the promise's window is used and the zzjo response is not read.
   */
  public static final GooglePhotosBackupApiClient.RestoreFromTrashResult toRestoreFromTrashResult(
      AtomicReference promise, zzjo response) {
    return GooglePhotosBackupApiClient.RestoreFromTrashResult.zza(
        createCursor((CursorWindow) ((zztr) promise.get()).zzb(zzki.zzd)));
  }

  /**
   * Sends the request from buildMediaIdsRequest with the flag true through the wrapped stub's zza
   * method. favorite and unfavorite differ only in that flag and in their converters, zzj and
   * zzaa.
   */
  @Override
  public ListenableFuture<GooglePhotosBackupApiClient.FavoriteResult> favorite(
      List<String> mediaIds) {
    checkMediaIds(mediaIds);
    final AtomicReference promise = new AtomicReference<>();
    return FluentFuture.from(
            ((zzim) zzkk.zzc(this.mediaClient, promise))
                .zza(buildMediaIdsRequest(mediaIds, true)))
        .transform(new zzj(this, promise), MoreExecutors.directExecutor())
        .catching(zzvd.class, zzk.zza, MoreExecutors.directExecutor());
  }

  /**
   * Builds the result from the promise's window alone and does not read the zzkd response.
   */
  public static final GooglePhotosBackupApiClient.FavoriteResult toFavoriteResult(
      AtomicReference promise, zzkd response) {
    return GooglePhotosBackupApiClient.FavoriteResult.zza(
        createCursor((CursorWindow) ((zztr) promise.get()).zzb(zzki.zzd)));
  }

  @Override
  public ListenableFuture<GooglePhotosBackupApiClient.UnfavoriteResult> unfavorite(
      List<String> mediaIds) {
    checkMediaIds(mediaIds);
    final AtomicReference promise = new AtomicReference<>();
    return FluentFuture.from(
            ((zzim) zzkk.zzc(this.mediaClient, promise))
                .zza(buildMediaIdsRequest(mediaIds, false)))
        .transform(new zzaa(this, promise), MoreExecutors.directExecutor())
        .catching(zzvd.class, zzab.zza, MoreExecutors.directExecutor());
  }

  /**
   * Identical in shape to toFavoriteResult; only the result type differs.
   */
  public static final GooglePhotosBackupApiClient.UnfavoriteResult toUnfavoriteResult(
      AtomicReference promise, zzkd response) {
    return GooglePhotosBackupApiClient.UnfavoriteResult.zza(
        createCursor((CursorWindow) ((zztr) promise.get()).zzb(zzki.zzd)));
  }

  /**
   * Sends the same zzck request on the same zzip.zze method as queryPermanentDeletedMedia, with
   * the same zzbd transform and zzbe handler, then adds a zzu step. A zzvd failure that zzbe maps
   * therefore still reaches zzu.
   */
  @Override
  public ListenableFuture<GooglePhotosBackupApiClient.QueryDeletedMediaResult> queryDeletedMedia(
      @Nullable byte[] pageTokenBytes) {
    zzcj builder = zzck.zza();
    if (pageTokenBytes != null) {
      builder.zza(
          zzli.zzm(pageTokenBytes, 0, pageTokenBytes.length));
    }

    final zzaja mediaStub = this.mediaClient;
    final zzck request = (zzck) builder.zzg();

    ListenableFuture queryPermanentDeletedMediaFuture =
        FluentFuture.from(
                zzajk.zza(mediaStub.zzf().zza(zzip.zze(), mediaStub.zze()), request))
            .transform(zzbd.zza, MoreExecutors.directExecutor())
            .catching(zzvd.class, zzbe.zza, MoreExecutors.directExecutor());
    return FluentFuture.from(queryPermanentDeletedMediaFuture)
        .transform(zzu.zza, MoreExecutors.directExecutor());
  }

  /**
   * The first stage of queryDeletedMedia on its own: the result is what zzbd makes of the
   * response, with zzvd failures mapped by zzbe.
   */
  @Override
  public ListenableFuture<GooglePhotosBackupApiClient.QueryPermanentDeletedMediaResult>
      queryPermanentDeletedMedia(@Nullable byte[] pageTokenBytes) {
    zzcj builder = zzck.zza();
    if (pageTokenBytes != null) {
      builder.zza(
          zzli.zzm(pageTokenBytes, 0, pageTokenBytes.length));
    }

    final zzaja mediaStub = this.mediaClient;
    final zzck request = (zzck) builder.zzg();

    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zze(), mediaStub.zze()), request))
        .transform(zzbd.zza, MoreExecutors.directExecutor())
        .catching(zzvd.class, zzbe.zza, MoreExecutors.directExecutor());
  }

  /**
   * Validates the ids and adds one entry per id. As in cancelDownload, catching comes before
   * transform, so zzan's fallback also goes through zzao before the Void result.
   */
  @Override
  public ListenableFuture<Void> revokePermanentDeleteConsent(List<String> mediaIds) {
    checkMediaIds(mediaIds);
    final zzjq builder = zzjr.zza();
    for (String mediaId : mediaIds) {
      zzjw mediaIdBuilder = zzjx.zza();
      mediaIdBuilder.zza(mediaId);
      builder.zza(mediaIdBuilder);
    }
    final zzaja mediaStub = this.mediaClient;
    final zzjr request = (zzjr) builder.zzg();
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzp(), mediaStub.zze()), request))
        .catching(zzvd.class, zzan.zza, MoreExecutors.directExecutor())
        .transform(zzao.zza, MoreExecutors.directExecutor());
  }

  /**
   * Sends an empty zzif request on the app-state stub without a promise. zzf handles zzvd failures
   * first, and zzg then turns either outcome into the Void result.
   */
  @Override
  public ListenableFuture<Void> scheduleBackup() {
    final zzif scheduleRequest = zzif.zzb();
    final zzaja appStateStub = this.appStateClient;
    return FluentFuture.from(
            zzajk.zza(appStateStub.zzf().zza(zziw.zzr(), appStateStub.zze()), scheduleRequest))
        .catching(zzvd.class, zzf.zza, MoreExecutors.directExecutor())
        .transform(zzg.zza, MoreExecutors.directExecutor());
  }

  /**
   * Differs from permanentDelete only in the zzeu request type, the zzip.zzn method and the zzaq
   * handler. The Boolean is zzex::zzc of the response.
   */
  @Override
  public ListenableFuture<Boolean> permanentDeleteWithRetry(List<String> mediaIds) {
    checkMediaIds(mediaIds);
    final zzet builder = zzeu.zza();
    for (String mediaId : mediaIds) {
      zzjw mediaIdBuilder = zzjx.zza();
      mediaIdBuilder.zza(mediaId);
      builder.zza(mediaIdBuilder);
    }
    final zzaja mediaStub = this.mediaClient;
    final zzeu request = (zzeu) builder.zzg();
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzn(), mediaStub.zze()), request))
        .transform(zzex::zzc, MoreExecutors.directExecutor())
        .catching(zzvd.class, zzaq.zza, MoreExecutors.directExecutor());
  }

  /**
   * Sends a zzeo request on zzip.zzm. The Boolean is zzer::zzc of the response, and zzav maps zzvd
   * failures.
   */
  @Override
  public ListenableFuture<Boolean> permanentDelete(List<String> mediaIds) {
    checkMediaIds(mediaIds);
    final zzen builder = zzeo.zza();
    for (String mediaId : mediaIds) {
      zzjw mediaIdBuilder = zzjx.zza();
      mediaIdBuilder.zza(mediaId);
      builder.zza(mediaIdBuilder);
    }
    final zzaja mediaStub = this.mediaClient;
    final zzeo request = (zzeo) builder.zzg();
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzm(), mediaStub.zze()), request))
        .transform(zzer::zzc, MoreExecutors.directExecutor())
        .catching(zzvd.class, zzav.zza, MoreExecutors.directExecutor());
  }

  /**
   * Sends an empty zzdq request. The day count is zzdt::zza of the response, boxed as the Integer
   * result.
   */
  @Override
  public ListenableFuture<Integer> getTrashRetentionPolicyDays() {
    final zzaja mediaStub = this.mediaClient;
    final zzdq request = zzdq.zzb();
    return FluentFuture.from(
            zzajk.zza(mediaStub.zzf().zza(zzip.zzj(), mediaStub.zze()), request))
        .transform(zzdt::zza, MoreExecutors.directExecutor())
        .catching(zzvd.class, zzah.zza, MoreExecutors.directExecutor());
  }

  /**
   * The byte count goes into the request as given, and the string is zzjc::zzc of the response.
   */
  @Override
  public ListenableFuture<String> getFormattedStorageFromBytes(long length) {
    zziy builder = zziz.zza();
    builder.zza(length);
    zziz request = (zziz) builder.zzg();
    zzaja appStateStub = this.appStateClient;
    return FluentFuture.from(
            zzajk.zza(appStateStub.zzf().zza(zziw.zzc(), appStateStub.zze()), request))
        .transform(zzjc::zzc, MoreExecutors.directExecutor())
        .catching(zzvd.class, zzd.zza, MoreExecutors.directExecutor());
  }

  /**
   * options is dereferenced at once, so it must be non-null, while a null account name only leaves
   * the request field unset. The intent then comes from zzkk.zza with the promise, like the other
   * intent getters.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToUpgradeStorageInPhotos(
      GooglePhotosStorageUpgradeOptions options) {
    final AtomicReference promise = new AtomicReference<>();
    zzje builder = zzjf.zza();
    String accountName = options.getAccountName();
    if (accountName != null) {
      builder.zza(accountName);
    }
    zzaja appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    zzjf request = (zzjf) builder.zzg();
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(appStateStub.zzf().zza(zziw.zzm(), appStateStub.zze()), request),
                promise))
        .catching(zzvd.class, zzas.zza, MoreExecutors.directExecutor());
  }

  /**
   * Same shape as the other intent getters, using zziw.zzl and a zzhz request, with zzq mapping
   * zzvd failures.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToOpenQuotaManagementToolInPhotos() {
    final AtomicReference promise = new AtomicReference<>();
    final zzaja appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    final zzhz request = zzhz.zzb();
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(appStateStub.zzf().zza(zziw.zzl(), appStateStub.zze()), request),
                promise))
        .catching(zzvd.class, zzq.zza, MoreExecutors.directExecutor());
  }

  /**
   * Same shape as the other intent getters, using zziw.zzh and a zzgp request, with zzar mapping
   * zzvd failures.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToOpenConnectionPromoInPhotos() {
    final AtomicReference promise = new AtomicReference<>();
    final zzaja appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    final zzgp request = zzgp.zzb();
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(appStateStub.zzf().zza(zziw.zzh(), appStateStub.zze()), request),
                promise))
        .catching(zzvd.class, zzar.zza, MoreExecutors.directExecutor());
  }

  /**
   * Same shape as the other intent getters, using zziw.zzj and a zzhn request, with zzay mapping
   * zzvd failures.
   */
  @Override
  public ListenableFuture<PendingIntent> getIntentToOpenMobileDataUsageInPhotos() {
    final AtomicReference promise = new AtomicReference<>();
    final zzaja appStateStub = (zzit) zzkk.zzc(this.appStateClient, promise);
    final zzhn request = zzhn.zzb();
    return FluentFuture.from(
            zzkk.zza(
                zzajk.zza(appStateStub.zzf().zza(zziw.zzj(), appStateStub.zze()), request),
                promise))
        .catching(zzvd.class, zzay.zza, MoreExecutors.directExecutor());
  }

  /**
   * Returns at once with no future, and only mediaId is validated. The id, account and destination
   * path go into one file entry. The outcome reaches the callback only through the zzbl listener,
   * built with the given executor and handed to zzajk.zzc.
   */
  @Override
  public void downloadFullFile(
      GooglePhotosDownloadFullFileCallback callback,
      Executor executor,
      String mediaId,
      String downloadDestinationPath,
      String accountName) {
    checkMediaId(mediaId);
    final zzbx requestBuilder = zzby.zza();
    final zzcg fileBuilder = zzch.zza();
    final zzjw mediaIdBuilder = zzjx.zza();
    mediaIdBuilder.zza(mediaId);
    fileBuilder.zzc((zzjx) mediaIdBuilder.zzg());
    fileBuilder.zza(accountName);
    fileBuilder.zzb(downloadDestinationPath);
    requestBuilder.zza((zzch) fileBuilder.zzg());
    final zzby downloadRequest = (zzby) requestBuilder.zzg();
    final zzbl downloadListener = new zzbl(callback, executor, null);
    final zzaja downloadStub = this.downloadClient;
    zzajk.zzc(
        downloadStub.zzf().zza(zzip.zzd(), downloadStub.zze()), downloadRequest, downloadListener);
  }

  /**
   * Every call replaces the callback and executor, but a stream is opened only when none is open,
   * so a second call just redirects later dispatches to the new pair. When opening, the stream
   * gets a zzbh bound to this client, is stored, and is then sent the same zzfp request that
   * getPhotosBackupStatus uses.
   */
  @Override
  public void setGooglePhotosBackupStatusCallback(
      GooglePhotosBackupStatusCallback callback, Executor callbackExecutor) {
    synchronized (this) {
      this.statusCallback = callback;
      this.callbackExecutor = callbackExecutor;
      if (statusSubscription != null) {
        return;
      }

      zzaja statusStub = this.statusClient;
      zzbh streamCallback = new zzbh(this, null);
      zzajs response =
          zzajk.zzb(statusStub.zzf().zza(zziw.zzq(), statusStub.zze()), streamCallback);
      // Stored before zzc is called, and all under the lock, so dispatches from other threads wait
      // until this method returns and then see the subscription set.
      statusSubscription = response;
      statusSubscription.zzc(zzfp.zzb());
    }
  }

  /**
   * Nulls the pair so that later dispatches find callbackExecutor null and return early, then
   * calls zza on the open stream, if any. Calling it with nothing registered only sets the fields
   * to null again.
   */
  @Override
  public void clearGooglePhotosBackupStatusCallback() {
    synchronized (this) {
      statusCallback = null;
      callbackExecutor = null;
      if (statusSubscription != null) {
        this.statusSubscription.zza();
      }
      statusSubscription = null;
    }
  }

  /**
   * Holds the lock while handing a task to the executor, and the task takes the lock again. Java
   * monitors are reentrant, so a direct executor runs the task inline without deadlock. If a
   * callback is still registered, it receives the wrapped exception. All three fields are then
   * nulled without calling zza on the stream, so the next setGooglePhotosBackupStatusCallback
   * opens a fresh one.
   */
  public static void dispatchError(PhotosBackupApiClientImpl client, Throwable error) {
    synchronized (client) {
      if (client.callbackExecutor == null) {
        return;
      }
      client.callbackExecutor.execute(
          () -> {
            // Resets the Binder calling identity on the executor's thread, so the callback does
            // not run under an incoming IPC caller's identity. The returned token is not kept.
            Binder.clearCallingIdentity();
            // The callback may have been cleared between scheduling and running, so it is read
            // again under the lock and skipped when null.
            synchronized (client) {
              if (client.statusCallback != null) {
                GooglePhotosBackupApiException exception =
                    zzkh.zza(error, "Error listening to Google Photos Backup status");
                client.statusCallback.onError(exception);
                client.statusCallback = null;
                client.callbackExecutor = null;
                client.statusSubscription = null;
              }
            }
          });
    }
  }

  /**
   * Same handoff as dispatchError. The proto is converted by zza.zza on the executor thread, and
   * only while a callback is registered. The callback runs with this client's lock held, so it can
   * call set or clear on the same thread, while other threads' calls block until it returns.
   */
  public static void dispatchStatus(
      PhotosBackupApiClientImpl client, zzga backupStatusProto) {
    synchronized (client) {
      if (client.callbackExecutor == null) {
        return;
      }
      client.callbackExecutor.execute(
          () -> {
            Binder.clearCallingIdentity();
            synchronized (client) {
              if (client.statusCallback == null) {
                return;
              }
              GooglePhotosBackupStatus backupStatus = zza.zza(backupStatusProto);
              client.statusCallback.onPhotosBackupStatusChanged(backupStatus);
            }
          });
    }
  }

  /**
   * Builds an ACTION_VIEW intent for the store's details page, whose id parameter names the Photos
   * package and whose referrer is the encoded source pair. setPackage limits resolution to the
   * store app, so the link does not open in some other app such as a browser.
   */
  private static Intent buildPlayStoreIntent() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri.Builder uriBuilder =
        Uri.parse("https://play.google.com/store/apps/details")
            .buildUpon()
            .appendQueryParameter("id", "com.google.android.apps.photos")
            .appendQueryParameter(
                "referrer",
                Uri.encode("utm_source")
                    + "="
                    + Uri.encode("photos_backup_sdk"));
    intent.setData(uriBuilder.build());
    intent.setPackage("com.android.vending");
    return intent;
  }

  /**
   * Returns null exactly when the package manager throws NameNotFoundException for the Photos
   * package; both app-state methods treat null as INSTALL_REQUIRED.
   */
  @Nullable
  private final PackageInfo getPhotosPackageInfo() {
    try {
      return packageManager.getPackageInfo("com.google.android.apps.photos", DEFAULT_FLAGS);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /**
   * Builds the request shared by favorite and unfavorite: the flag is set once, and each id
   * becomes its own built zzjx entry in list order. Ids are not checked here, so callers validate
   * them first.
   */
  private static final zzka buildMediaIdsRequest(
      List<String> mediaIds, boolean shouldFavorite) {
    zzjz builder = zzka.zza();
    builder.zzb(shouldFavorite);
    for (String mediaId : mediaIds) {
      zzjw mediaIdBuilder = zzjx.zza();
      mediaIdBuilder.zza(mediaId);
      builder.zza((zzjx) mediaIdBuilder.zzg());
    }
    return (zzka) builder.zzg();
  }

  /**
   * Throws NullPointerException for a null list, and IllegalArgumentException for an empty list or
   * for one holding a null or empty id; duplicate ids pass. Because the checks run in this order,
   * a null list never reaches isEmpty.
   */
  private static final void checkMediaIds(List<String> mediaIds) {
    Preconditions.checkNotNull(mediaIds, "mediaIds should not be null");
    Preconditions.checkArgument(!mediaIds.isEmpty(), "mediaIds should not be empty");
    Preconditions.checkArgument(
        !mediaIds.contains(null), "One or more of the ids in mediaIds is null");
    Preconditions.checkArgument(
        !mediaIds.contains(""), "One or more of the ids in mediaIds is empty");
  }

  /**
   * Throws NullPointerException for null and IllegalArgumentException for an empty string;
   * whitespace-only ids pass.
   */
  private static final void checkMediaId(String mediaId) {
    Preconditions.checkNotNull(mediaId, "mediaId should not be null");
    Preconditions.checkArgument(!mediaId.isEmpty(), "mediaId should not be empty");
  }

  /**
   * Every call returns a new zzkl over MEDIA_COLUMNS. With a null window none is attached, so
   * callers still get a cursor object rather than null.
   */
  private static final Cursor createCursor(@Nullable CursorWindow window) {
    AbstractWindowedCursor windowedCursor = new zzkl(MEDIA_COLUMNS);
    if (window != null) {
      windowedCursor.setWindow(window);
    }
    return windowedCursor;
  }

  /**
   * One shared list of column names, in this order, given to every cursor that createCursor
   * builds. Reordering or renaming entries changes the names passed to each cursor.
   */
  @VisibleForTesting
  public static final String[] MEDIA_COLUMNS =
      new String[] {
        "media_id",
        "date_taken_ms",
        "display_name",
        "cloud_key",
        "media_store_ids",
        "media_generation",
        "duration_ms",
        "width",
        "height",
        "is_favorite",
        "is_archived",
        "mime_type",
        "special_format_type",
        "file_size_bytes",
        "cloud_trash_status",
        "cloud_trash_timestamp",
        "backup_state",
        "latitude",
        "longitude"
      };
}
