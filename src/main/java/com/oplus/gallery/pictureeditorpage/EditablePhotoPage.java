/*
 * Runs the picture editor page, which opens one image in a chosen editing mode and reports the
 * saved result to its caller. onCreate reads the launch Bundle and resolves the image source (uri,
 * media item path or file path). It derives an EnterEditType from the edit skill and the external
 * flag, then builds the data adapter, the editor view, the state manager and the scene set in that
 * order before entering a named editor state. Lifecycle callbacks forward to those same objects,
 * and onDestroy detaches listeners and resets the shared action bar, split menu and GL root. Save
 * outcomes arrive through saveFileComplete or saveFileFail, which set the activity result, may
 * finish the page, and may update the exit transition. The inner PhotoPageView is the GL content
 * pane: it routes touches to the state manager and tracks the preview-area rectangle.
 */
package com.oplus.gallery.pictureeditorpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.oplus.aiunit.vision.EditorCallbackDispatcher;
import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.aiunit.vision.CoroutineTaskBlock;
import com.oplus.aiunit.vision.LayoutChangeDispatcher;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.PhotoDrawListener;
import com.oplus.aiunit.vision.PhotoEditorStatusListener;
import com.oplus.aiunit.vision.EditSurfaceCallback;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.EditablePhotoPageRunnable;
import com.oplus.aiunit.vision.PhotoPageInitTask;
import com.oplus.aiunit.vision.PhotoPageTextureListener;
import com.oplus.aiunit.vision.EditablePhotoErrorListener;
import com.oplus.aiunit.vision.LayoutBoundsInfo;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.config.PhotoEditorType;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper;
import com.oplus.gallery.foundation.ui.systembar.OnSystemBarChangeListener;
import com.oplus.gallery.foundation.ui.transition.ITransitionBoundsProvider;
import com.oplus.gallery.foundation.ui.widget.ClipBoundTransitionView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.multiprocess.ITransBitmap;
import com.oplus.gallery.foundation.util.multiprocess.TransBitmapBinder;
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils;
import com.oplus.gallery.foundation.util.systemcore.IntentUtils;
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils;
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.widget.GLRootView;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail;
import com.oplus.gallery.photoeditor.util.Picture3dUtil;
import com.oplus.gallery.photoeditor.widget.animation.EditorImageTransition;
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoState;
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorState;
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.common.EditorStateMenuManager;
import com.oplus.gallery.pictureeditorpage.common.EnterEditType;
import com.oplus.gallery.pictureeditorpage.common.EnterEditTypeKit;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme;
import com.oplus.gallery.pictureeditorpage.scene.PhotoEditSceneSet;
import com.oplus.gallery.pictureeditorpage.state.ActivityState;
import com.oplus.gallery.pictureeditorpage.state.ActivityStateKeeper;
import com.oplus.gallery.pictureeditorpage.widget.animation.EditorImageTransitionManager;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

/**
 * 图片编辑页
 * <br> 支持各个子编辑模式切换
 * <br> 支持保存后分享
 */
public class EditablePhotoPage extends ActivityState implements EditorStateManager.OnLoadingTouchListener,
        OnSystemBarChangeListener {

    /**
     * Log tag passed to every GLog call in this class, including the calls made inside the nested
     * PhotoPageView.
     */
    private static final String TAG = "EditablePhotoPage";

    /** 退出类型：取消 */
    public static final int EXIT_TYPE_CANCEL = 0;
    /** 退出类型：保存 */
    public static final int EXIT_TYPE_SAVE = 1;

    /** 调用方传入的Key, 用于启动编辑页, string */
    public static final String KEY_EDITOR_MODE = "editor_mode";
    /** 媒体集路径. string */
    public static final String KEY_MEDIA_SET_PATH = "editor_media_set_path";

    /** 磁盘文件路径. string */
    public static final String KEY_EDIT_FILE_PATH = "editor_image_path";

    /** 媒体文件路径. string */
    public static final String KEY_MEDIA_ITEM_PATH = "editor_media_item_path";

    /** uri路径 string */
    public static final String KEY_EDIT_IMAGE_URI = "editor_image_uri";

    /** 从相册进入. boolean */
    public static final String KEY_EDIT_FROM_PHOTO = "editor_from_photo";
    /** 附加参数. bundle */
    public static final String KEY_EXTRAS = "editor_extras";
    public static final String KEY_GALLERY_EDIT_INVOKE = "invoke_from_gallery";
    /** 跨进程传递的缩略图. binder */
    public static final String KEY_THUMBNAIL = "editor_thumbnail";
    /**
     * onCreate reads this key into fromExternal, defaulting to false. That flag steers the enter
     * type, whether the enter transition runs, and whether the page finishes right after saving.
     */
    public static final String KEY_IS_FROM_EXTERNAL = "is_from_external";
    /**
     * onCreate reads this key into the invoker field, and setResult echoes the value back under
     * the same extra name when it is not empty.
     */
    public static final String KEY_EDIT_INVOKER = "invoker";
    public static final String KEY_EDIT_ROTATION = "rotation";

    /**
     * onCreate reads this key into disableSave, defaulting to false when the caller omits it.
     */
    public static final String KEY_IS_DISABLE_SAVE = "is_disable_save";

    /** onLoadingTouch 的 lock对象. */
    public static final Object lock = new Object();

    /** 编辑界面的View. */
    public PhotoEditorView mPhotoEditorView = null;
    /** GL根视图. */
    public View glRootView = null;
    /** 图片Uri. */
    public Uri imageUri = null;
    /** 媒体库MediaItem路径. */
    public String mediaItemPath = null;
    /** 媒体库MediaSet路径. */
    public String mediaSetPath = null;
    /** 磁盘文件路径. */
    public String filePath = null;
    /** 启动调用方. */
    public String invoker = null;
    /** 启动调用方Token. */
    public String invokerToken = null;
    /** 编辑技能，详见PhotoEditorType. */
    public String editSkill = null;
    /** 结束操作类型，逗号分隔. */
    public String finishOperate;

    /** 是否是外部来源. */
    public boolean fromExternal;
    /** 是否来自相机. */
    public boolean fromCamera = false;
    /** 是否禁止保存. */
    public boolean disableSave = false;

    /** 是否支持无损编辑. */
    public boolean mSupportLossLessCache = false;
    /** 最近一个保存文件的uri. */
    public Uri savedUri;
    /** 当前预览图片. */
    public PreviewScreenNail previewScreenNail = null;

    /** 附加参数. */
    public Bundle extras = null;

    /** 内容显示区域. */
    public PhotoPageView contentView = new PhotoPageView();
    /** 编辑状态管理器. */
    public EditorStateManager editorStateManager;
    /** 菜单管理. */
    public EditorStateMenuManager editorStateMenuManager;
    /** 编辑图片管理器. */
    public EditorPhotoDataAdapter photoDataAdapter = null;
    /** GIF合成数据管理器. */
    public GifSynthesisDataManager gifSynthesisManager = null;

    /** 手势动画器. */
    public GestureAnimator gestureAnimator = new GestureAnimator();
    /** 当前page所在的容器. */
    public Fragment containerFragment;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * page, so this is normally the UI thread.
     */
    public Handler handler = new Handler();
    /** 加载loading对象. */
    public LoadingHelper loadingHelper;
    /** 纹理加载监听器. */
    public EditorPhotoDataAdapter.OnEffectTextureListener effectTextureListener = null;
    /** 加载图片、保存图片失败监听器. */
    public EditorPhotoDataAdapter.OnAdapterErrorListener photoLoadFailedListener = null;
    /** 编辑View状态监听器. */
    public PhotoEditorView.OnStatusListener statusListener = null;
    /** 切换编辑模式监听器. */
    public EditorStateManager.OnEditorStateChangedListener editorStateChangedListener = null;
    /** 是否阻塞手动显示进度框. */
    public boolean loadingDialogBlocked = false;
    /** 编辑后是否删除原图.true：删除原图并保存编辑后图片；false：不删除原图，保存编辑后图片. */
    public boolean deleteOriginAfterEdit = false;
    /** 是否来自相册. */
    public boolean editFromPhoto = false;
    /** 相册传递的图片大小bounds，用于实现从相册进入编辑动画. */
    public Rect enterBounds = new Rect();

    /** 转场动画管理器. */
    public EditorImageTransitionManager transitionManager = null;
    /**
     * Assigned only in onCreate, and only when shouldShowEnterTransition is true; otherwise it
     * stays null, which is why most helpers below check it before use.
     */
    public ClipBoundTransitionView transitionView = null;
    /**
     * Read from the launch Bundle under "chain_from" and copied into the result intent by
     * setResult when it is not empty.
     */
    public String chainFrom = null;
    /**
     * Defaults to the current wall-clock time when the caller does not pass "start_editor_time".
     */
    public Long startEditorTime = 0L;
    /**
     * Forwarded to the data adapter only for non-GIF modes, before the image uri is set on the
     * adapter.
     */
    public String mediaModelType;

    //事件场景逻辑处理组
    public PhotoEditSceneSet sceneSet = null;
    /**
     * Stays PHOTO_DEFAULT unless one of the branches in onCreate matches the edit skill; the
     * default case of the entry switch then opens the "Preview" state.
     */
    public EnterEditType enterEditType = EnterEditType.PHOTO_DEFAULT;
    /**
     * Set only when the extras Bundle carries a non-empty "drop_picture_uri" string; otherwise it
     * stays null.
     */
    public Uri dropPictureUri = null;

    /**
     * All real setup happens in onCreate, because it needs the launch Bundle and the activity
     * context supplied by the state framework.
     */
    public EditablePhotoPage() {
    }

    /**
     * Returns true only when a preview thumbnail exists and the page is not in GIF synthesis mode.
     * Only the two external AI types (elimination and group photo) ignore the external-origin
     * check. Example: an external doodle launch with a thumbnail returns false because
     * fromExternal is true, while an external AI elimination launch with the same thumbnail
     * returns true. Each call also writes a debug log through isFromExternal.
     */
    public final boolean shouldShowEnterTransition() {
        if (enterEditType == EnterEditType.EXTERNAL_AI_ELIMINATION
                || enterEditType == EnterEditType.EXTERNAL_AI_GROUP_PHOTO) {
            return !(previewScreenNail == null || isGifSynthesisEditor());
        }
        return !(isFromExternal() || previewScreenNail == null || isGifSynthesisEditor());
    }

    @Override
    public void onCreate(Bundle data, Bundle restoreData) {
        // The base class must run first because it supplies mActivity and mPictureContext, which
        // every later step in this method reads.
        super.onCreate(data, restoreData);
        Context context = mPictureContext.getAndroidContext();
        // If containerFragment is still null at this point, this call only looks the fragment up
        // and leaves the background color unchanged.
        setFragmentContentViewBg(Picture3dUtil.getPageBgColor(context));
        // A fragment assigned before onCreate is kept; only a missing one is looked up by its
        // container id.
        if (containerFragment == null) {
            containerFragment = mActivity.getSupportFragmentManager()
                    .findFragmentById(com.oplus.gallery.photoeditor.R.id.base_fragment_container);
        }

        View rootView = containerFragment.getView();
        glRootView = rootView.findViewById(com.oplus.gallery.photoeditor.R.id.picture_gl_root_view);
        // The surface-created callback is attached only when the found view really is a
        // GLRootView; any other view type is left untouched.
        if (glRootView instanceof GLRootView) {
            ((GLRootView) glRootView).addSurfaceCreatedCallback(EditSurfaceCallback.INSTANCE);
        }

        // Render configuration and general configuration are initialized before any editor view or
        // state manager is constructed below.
        Config.Render.initialize(mActivity);
        Config.initialize(mActivity);
        // The dialog is only built here; it is shown later with a 3000 ms delay for non-custom
        // modes, or at once through onLoadingTouch.
        loadingHelper = new LoadingHelper(mPictureContext.getAndroidContext(),
                com.oplus.gallery.basebiz.R.string.common_msg_loading);

        // The keeper registers this page before it is asked to finish its oldest entry. onResume
        // and onPause tag the page foreground or background, and onDestroy unregisters it.
        ActivityStateKeeper lifecycleHooker = ActivityStateKeeper.getInstance();
        if (lifecycleHooker != null) {
            lifecycleHooker.registerActivityState(this);
            lifecycleHooker.finishOldestActivityState();
        }

        // Each listener is created only when none was assigned beforehand, so an instance injected
        // before onCreate is kept; the numeric arguments are passed through as they stand.
        if (effectTextureListener == null) {
            effectTextureListener = new PhotoPageTextureListener(this);
        }
        if (photoLoadFailedListener == null) {
            photoLoadFailedListener = new EditablePhotoErrorListener(this);
        }
        if (statusListener == null) {
            statusListener = new PhotoEditorStatusListener(this, 0);
        }
        if (editorStateChangedListener == null) {
            editorStateChangedListener = new EditorCallbackDispatcher(this, 15);
        }

        String imageUriString = data.getString(KEY_EDIT_IMAGE_URI);
        // A missing uri string leaves imageUri null, so the media item path can supply the uri a
        // few lines below.
        imageUri = imageUriString == null ? null : Uri.parse(imageUriString);
        filePath = data.getString(KEY_EDIT_FILE_PATH);
        invoker = data.getString(KEY_EDIT_INVOKER);
        invokerToken = data.getString("invoker_token");
        editSkill = data.getString("edit_skill");
        finishOperate = data.getString("finish_operate");
        fromExternal = data.getBoolean(KEY_IS_FROM_EXTERNAL);
        String mediaFrom = data.getString("media-from");
        // Calling equalsIgnoreCase on the literal gives false for a null "media-from" value
        // instead of throwing.
        fromCamera = "from_camera".equalsIgnoreCase(mediaFrom);
        disableSave = data.getBoolean(KEY_IS_DISABLE_SAVE, false);
        GLog.e(TAG, LogMessageBuilder.newLogBuilder("<initializeFromIntent> mIsDisableSave=").append(disableSave).toString());
        // Read here but applied to the adapter only when the calling package turns out to be a
        // system app.
        deleteOriginAfterEdit = data.getBoolean("DeleteOriginPictureAfterEdited", false);
        editFromPhoto = data.getBoolean(KEY_EDIT_FROM_PHOTO, false);
        mSupportLossLessCache = data.getBoolean("support_loss_less_cache", false);
        mediaModelType = data.getString("media_model_type");

        extras = data.getBundle(KEY_EXTRAS);
        if (extras != null) {
            String dropPictureUriString = extras.getString("drop_picture_uri");
            // TextUtils.isEmpty treats both null and "" as absent, so dropPictureUri stays null in
            // either case.
            if (!TextUtils.isEmpty(dropPictureUriString)) {
                dropPictureUri = Uri.parse(dropPictureUriString);
            }
        }
        // This local shadows the field. Its empty-string default keeps the equals call from
        // failing when the key is missing.
        String invoker = data.getString(KEY_EDIT_INVOKER, "");
        boolean isInvokeFromGallery = invoker.equals("gallery_from_camera");
        chainFrom = data.getString("chain_from");
        startEditorTime = data.getLong("start_editor_time", System.currentTimeMillis());

        // 媒体库路径和媒体路径
        mediaSetPath = data.getString(KEY_MEDIA_SET_PATH);
        // The block is skipped only when the page is both external and in GIF mode. Example: an
        // external doodle launch still reads the media item path, the enter bounds and the
        // thumbnail.
        if (!fromExternal || !isGifSynthesisEditor()) {
            mediaItemPath = data.getString(KEY_MEDIA_ITEM_PATH);
            // Falls back to the content uri of the media object found through the media item path,
            // but only when no explicit uri was passed.
            if (imageUri == null) {
                if (mediaItemPath != null) {
                    Path path = Path.fromString(mediaItemPath);
                    MediaObject object = DataManager.getMediaObject(path);
                    if (object != null) {
                        imageUri = object.getContentUri();
                    }
                }
            }
            Parcelable parcelable = data.getParcelable("photo_position_for_editor");
            // The enter bounds are computed against the current window size; without a bounds
            // provider, enterBounds stays an empty Rect.
            if (parcelable instanceof ITransitionBoundsProvider && mActivity != null) {
                int windowWidth = mActivity.getCurrentAppUiConfig().getWindowWidth().getCurrent();
                int windowHeight = mActivity.getCurrentAppUiConfig().getWindowHeight().getCurrent();
                Rect enterRegion = ((ITransitionBoundsProvider) parcelable).getEnterBounds(new Size(windowWidth,
                        windowHeight));
                enterBounds.set(enterRegion);
            }

            // 获取跨进程传递的缩略图，保留到screenNail中
            try {
                // ITransBitmap.Stub.asInterface returns null for a null binder, so a missing
                // thumbnail key simply leaves previewScreenNail null.
                IBinder binder = data.getBinder(KEY_THUMBNAIL);
                ITransBitmap transBitmap = ITransBitmap.Stub.asInterface(binder);
                if (transBitmap != null) {
                    Bitmap bitmap = transBitmap.getBitmap();
                    // The screennail keeps the thumbnail bitmap together with the enter bounds;
                    // onDestroy recycles it.
                    previewScreenNail = new PreviewScreenNail(bitmap, enterBounds);
                }
            } catch (RemoteException exception) {
                // A failed cross-process read is only logged, and previewScreenNail stays null,
                // which suppresses the enter transition.
                GLog.e(TAG, "initializeFromIntent get thumbnail fail, exception: " + exception);
            }
        }

        //根据不同的情况，初始化不同的编辑页面状态
        boolean enterExternal = TextUtils.isEmpty(editSkill) ? false : fromExternal;
        if (enterExternal) {
            switch (editSkill) {
                case "doodle":
                    enterEditType = EnterEditType.EXTERNAL_DOODLE;
                    break;
                case "ai_repair":
                    enterEditType = EnterEditType.EXTERNAL_AI_REPAIR;
                    break;
                case "aielimination":
                    enterEditType = EnterEditType.EXTERNAL_AI_ELIMINATION;
                    break;
                case "aiidphoto":
                    enterEditType = EnterEditType.EXTERNAL_AI_ID_PHOTO;
                    break;
                case "aigroupphoto":
                    enterEditType = EnterEditType.EXTERNAL_AI_GROUP_PHOTO;
                    break;
                default:
                    break;
            }
        } else if (isAiIDPhotoEditor()) {
            enterEditType = EnterEditType.PHOTO_AIIDPHOTO;
        } else if (!TextUtils.isEmpty(editSkill) && PhotoEditorType.isEnhanceTextEditor(editSkill)) {
            enterEditType = EnterEditType.PHOTO_ENHANCE_TEXT;
        } else if (isSuperTextEditor()) {
            enterEditType = EnterEditType.PHOTO_SUPER_TEXT;
        } else if (isPortraitBlurEditor()) {
            enterEditType = EnterEditType.PHOTO_PORTRAIT_BLUR;
        } else if (isGifSynthesisEditor()) {
            enterEditType = EnterEditType.PHOTO_GIF;
        } else if (isPrivacyWatermarkEditor()) {
            enterEditType = EnterEditType.PHOTO_WATER_MARK;
        } else if (isGroupPhotoEditor()) {
            enterEditType = EnterEditType.PHOTO_GROUP_PHOTO;
        } else if (PhotoEditorType.isDropPictureEditor(editSkill)) {
            enterEditType = EnterEditType.EXTERNAL_DROP_PICTURE;
        }
        GLog.d(TAG, "getEnterEditType: " + enterEditType);

        // The lossless-cache flag goes to the adapter as is, while the editor view below receives
        // its inverse.
        photoDataAdapter = new EditorPhotoDataAdapter(mPictureContext, mSupportLossLessCache);
        // 初始化编辑View
        mPhotoEditorView = new PhotoEditorView(mActivity, !mSupportLossLessCache);
        // 初始化编辑管理器
        editorStateManager = new EditorStateManager(mPictureContext, data, mPhotoEditorView, this);

        // The scene set needs the final enterEditType, so it is built only after the mapping above
        // has run.
        sceneSet = new PhotoEditSceneSet(data, enterEditType);
        sceneSet.create(mActivity, glRootView, gestureAnimator, photoDataAdapter, mPhotoEditorView,
                shouldShowEnterTransition());

        // 从外部进入或者缩略图为空则不展示动画
        if (!shouldShowEnterTransition()) {
            GLog.d(TAG, "initializeTransitionManager isFromExternal or screenNail is null");
        } else {
            // Reached only when shouldShowEnterTransition is true, which guarantees a non-null
            // previewScreenNail for the bitmap calls below.
            transitionView = (ClipBoundTransitionView) containerFragment.getView()
                    .findViewById(com.oplus.gallery.photoeditor.R.id.picture_animator_view);

            transitionView.setDestinationBound(enterBounds);
            transitionView.setImageBitmap(previewScreenNail.getBitmap());
            // View.post queues the runnable on the UI thread, so it runs after the current
            // onCreate work has returned.
            transitionView.post(new EditablePhotoPageRunnable(this, 0));
            transitionView.setBoundsType(ClipBoundTransitionView.BoundsType.SPECIAL);

            // A transition is created only if the selector reports one. The image size comes from
            // the thumbnail bitmap, for example 540 by 720 pixels for a 540x720 thumbnail.
            if (sceneSet.getTransitionSelector().hasTransition()) {
                Size imageViewSize = new Size(previewScreenNail.getBitmap().getWidth(),
                        previewScreenNail.getBitmap().getHeight());
                sceneSet.getTransitionSelector().createTransition(transitionView, imageViewSize);
            }
        }

        mPhotoEditorView.setupAnimator(gestureAnimator);
        // From here on, the inner view's stateManager and the outer editorStateManager refer to
        // the same instance, which dispatchTouchEvent depends on.
        contentView.stateManager = editorStateManager;

        // The listener added here is the same field instance that onDestroy removes from the same
        // preview-area view.
        editorStateManager.getRootView().findViewById(com.oplus.gallery.photoeditor.R.id.default_preview_area)
                .addOnLayoutChangeListener(layoutChangeListener);

        // GIF mode skips the single-image setup, because its images come through
        // GifSynthesisDataManager instead.
        if (isNotGifSynthesisEditor()) {
            photoDataAdapter.setModelType(mediaModelType);
            photoDataAdapter.setUri(imageUri);
            photoDataAdapter.setPreviewScreenNail(previewScreenNail);
        }

        // 设置是否编辑后删除原图
        String callingPackage = mActivity.getCallingPackage();
        if (TextUtils.isEmpty(callingPackage)) {
            callingPackage = ActivityManagerUtils.reflectGetReferrer(mActivity);
        }
        if (PackageInfoUtils.isSystemApp(callingPackage, mActivity)) {
            photoDataAdapter.setDeleteOriginPictureAfterEdited(deleteOriginAfterEdit);
        }

        editorStateManager.setNeedEditAnimation(editFromPhoto);

        // 编辑入口提供的参数
        editorStateMenuManager = new EditorStateMenuManager(mActivity);
        // Splits the comma list, so "a,b" becomes two operations; an empty or null value passes
        // null to the menu manager.
        String[] operations = TextUtils.isEmpty(finishOperate) ? null : finishOperate.split(",");
        editorStateMenuManager.setSkillParams(data, operations);

        GLog.d(TAG, LogMessageBuilder.newLogBuilder("[enterEditorState]:mEnterEditType->").append(enterEditType).append(" isFinishing->").append(isFinishing()).toString());

        // 指定默认编辑页面
        boolean enterState = true;
        // A finishing page enters no editor state, but the listener and loader setup after the
        // switch still runs.
        if (!isFinishing()) {
            switch (enterEditType) {
                case EXTERNAL_AI_ELIMINATION:
                    editorStateManager.enterEditorState("EliminatePen");
                    break;
                case PHOTO_PORTRAIT_BLUR:
                    // Most custom modes switch off the pre-edit gesture animation before their
                    // state is entered.
                    gestureAnimator.setNeedEditPreAnimation(false);
                    editorStateManager.enterEditorState("PortraitBlur");
                    break;
                case EXTERNAL_DROP_PICTURE:
                    gestureAnimator.setNeedEditPreAnimation(false);
                    editorStateManager.enterEditorState("Sticker");
                    break;
                case PHOTO_GIF:
                    // The GIF data manager must exist and read the Bundle before the
                    // "GifSynthesis" state is entered.
                    gifSynthesisManager = new GifSynthesisDataManager(mPictureContext);
                    gifSynthesisManager.initializeFromIntent(data);
                    gestureAnimator.setNeedEditPreAnimation(false);
                    editorStateManager.enterEditorState("GifSynthesis");
                    break;
                case PHOTO_WATER_MARK:
                    gestureAnimator.setNeedEditPreAnimation(false);
                    editorStateManager.enterEditorState("PrivacyWatermark");
                    break;
                case PHOTO_GROUP_PHOTO:
                    gestureAnimator.setNeedEditPreAnimation(false);
                    editorStateManager.enterEditorState("GroupPhoto");
                    break;
                case PHOTO_SUPER_TEXT:
                    gestureAnimator.setNeedEditPreAnimation(false);
                    editorStateManager.enterEditorState("SuperText");
                    break;
                case EXTERNAL_DOODLE:
                    editorStateManager.enterEditorState("Doodle");
                    break;
                case PHOTO_ENHANCE_TEXT:
                    editorStateManager.enterEditorState("EnhanceText");
                    // Enhance-text mode clears the editor view's long-press listener after the
                    // state is entered.
                    mPhotoEditorView.setOnLongPressListener(null);
                    break;
                case PHOTO_AIIDPHOTO:
                    enterAiIdPhotoState();
                    // 相册内进入证件照不注册loading及监听
                    enterState = false;
                    break;
                case EXTERNAL_AI_ID_PHOTO:
                    enterAiIdPhotoState();
                    break;
                case EXTERNAL_AI_GROUP_PHOTO:
                    gestureAnimator.setNeedEditPreAnimation(false);
                    editorStateManager.enterEditorState("ExternalGroupPhoto");
                    break;
                case EXTERNAL_AI_REPAIR:
                    editorStateManager.enterEditorState("AiRepair");
                    // The AI repair tracking data is cleared first, then rebuilt from the file
                    // path and the menu manager's entry source.
                    PictureEditTrackHelper.onClearAIRepairActions();
                    PictureEditTrackHelper.parseAndAddAIRepairInfoAction(getFilePath(), 2);
                    PictureEditTrackHelper.addAIRepairAction("repair_source", editorStateMenuManager.getFrom());
                    break;
                default:
                    // With no enter transition to wait for, the scene set starts immediately; the
                    // pre-edit animation then follows whether the page came from the album.
                    if (!shouldShowEnterTransition()) {
                        sceneSet.start();
                    }
                    gestureAnimator.setNeedEditPreAnimation(editFromPhoto);
                    editorStateManager.enterEditorState("Preview");
                    break;
            }
        }

        if (enterState) {
            //自定义模式不展示loading界面
            boolean runningCustomMode =
                     isSuperTextEditor() || isPortraitBlurEditor() || isGifSynthesisEditor() || isGroupPhotoEditor();
            if (!runningCustomMode) {
                // The loading dialog is shown after a 3000 ms delay, and only outside the super
                // text, portrait blur, GIF and group photo modes.
                loadingHelper.showDialog(3000L);
            }
            if (!isGifSynthesisEditor()) {
                // GIF mode does not receive the loading-touch callback, so tapping during loading
                // shows no dialog there.
                editorStateManager.setOnLoadingTouchListener(this);
            }

            mPhotoEditorView.addOnStatusListener(statusListener);
            editorStateManager.setOnEditorStateChangeListener(editorStateChangedListener);
            photoDataAdapter.addOnEffectTextureListener(effectTextureListener);
        }

        if (isNotGifSynthesisEditor()) {
            mPhotoEditorView.setPreviewScreenNail(previewScreenNail);
            mPhotoEditorView.showScreenNailAsPreview(true);
        }
        // The failure listener is registered in every mode, unlike the status, state-change and
        // texture listeners guarded by enterState.
        photoDataAdapter.addOnPhotoLoadFailedListener(photoLoadFailedListener);
        contentView.addComponent(mPhotoEditorView);
        getGLRoot().addPostRenderListener(editorStateManager.getPostRenderListener());
        // Passing EmptyCoroutineContext adds nothing, so the block runs on the dispatcher of
        // AppScope's own context; it is started only for an external, non-ID-photo launch with no
        // thumbnail.
        if (previewScreenNail == null && fromExternal && !isAiIDPhotoEditor()) {
            BuildersKt.launch(AppScope.INSTANCE,
                    EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new CoroutineTaskBlock(this, imageUri, 5));
        }
        mActivity.registerSystemBarChangeListener(this);

        if (isNotGifSynthesisEditor()) {
            // 启动图片加载任务
            int jpegType;
            // The enter type picks the JPEG type for the load task, and loading starts before the
            // IO initialization task is launched.
            jpegType = EnterEditTypeKit.convertToLoadTaskJpegType(enterEditType);
            photoDataAdapter.setDataSourceAndLoad(imageUri, filePath, mediaItemPath, jpegType);
            BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(),
                    CoroutineStart.DEFAULT, new PhotoPageInitTask(this, 1));
        }

        // This IO task is launched in every mode, including GIF synthesis.
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(),
                CoroutineStart.DEFAULT, new PhotoPageInitTask(this, 0));
    }

    public final boolean isNotGifSynthesisEditor() {
        return !isGifSynthesisEditor();
    }

    public final boolean isGifSynthesisEditor() {
        // A null or empty skill returns false before PhotoEditorType is consulted; the same guard
        // appears in most of the predicates below.
        return !TextUtils.isEmpty(editSkill) && PhotoEditorType.isGifSynthesisEditor(editSkill);
    }

    public final boolean isGroupPhotoEditor() {
        return PhotoEditorType.isGroupPhotoEditor(editSkill);
    }

    public final boolean isPortraitBlurEditor() {
        return !TextUtils.isEmpty(editSkill) && PhotoEditorType.isPortraitBlurEditor(editSkill);
    }

    public final boolean isPrivacyWatermarkEditor()  {
        return !TextUtils.isEmpty(editSkill) && PhotoEditorType.isPrivacyWatermarkEditor(editSkill);
    }

    /**
     * The view is set to intercept rendering, accept touches, refuse scrolling and skip the
     * screennail animation before the "AiIdPhoto" state is entered. The page is then marked loaded
     * at once.
     */
    public final void enterAiIdPhotoState() {
        mPhotoEditorView.setInterceptRender(true);
        mPhotoEditorView.setTouchable(true);
        mPhotoEditorView.setScrollable(false);
        mPhotoEditorView.setDisablePreviewNailAnim(true);
        editorStateManager.enterEditorState("AiIdPhoto");
        editorStateManager.setEditPhotoPageLoaded(true);
    }

    /**
     * The field initializer runs during construction, so the listener already exists when onCreate
     * attaches it to the preview area.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeDispatcher(this, 14);

    @Override
    public boolean isKeepSurfaceOnWhenPaused() {
        return true;
    }

    @Override
    public String getUserActionCurrentPageValue() {
        return "editable_photo_page";
    }

    public boolean isEnterMultiWindow(WindowSizeForm currentWindowSizeForm) {
        // True only for the two compact window forms; onAppUiStateChanged then shows the status
        // bar that onResume hides.
        return currentWindowSizeForm == WindowSizeForm.MULTI_WINDOW
            || currentWindowSizeForm == WindowSizeForm.MICRO_SIZE;
    }

    @Override
    public void onAppUiStateChanged(AppUiResponder.AppUiConfig config) {
        super.onAppUiStateChanged(config);
        // The state manager can be null if a configuration change arrives before onCreate has
        // built it.
        if (editorStateManager != null) {
            editorStateManager.onAppUiStateChanged(config);
        }
        if (isEnterMultiWindow(WindowSizeForm.Companion.getSizeForm(config))) {
            mActivity.showStatusBar();
        }
    }

    public void setFragmentContentViewBg(@ColorInt int color) {
        // When the fragment is not yet known, this call only resolves it and leaves the background
        // unchanged. The color is applied only when the fragment and its view already exist.
        if (containerFragment == null) {
            containerFragment = mActivity.getSupportFragmentManager()
                    .findFragmentById(com.oplus.gallery.photoeditor.R.id.base_fragment_container);
        } else if (containerFragment.getView() != null) {
            containerFragment.getView().setBackgroundColor(color);
        }
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // The current editor state gets the first chance at back; returning true consumes the
        // event and keeps the page open.
        if (editorStateManager != null && editorStateManager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        ActivityStateKeeper lifecycleHooker = ActivityStateKeeper.getInstance();
        if (lifecycleHooker != null) {
            // The page is tagged foreground before the base resume, mirroring onPause, which tags
            // it background before the base pause.
            lifecycleHooker.tagActivityStateForeground(this);
        }
        super.onResume();

        // The GL root's z-order is configured only on Android R and later.
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            mPictureContext.getGLRoot().configZOrderTop(false);
        }
        setContentPane(contentView);
        setNavigationBarColor(Color.TRANSPARENT);
        // Super-text mode keeps the status bar; every other mode hides it.
        if (!isSuperTextEditor()) {
            mActivity.hideStatusBar();
        }
        mActivity.setNaviBarAppearance(false);
        mActivity.setSystemBarBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        // Outside ID photo mode, the action bar is set to 1, and the split menu too unless the
        // page came from the album; onDestroy sets both back to 0.
        if (!isAiIDPhotoEditor()) {
            mPictureContext.getGLActionBarHelper().setVisibility(1);
            if (!editFromPhoto) {
                mPictureContext.getSplitMenuManager().setSplitMenuVisibility(1);
            }
        }
        photoDataAdapter.resume();
        editorStateManager.onActivityResume();
    }

    @Override
    public void onPause() {
        ActivityStateKeeper lifecycleHooker = ActivityStateKeeper.getInstance();
        if (lifecycleHooker != null) {
            lifecycleHooker.tagActivityStateBackground(this);
        }
        super.onPause();

        editorStateManager.onActivityPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        editorStateManager.onActivityStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        editorStateManager.onActivityStop();
        // Stop releases the pre- and post-effect textures and stops both the editor view and the
        // scene set, while onStart only restarts the state manager.
        photoDataAdapter.releasePreAndPostTexture();
        mPhotoEditorView.stop();
        sceneSet.stop();
    }

    /**
     * 释放图片资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            // Hides any pending or visible loading dialog with no delay.
            loadingHelper.hideDialog(0L);
        }
        mActivity.unregisterSystemBarChangeListener(this);

        ActivityStateKeeper lifecycleHooker = ActivityStateKeeper.getInstance();
        if (lifecycleHooker != null) {
            lifecycleHooker.unregisterActivityState(this);
        }

        // Present only after a PHOTO_GIF entry, hence the null check.
        if (gifSynthesisManager != null) {
            gifSynthesisManager.destroy();
        }
        editorStateManager.getRootView().findViewById(com.oplus.gallery.photoeditor.R.id.default_preview_area)
                .removeOnLayoutChangeListener(layoutChangeListener);
        editorStateManager.destroy();
        getGLRoot().removePostRenderListener(editorStateManager.getPostRenderListener());
        mPhotoEditorView.removeOnStatusListener(statusListener);
        contentView.removeComponent(mPhotoEditorView);
        mPhotoEditorView.destroy();
        // The screennail holds the thumbnail bitmap received over the binder, and it is recycled
        // here.
        if (previewScreenNail != null) {
            previewScreenNail.recycle();
        }
        photoDataAdapter.destroy();
        // Resets the shared split menu and action bar flags to their defaults, since these objects
        // belong to the picture context and outlive this page.
        mPictureContext.getSplitMenuManager().setSplitMenuVisibility(0);
        mPictureContext.getSplitMenuManager().getGLSplitMenu().setOnlyDrawBackground(false);
        mPictureContext.getSplitMenuManager().getGLSplitMenu().setNeedStartEditAnimation(false);
        mPictureContext.getGLActionBarHelper().setVisibility(0);
        mPictureContext.getGLActionBarHelper().getGLActionBar().setOnlyDrawBackground(false);
        mPictureContext.getGLActionBarHelper().getGLActionBar().setNeedStartEditAnimation(false);
        mPictureContext.getGLRoot().setNotFullScreen();
        PictureEditTrackHelper.clearAppliedSheetEventId();
        setFragmentContentViewBg(Color.TRANSPARENT);
        // Cleared after the background reset, so a later onCreate looks the fragment up again.
        containerFragment = null;
        sceneSet.destroy();
        mPhotoEditorView.removeAllGLRenderListener();
        mPhotoEditorView.setOnTextureListener(null);
    }

    /**
     * 编辑状态执行返回操作
     */
    public void operateStateResult() {
        // When the scene set supplies no cancel extras, no result is set and the caller keeps
        // whatever result existed before.
        Bundle extraBundle = sceneSet.getCancelResultExtras();
        if (extraBundle == null) {
            GLog.e(TAG, "[operateStateResult] skip , cause bundle is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtras(extraBundle);
        setStateResult(Activity.RESULT_OK, intent);
    }

    /**
     * 对状态结果进行处理
     */
    @Override
    public void onStateResult(int requestCode, int resultCode, Intent data) {
        super.onStateResult(requestCode, resultCode, data);
        EditorBaseState editorState = editorStateManager.getCurrentEditorState();
        // Only the GIF add-photo state receives forwarded results; every other state ignores them.
        if (editorState instanceof GifPhotoAddEditorState) {
            ((GifPhotoAddEditorState) editorState).onStateResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoadingTouch() {
        synchronized (lock) {
            // Shows the dialog at once unless manual display has been blocked through
            // loadingDialogBlocked; the static lock serializes checks across instances.
            if (loadingHelper != null && !loadingDialogBlocked) {
                loadingHelper.showDialog(0L);
                GLog.d(TAG, "onLoadingClick, show dialog.");
            }
        }
    }

    /**
     * 保存完成回调
     *
     * @param uri 保存文件的uri
     */
    public void saveFileComplete(Uri uri, Path path, Path mediaSetPath, Bitmap bitmap) {
        // A null uri returns before sharing, media syncing or setting a result, so the caller
        // receives nothing from this save.
        if (uri == null) {
            GLog.w(TAG, "saveFileComplete, uri is null!");
            return;
        }
        // Sharing starts first, then the media database sync for the single uri, then the
        // incremental cloud sync, then savedUri and the activity result are recorded.
        if (getEditorStateMenuManager().isShare()) {
            getEditorStateMenuManager().startShareImgActivity(uri);
        }
        ApiDmManager.getMediaDBSyncDM().executeUrisSync(new Uri[]{uri});
        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_edit_photo");
        savedUri = uri;
        setResult(uri, path, mediaSetPath, bitmap);
    }

    public void saveFileFail(int code) {
        // Code 0 leaves the page open. Codes 1, 2 and 3 show a toast and finish, and any other
        // code finishes without a toast.
        switch (code) {
            case 2:
                ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_collage_too_large_to_save);
                finish();
                break;
            case 1:
                ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_collage_low_memory_to_save);
                finish();
                break;
            case 3:
                ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_saving_failure);
                finish();
                break;
            case 0:
                break;
            default:
                finish();
                break;
        }
    }

    public void doTransitionWhenExitStart() {
        if (transitionView != null) {
            // Each call adds a new draw listener, so it runs only when a transition view exists.
            transitionView.getViewTreeObserver().addOnDrawListener(new PhotoDrawListener(this));
        }
    }

    public void doTransitionWhenExitEnd() {
        // Tells the scene set's transition selector that the exit transition has finished.
        sceneSet.getTransitionSelector().notifyExitTransitionFinish();
    }

    /**
     * 设置编辑结果，并更新退出动画.
     *
     * @param result       保存图片的uri
     * @param path         媒体项路径
     * @param mediaSetPath 媒体集路径
     * @param bitmap       退出动画使用的图片
     */
    public void setResult(Uri result, Path path, Path mediaSetPath, Bitmap bitmap) {
        // The result intent always carries the saved uri as data; paths, invoker, skill and chain
        // source are added only when present.
        Intent intent = new Intent();
        intent.setData(result);
        if (path != null) {
            intent.putExtra("media-item-path", path.toString());
        }
        if (mediaSetPath != null) {
            intent.putExtra("media-set-path", mediaSetPath.toString());
        }
        if (!TextUtils.isEmpty(invoker)) {
            intent.putExtra("invoker", invoker);
        }
        if (!TextUtils.isEmpty(editSkill)) {
            intent.putExtra("edit_skill", editSkill);
        }
        if (!TextUtils.isEmpty(chainFrom)) {
            intent.putExtra("chain_from", chainFrom);
        }

        //请求进入全局动画
        if (bitmap != null) {
            // The bitmap travels as a binder extra, together with the rectangle it should fill in
            // the current window, so the caller can run its own enter animation.
            IntentUtils.putBinderExtra(intent,
                    "transition_thumbnail",
                    new TransBitmapBinder(bitmap));
            Rect outRect = computeTargetRect(bitmap.getWidth(), bitmap.getHeight());
            intent.putExtra("media-item-rect", outRect);
        }
        // The result is set before any finish, so even external callers receive it.
        setStateResult(Activity.RESULT_OK, intent);

        // External launches, and lock-camera launches that are now unlocked, finish at once and
        // skip the exit-animation update.
        if (isFromExternal() || isFromExtLockCameraAndUnlockNow()) {
            finish();
            return;
        }
        if (transitionManager != null) {
            if (bitmap == null) {
                GLog.e(TAG, "updateTransitionManager bitmap is null");
                return;
            }

            if (isFromExternal() || transitionManager == null) {
                return;
            }

            if (transitionView != null) {
                // Try-with-resources closes the color management ability after its color space has
                // been adjusted onto the bitmap.
                try (IColorManagementAbility colorManagementAbility =
                        ((GalleryApplication) mPictureContext.getAndroidContext().getApplicationContext())
                                .getAppAbility(IColorManagementAbility.class)) {
                    if (colorManagementAbility != null) {
                        colorManagementAbility.adjustBitmapColorSpace(bitmap);
                    }
                }
                transitionView.setImageBitmap(bitmap);
            }
            // The source rectangle comes from the ID photo state's display bounds when available;
            // otherwise it uses the gesture animator's current drawing bounds.
            EditorBaseState editorBaseState = editorStateManager.getCurrentEditorState();
            RectF currentDrawingOutBound = null;
            if (editorBaseState instanceof EditorAiIDPhotoState) {
                currentDrawingOutBound = ((EditorAiIDPhotoState) editorBaseState).getCurrentDisplayBounds();
            }
            if (null == currentDrawingOutBound) {
                currentDrawingOutBound = gestureAnimator.getCurrentDrawingOutBound();
            }
            // The float edges are truncated toward zero by the int casts, for example a left edge
            // of 10.7 becomes 10.
            Rect rectSource = new Rect((int) currentDrawingOutBound.left, (int) currentDrawingOutBound.top, (int) currentDrawingOutBound.right, (int) currentDrawingOutBound.bottom);
            Rect rectDirection = computeTargetRect(bitmap.getWidth(), bitmap.getHeight());

            transitionManager.updateExitAnimationRect(rectSource, rectDirection);
        }
    }

    /**
     * 设置TransitionView背景色
     */
    public void setTransitionViewBgColor(int color) {
        transitionView.setBackgroundColor(color);
    }


    /**
     * Uses a container that spans the whole current window from the origin, for example
     * 0,0,1080,2400, and lets EditorImageTransition fit the target size inside it.
     */
    public final Rect computeTargetRect(int targetWidth, int targetHeight) {
        AppUiResponder.AppUiConfig appUiConfig = getAppUiConfig();
        int windowWidth = appUiConfig.getWindowWidth().getCurrent();
        int windowHeight = appUiConfig.getWindowHeight().getCurrent();
        Rect container = new Rect(0, 0, windowWidth, windowHeight);
        return EditorImageTransition.Companion.getTargetRectBySizeAndLimit(targetWidth, targetHeight, container);
    }

    public Rect queryPhotoPageVisibleRect() {
        // Only a caller that passed an invoker token, supplied a thumbnail and is not external
        // gets a rectangle; every other case returns null.
        if (invokerToken != null && previewScreenNail != null && !fromExternal) {
            return computeTargetRect(previewScreenNail.getWidth(), previewScreenNail.getHeight());
        }
        return null;
    }


    public EditorPhotoDataAdapter getEditorPhotoDataAdapter() {
        return photoDataAdapter;
    }

    public EditorStateManager getEditorStateManager() {
        return editorStateManager;
    }

    public EditorStateMenuManager getEditorStateMenuManager() {
        return editorStateMenuManager;
    }

    public PhotoEditSceneSet getSceneSet() {
        return sceneSet;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAiIDPhotoEditor() {
        return !TextUtils.isEmpty(editSkill) && PhotoEditorType.isAiIDPhotoEditor(editSkill);
    }

    public PhotoEditorView getPhotoEditorView() {
        return mPhotoEditorView;
    }

    /**
     * PhotoPageView编辑页面显示的View
     */
    public class PhotoPageView extends GLView {
        /**
         * Decided on ACTION_DOWN and kept for the rest of the gesture, so all events of one
         * gesture go to the same handler.
         */
        public boolean touchConsumed = false;
        public EditorStateManager stateManager = null;
        public RectF displayRect = new RectF();
        public boolean glNeverLayoutYet = true;

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The decision uses the outer editorStateManager, while delivery below uses
            // stateManager; onCreate sets both to the same instance.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchConsumed = (editorStateManager != null)
                        && editorStateManager.onTouchEvent(ev);
            }

            if (!touchConsumed) {
                return super.dispatchTouchEvent(ev);
            }

            // Once the down event is consumed, returning true keeps the later events of the
            // gesture coming here, where they go to the state manager.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                default:
                    break;
            }

            if (stateManager != null) {
                return stateManager.onTouchEvent(ev);
            }

            return false;
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The bounds object wraps the four layout edges for the debug log.
            GLog.d(TAG, null, new LayoutBoundsInfo(left, top, right, bottom));
            boolean updated = false;
            Rect rect = PhotoEditorUIScheme.getPreviewArea(editorStateManager.getRootView());
            // Each edge is compared separately, and any difference replaces the stored rectangle
            // with the current preview area.
            if (Float.compare(displayRect.top, rect.top) != 0
                    || Float.compare(displayRect.left, rect.left) != 0
                    || Float.compare(displayRect.right, rect.right) != 0
                    || Float.compare(displayRect.bottom, rect.bottom) != 0) {
                updated = true;
                displayRect.set(rect);
            }
            GLog.d(TAG, null, new TaskDispatchFunction(this, 17));

            // GLView 可见性：0 可见，1 不可见
            setVisibility((displayRect.width() == 0 || displayRect.height() == 0)
                    ? 1 : 0);

            // A preview-area change counts as a layout change even if the GL bounds themselves did
            // not move.
            changed |= updated;

            if (editorStateManager != null) {
                editorStateManager.dealOnLayout(changed, left, top, right, bottom);
            }
            // Cleared after the first layout; setGLNeverLayoutYet can set it again to force the
            // first-layout handling later.
            glNeverLayoutYet = false;
        }

        @Override
        public void render(GLCanvas canvas) {
            // Visibility 1 means hidden here, so a zero-sized preview area draws nothing.
            if (getVisibility() == 1) {
                return;
            }

            // The canvas state is saved and restored around the children, so their transforms do
            // not leak into later drawing.
            canvas.save();
            super.render(canvas);
            canvas.restore();
        }
    }

    public void restoreDisplayRect(boolean animated) {
        // Passes a copy, so the editor view never shares the pane's mutable rectangle.
        mPhotoEditorView.setDisplayRect(new RectF(contentView.displayRect),
                animated, 2);
    }

    /**
     * 隐藏图片的显示View
     */
    public void hideGlRootView() {
        if (glRootView != null) {
            // Alpha hides the GL view while keeping it laid out and its surface alive, unlike a
            // visibility change.
            glRootView.setAlpha(0.f);
        }
    }

    /**
     * 显示图片的显示View
     */
    public void showGlRootView() {
        if (glRootView != null) {
            glRootView.setAlpha(1.f);
        }
    }

    public void hideSystemBar() {
        if (mActivity != null) {
            mActivity.hideStatusBar();
        }
    }

    public void hideTransitionView() {
        if (null != transitionView) {
            transitionView.setVisibility(View.INVISIBLE);
        }
    }

    public void showTransitionView() {
        if (null != transitionView) {
            transitionView.setVisibility(View.VISIBLE);
        }
    }

    public void setGLNeverLayoutYet(boolean glNeverLayoutYet) {
        contentView.glNeverLayoutYet = glNeverLayoutYet;
    }

    public EditorImageTransitionManager getTransitionManager() {
        return transitionManager;
    }

    /**
     * 是否从锁屏相机相册进入，且当前已解锁
     */
    public boolean isFromExtLockCameraAndUnlockNow() {
        boolean isKeyguardLocked = KeyguardManagerUtils.isKeyguardLocked();
        // A null mediaSetPath makes equals return false, and a locked keyguard also gives false.
        boolean result = SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA.toString().equals(mediaSetPath)
                && (!isKeyguardLocked);
        LogStringHelper.appendBooleanAndLogDebug(LogMessageBuilder.newLogBuilder("isFromExtLockCameraAndUnlockNow ")
                .append(" mMediaSetPath = ").append(mediaSetPath).append(", isKeyguardLocked = ")
                .append(isKeyguardLocked).append(", result = "), result, TAG);
        return result;
    }

    public Rect getEditorConstraintDisplayRect() {
        // Super text is limited to the full current window, watermark and group photo to a
        // rectangle derived from the preview area and the current state, and every other mode to
        // the plain preview area.
        if (isSuperTextEditor()) {
            return new Rect(0, 0, mPictureContext.getActivity().getCurrentAppUiConfig().getWindowWidth().getCurrent(),
                    mPictureContext.getActivity().getCurrentAppUiConfig().getWindowHeight().getCurrent());
        }
        if (isPrivacyWatermarkEditor() || isGroupPhotoEditor()) {
            return PhotoEditorUIScheme.getDisplayRect(PhotoEditorUIScheme.getPreviewArea(
                    editorStateManager.getRootView()), editorStateManager.getCurrentEditorState());
        }
        return PhotoEditorUIScheme.getPreviewArea(editorStateManager.getRootView());
    }

    public boolean isSuperTextEditor() {
        return !TextUtils.isEmpty(editSkill) && PhotoEditorType.isSuperTextEditor(editSkill);
    }

    public Long getStartEditorTime() {
        return startEditorTime;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isFromExternal() {
        // Every call writes a debug log, including the calls made from shouldShowEnterTransition
        // and setResult.
        LogStringHelper.appendBooleanAndLogDebug(LogMessageBuilder.newLogBuilder("isFromExternal mIsFromExternal = "), fromExternal, TAG);
        return fromExternal;
    }

    public boolean shouldDisableSave() {
        LogStringHelper.appendBooleanAndLogDebug(LogMessageBuilder.newLogBuilder("<shouldDisableSave>, mIsFromMarketApp="), disableSave, TAG);
        return disableSave;
    }

    /**
     * 外部进入时，退出后跳转到大图页
     */
    public void startPhotoPage(int uriType) {
        // Nothing is started for external group photo, for non-external launches, or while sharing
        // is pending.
        final boolean isGroupPhoto = enterEditType == EnterEditType.EXTERNAL_AI_GROUP_PHOTO;
        final boolean isEnterFromExternal = fromExternal || isFromExtLockCameraAndUnlockNow();
        final boolean isShare = getEditorStateMenuManager().isShare();
        if (!isGroupPhoto && isEnterFromExternal && !isShare) {
            PictureContext pictureContext = mPictureContext;
            if (pictureContext == null) {
                GLog.e(TAG, "mPictureContext cannot be converted to Activity type , mPictureContext is null ");
                return;
            }
            // This local shadows the mActivity field and comes from the picture context checked
            // just above.
            Activity mActivity = pictureContext.getActivity();
            Intent intent = new Intent();
            int nameResId = com.oplus.gallery.basebiz.R.string.common_back;
            intent.putExtra("navigate_title_id", nameResId);

            String callingPkg = mActivity.getPackageName();
            if (!TextUtils.isEmpty(callingPkg)) {
                intent.setPackage(callingPkg);
            } else {
                intent.setPackage(ContextGetter.context.getPackageName());
            }
            // 1 opens the saved file and 0 opens the original uri; any other value starts the
            // viewer with no data.
            if (uriType == 1) {
                // 编辑出图后
                intent.setDataAndType(savedUri, "image/*");
            } else if (uriType == 0) {
                // 直接使用原uri跳转
                intent.setDataAndType(imageUri, "image/*");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An external ID photo launch opens the viewer in a new task kept out of the recents
            // list and marks its source.
            if (isAiIDPhotoEditor() && isFromExternal()) {
                GLog.d(TAG, "startPhotoPage: FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|FLAG_ACTIVITY_NEW_TASK");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("media-from", "from_ai_id_photo");
            }
            // Camera-origin launches use the brand's camera review action with no animation; all
            // others use ACTION_VIEW with slide animations.
            if ((isFromExternal() && fromCamera) || isFromExtLockCameraAndUnlockNow()) {
                intent.setAction(AppBrandConstants.Action.getACTION_REVIEW_CAMERA());
                mActivity.overridePendingTransition(0, 0);
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                mActivity.overridePendingTransition(com.support.appcompat.R.anim.coui_open_slide_enter,
                        com.oplus.gallery.photoeditor.R.anim.picture3d_open_slide_exit);
            }
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                GLog.w(TAG, "startPhotoPage: startActivity error", e);
            }
        }
    }

    public RectF getDefaultDisplayRect() {
        return new RectF(contentView.displayRect);
    }

    public GifSynthesisDataManager getGifSynthesisManager() {
        return gifSynthesisManager;
    }

    public int getShowingSystemNavBarOrGestureBarHeight() {
        return mPictureContext.getShowingSystemNavBarOrGestureBarHeight();
    }

    public Uri getDropPictureUri() {
        return dropPictureUri;
    }

    public boolean isDropPictureEdit() {
        return enterEditType == EnterEditType.EXTERNAL_DROP_PICTURE;
    }

    public boolean isContentZoomingOut() {
        // A negative left edge of the enter bounds means the content extends past the window; the
        // empty default bounds give false.
        return enterBounds.left < 0;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public final GestureAnimator getGestureAnimator() {
        return gestureAnimator;
    }

    public void handleEditComplete() {
        sceneSet.fireEditCompleteEvent();
    }

    public void handleEditCancel() {
        // The cancel result is set before the scene set's cancel event fires.
        operateStateResult();
        sceneSet.fireEditCancelEvent();
    }

    public boolean hasGLNeverLayoutYet() {
        return contentView.glNeverLayoutYet;
    }

    public AppUiResponder.AppUiConfig getAppUiConfig() {
        return mPictureContext.getCurrentAppUiConfig();
    }

    @Override
    public void focusChange(boolean hasFocus) {
        // Focus changes can arrive before onCreate, so the state manager is null-checked here as
        // in the other forwarders.
        if (editorStateManager != null) {
            editorStateManager.focusChange(hasFocus);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onSystemBarChanged(@NotNull WindowInsetsCompat windowInsets) {
        if (editorStateManager != null) {
            editorStateManager.onSystemBarChanged(windowInsets);
        }
    }
}
