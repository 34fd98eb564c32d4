/*
 * Builds and runs the gallery settings screen. The activity places one settings fragment under a
 * fixed tag, reports how long the page stays in the foreground, and passes each lifecycle event to
 * a task owner that it registers with the app's task-manage ability. In onCreatePreferences the
 * nested fragment inflates the preference tree from XML, finds each item by key, hides or removes
 * items the device config does not support, and attaches change listeners. onResume reads stored
 * values again so that changes made elsewhere appear on the page. Cloud-sync listeners and content
 * observers are registered during setup and removed in onDestroy, and onPreferenceTreeClick sends
 * jump items to other pages by router path.
 */
package com.oplus.gallery.settingpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIMenuPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.customer.feedback.sdk.FeedbackHelper;
import com.oplus.aiunit.vision.AlbumSyncSwitchListener;
import com.oplus.aiunit.vision.ConnectStatusAction;
import com.oplus.aiunit.vision.SettingActionFunction;
import com.oplus.aiunit.vision.ShareAlbumEnableAction;
import com.oplus.aiunit.vision.ToolbarLongClickListener;
import com.oplus.aiunit.vision.PageActionRunnable;
import com.oplus.gallery.addon.view.FlexibleWindowManagerWrapper;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.basebiz.permission.helper.CTAHelper;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.basebiz.uikit.activity.NaviPaddingActivitySystemBarStyle;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.api.CloudSyncChannelType;
import com.oplus.gallery.business_lib.api.ICloudSyncDM;
import com.oplus.gallery.business_lib.api.ICloudSyncProxyDM;
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils;
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener;
import com.oplus.gallery.business_lib.helper.HeifHelper;
import com.oplus.gallery.business_lib.helper.VideoAutoPlayHelper;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService;
import com.oplus.gallery.business_lib.ui.fragment.BasePreferenceWithAppbarFragment;
import com.oplus.gallery.foundation.tracing.helper.CardCaseTrackHelper;
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper;
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle;
import com.oplus.gallery.foundation.uikit.lifecycle.LocalBroadcastRegister;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.Starter;
import com.oplus.gallery.router_lib.annotations.RouterNormal;
import com.oplus.gallery.router_lib.classfactory.DefaultFactory;
import com.oplus.gallery.router_lib.meta.PostCard;
import com.oplus.gallery.settingpage.feedback.IFeedBack;
import com.oplus.gallery.settingpage.widget.preference.TipsSwitchPreference;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.ui.util.ClickUtil;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.settingslib.provider.OplusSearchHighlightUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设置界面
 */
@RouterNormal(path = "router://setting/settings_activity")
@SuppressLint("HandlerLeak")
public class SettingsActivity extends BaseActivity {

    /**
     * The fragment that fills the settingContent container. It is reused from the FragmentManager
     * when a fragment with the tag already exists, for example after the activity is recreated;
     * otherwise onCreate creates a new one.
     */
    public SettingFragment settingFragment;

    /**
     * Takes each activity lifecycle event through setLifeCycleEvent. It is registered with the
     * task-manage ability in onCreate and unregistered in onDestroy, so it sees every event
     * between those two calls.
     */
    public final SettingLoadTaskOwner taskOwner = new SettingLoadTaskOwner();

    @NotNull
    @Override
    public ActivitySystemBarStyle getSystemBarStyle() {
        // Each call returns a new style object bound to this activity.
        return new NaviPaddingActivitySystemBarStyle(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.oplus.gallery.basebiz.R.layout.base_activity_common_fragment_layout);

        // The tag is looked up first so that a fragment the system restored is kept rather than a
        // second one being stacked. The replace call below uses the same tag, which leaves exactly
        // one settings fragment in the container.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (fm.findFragmentByTag("SETTINGS_FRAGMENT") != null) {
            settingFragment = (SettingFragment) fm.findFragmentByTag("SETTINGS_FRAGMENT");
        } else {
            settingFragment = new SettingFragment();
        }
        // The intent extras become the fragment arguments, which is where the fragment later reads
        // "open_setting_from_gallery" and the search-highlight data.
        settingFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(com.oplus.gallery.basebiz.R.id.settingContent, settingFragment, "SETTINGS_FRAGMENT");
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved; if that happens, this transaction may be missing when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // The activity is passed inside a weak reference, so the tracking helper does not keep it
        // alive.
        LaunchExitPopupTrackHelper.trackSendEnterGallerySetting(new WeakReference<>(this));

        // The event is set before registration, so the owner already holds ON_CREATE when the
        // ability first receives it.
        taskOwner.setLifeCycleEvent(Lifecycle.Event.ON_CREATE);
        // Both onCreate and onDestroy check the application context with instanceof; under any
        // other application type no ability is looked up and the owner is never registered.
        if (getApplicationContext() instanceof GalleryApplication) {
            ITaskManageAbility iTaskManageAbility = ((GalleryApplication) getApplicationContext())
                    .getAppAbility(ITaskManageAbility.class);
            if (iTaskManageAbility != null) {
                iTaskManageAbility.register(taskOwner);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the feedback SDK's request listener by passing null, so no listener stays
        // attached after the page is gone.
        FeedbackHelper.setRequestMadeListener(null);

        // Mirrors onCreate: the owner records ON_DESTROY and is then unregistered from the same
        // ability.
        taskOwner.setLifeCycleEvent(Lifecycle.Event.ON_DESTROY);
        if (getApplicationContext() instanceof GalleryApplication) {
            ITaskManageAbility iTaskManageAbility = ((GalleryApplication) getApplicationContext())
                    .getAppAbility(ITaskManageAbility.class);
            if (iTaskManageAbility != null) {
                iTaskManageAbility.unregister(taskOwner);
            }
        }
    }

    /**
     * Wall-clock milliseconds at the last onResume; 0 means no foreground interval is open.
     * onPause sends the elapsed time and resets the value, so a pause with no resume before it
     * sends nothing. Example: resumed at 10,000 and paused at 12,500, it reports 2,500 ms for
     * "setting_page".
     */
    public long foregroundStartTime = 0;

    @Override
    public void onPause() {
        super.onPause();
        if (foregroundStartTime > 0) {
            LaunchExitPopupTrackHelper.trackSendPageForegroundTime(
                    "setting_page", System.currentTimeMillis() - foregroundStartTime);
            foregroundStartTime = 0;
        }
        taskOwner.setLifeCycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new interval and overwrites any earlier start time.
        foregroundStartTime = System.currentTimeMillis();
        taskOwner.setLifeCycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        taskOwner.setLifeCycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        taskOwner.setLifeCycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * Base class for change listeners. onPreferenceChange is final, so a subclass implements only
     * onPreferenceChanged and gets the click throttle automatically.
     */
    public static abstract class PreferenceChangeListener<T> implements Preference.OnPreferenceChangeListener {

        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            // When ClickUtil rejects the click as too fast, returning false keeps the preference's
            // old value and onPreferenceChanged is never called.
            if (!ClickUtil.clickable()) {
                return false;
            }
            // The cast is unchecked because T is erased at runtime. T must therefore match the
            // value the preference emits, for example Boolean for a switch; a mismatch shows up
            // only where the subclass uses the value.
            return onPreferenceChanged(preference, (T) newValue);
        }

        /**
         * 在此方法内处理Preference改变事件
         *
         * @param preference preference
         * @param newValue   新的值
         * @return 是否更改SharedPreference的值.
         */
        public abstract boolean onPreferenceChanged(Preference preference, T newValue);
    }

    /**
     * The settings preference fragment. It also registers itself as a SharedPreferences change
     * listener, but its callback for that is empty.
     */
    public static class SettingFragment extends BasePreferenceWithAppbarFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        public static final int DEFAULT_VALUE = 0;

        public PreferenceScreen preferenceScreen;
        public COUIMenuPreference editorSavePref;
        public COUIPreferenceCategory sendingCategory;
        public COUIPreferenceCategory browserCategory;
        public COUISwitchPreference shareAlbumPref;
        public COUISwitchPreference videoAutoPlayPref;
        public COUISwitchPreference openNetworkPref;
        public TipsSwitchPreference intelliFuncPref;
        /**
         * Set after the first search-highlight pass in onResume, so highlighting runs only once
         * per fragment instance.
         */
        public boolean highlighted;
        /**
         * Holds a helper only when that helper reports support; otherwise it stays null, and
         * onStart and onDestroy check for null before using it.
         */
        public IntelliFuncSwitchHelper intelliFuncHelper = null;
        /**
         * Created at most once in onCreatePreferences and registered on the shared album URI;
         * onDestroy unregisters it.
         */
        public ContentObserver shareAlbumObserver;
        /**
         * Tip text loaded from a string resource in onCreatePreferences and passed to
         * checkAndShowShareAlbumTip in refreshShareAlbumPref and onDestroy.
         */
        public String shareAlbumTip = "";
        /**
         * Read from the "open_setting_from_gallery" argument, default false; getTitle uses it to
         * choose between the settings title and the app name.
         */
        public Boolean openFromGallery = false;
        public COUIToolbar toolbar;
        public COUISwitchPreference safeBoxPref;

        public COUISwitchPreference seniorPickedPref;

        public TipsSwitchPreference cardCasePref;

        public COUIJumpPreference localHdrPref;

        public COUIMenuPreference photosSortPref;
        public COUIJumpPreference feedbackPref;

        /**
         * Fetched in onCreatePreferences when a context exists, and closed with
         * IOUtils.closeQuietly in onDestroy.
         */
        public ISettingsAbility settingsAbility = null;

        /**
         * Both listeners are final, so the same instances that were registered can later be
         * unregistered, whether on a channel change or in onDestroy.
         */
        public final OnCloudSwitchListener cloudSwitchListener = new AlbumSyncSwitchListener(this);
        public final Function0<Unit> connectStatusListener = new ConnectStatusAction(this, 0);
        // The channel that holds the switch and connect-status listeners.
        public ICloudSyncDM statusChannel = null;
        /**
         * After a channel change, the switch and connect-status listeners move from the previous
         * channel to whatever getCloudSyncDM forwards to now.
         */
        public final ICloudSyncProxyDM.ChannelChangeListener channelChangeListener = new ICloudSyncProxyDM.ChannelChangeListener() {
            @Override
            public void onChannelChanged(@Nullable CloudSyncChannelType oldChannel, @Nullable CloudSyncChannelType newChannel) {
                // statusChannel must hold the channel the listeners were last registered on. It is
                // set before the first registration in onCreatePreferences and refreshed here
                // before the new registration, so the next change unregisters from the right
                // channel.
                statusChannel.unregisterSwitchListener(cloudSwitchListener);
                statusChannel.unregisterConnectStatusListener(connectStatusListener);
                statusChannel = ApiDmManager.getCloudSyncDM().getCloudSyncChannel();
                ApiDmManager.getCloudSyncDM().registerSwitchListener(cloudSwitchListener);
                ApiDmManager.getCloudSyncDM().registerConnectStatusListener(connectStatusListener);
            }
        };

        /**
         * Setup runs in a fixed order: inflate the XML, then set up each item in turn, read the
         * arguments and tip text, and finally register the cloud-sync broadcast and listeners.
         * Later steps depend on the fields that earlier steps fill.
         */
        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            super.onCreatePreferences(bundle, s);

            Context context = getContext();
            if (context != null) {
                // Unlike the activity, this code casts the application context to
                // GalleryApplication without an instanceof check.
                settingsAbility = ((GalleryApplication) context.getApplicationContext()).getAppAbility(ISettingsAbility.class);
            }

            // The XML must be added before any findPreference call, because every later lookup
            // searches this tree by key.
            addPreferencesFromResource(R.xml.setting_album_settings);
            preferenceScreen = getPreferenceScreen();
            if (preferenceScreen != null) {
                SharedPreferences preferences = preferenceScreen.getSharedPreferences();
                if (preferences != null) {
                    // Registers this fragment for changes to the screen's SharedPreferences; its
                    // callback does nothing, and each item reacts through its own change listener
                    // instead.
                    preferences.registerOnSharedPreferenceChangeListener(this);
                }
            }

            // 初始化发送相关项
            sendingCategory = (COUIPreferenceCategory) preferenceScreen.findPreference("pref_category_key_sending");
            // Both categories are kept in fields so that later steps can remove the
            // compatible-format item and the HDR item from them.
            browserCategory = (COUIPreferenceCategory) preferenceScreen.findPreference("pref_category_key_browser");

            // 初始化云帐号
            updateCloudSyncPref();

            // 初始化共享相册
            shareAlbumPref = (COUISwitchPreference) findPreference("pref_key_share_album");
            if (shareAlbumPref == null) {
                GLog.e("SettingsActivity", "initShareAlbumPref is null !");
            } else {
                // Called on the cloud-sync manager before the shared album switch is observed and
                // refreshed.
                ApiDmManager.getCloudSyncDM().checkAllowShowEntrance();
                // 初始化监听共享相册开关变化的监听器用于刷新共享相册开关状态
                if (shareAlbumObserver == null) {
                    // The handler runs on the main looper, so the observer's onChange is delivered
                    // on the UI thread, where the preference is updated.
                    shareAlbumObserver = new CloudSyncObserver(this, new Handler(Looper.getMainLooper()));
                    // A failure while getting the URI or registering is logged and setup
                    // continues. The field stays set, so onDestroy still tries to unregister it.
                    try {
                        Activity activity = getActivity();
                        Uri uri = ApiDmManager.getSharedSyncDM().getSharedAlbumUri();
                        // notifyForDescendants is false, so only changes to exactly this URI
                        // trigger the observer; with a null activity or URI nothing is registered.
                        if (activity != null && uri != null) {
                            activity.getContentResolver().registerContentObserver(uri, false, shareAlbumObserver);
                        }
                    } catch (Exception e) {
                        GLog.e("SettingsActivity", "initShareAtlasObserver error:", e);
                    }
                }

                // Sets visibility, enabled state, checked state and summary from the sync managers
                // before the change listener is attached.
                refreshShareAlbumPref();
                shareAlbumPref.setOnPreferenceChangeListener(new ShareAlbumPermissionListener(this));
            }

            // The compatible-format item is kept when HEIF conversion or HDR transform is
            // supported, or when both codec flags are true; it is removed only when all of these
            // fail. Example: no HEIF, no HDR transform, decode true, encode false means it is
            // removed.
            if (!HeifHelper.isHeifConvertEnable() && !FeatureUtils.isSupportHdrTransform()) {
                Boolean isSupportDecodeDolby = ConfigAbilityWrapper.getBoolean("is_support_dolby_decode", false, false);
                Boolean isSupportEncodeDolby = ConfigAbilityWrapper.getBoolean("is_support_dolby_encode", false, false);
                // Boolean.TRUE.equals treats a null result the same as false.
                if (!Boolean.TRUE.equals(isSupportDecodeDolby) || !Boolean.TRUE.equals(isSupportEncodeDolby)) {
                    // 设备不支持HEIF和HDR转码且杜比编解码，移除兼容格式项
                    if (sendingCategory != null) {
                        // removePreferenceRecursively also searches nested groups under the
                        // category for the key.
                        sendingCategory.removePreferenceRecursively("pref_key_compatible_formats");
                        GLog.d("SettingsActivity", "initCompatibleFormatCategory, remove compatible format category because the" +
                                " device does not support heif and HDR transcoding and Dolby codec");
                    }
                }
            }

            // The lookup runs only while the field is unset, so a preference found earlier is
            // reused.
            if (videoAutoPlayPref == null) {
                videoAutoPlayPref = (COUISwitchPreference) findPreference("pref_video_auto_play_key");
            }
            if (videoAutoPlayPref != null) {
                // The initial state comes from VideoAutoPlayHelper with needSave false, so the
                // switch only shows the value and nothing is written back.
                updateVideoAutoPlayPref(VideoAutoPlayHelper.INSTANCE.isVideoAutoPlay(), false);
                videoAutoPlayPref.setOnPreferenceChangeListener(new AutoPlayChangeListener(this));
            }

            // When the feature flag is off, nothing here changes the item, which stays as the XML
            // declares it; it is made visible only on the supported path and only on its first
            // lookup.
            if (!ConfigAbilityWrapper.getBoolean("feature_is_support_senior_picked", false, false)) {
                GLog.i("SettingsActivity", "do not support show senior picked photos");
            } else {
                if (seniorPickedPref == null) {
                    seniorPickedPref = (COUISwitchPreference) findPreference("pref_show_senior_picked_key");
                    if (seniorPickedPref != null) {
                        seniorPickedPref.setVisible(true);
                    }
                }
                if (seniorPickedPref != null) {
                    // The stored "show_senior_picked" flag defaults to true, so the switch starts
                    // checked when nothing has been stored.
                    seniorPickedPref.setChecked(ConfigAbilityWrapper.getBoolean(
                            "show_senior_picked",
                            true,
                            true));
                    seniorPickedPref.setOnPreferenceChangeListener(new SeniorPickedChangeListener(this));
                }
            }

            // The listener is attached only on first lookup; when the field is already set, only
            // the displayed order is refreshed.
            if (photosSortPref == null) {
                photosSortPref = (COUIMenuPreference) findPreference("pref_key_photos_sort");
                if (photosSortPref != null) {
                    photosSortPref.setOnPreferenceChangeListener(new PhotoSortOrderListener(this));
                    updatePhotosSortPref();
                }
            } else {
                updatePhotosSortPref();
            }

            // The card-case item is set up only when the feature is supported; otherwise
            // cardCasePref stays null and updateCardCaseSwitch returns early.
            if (FeatureUtils.isSupportCardCase()) {
                TipsSwitchPreference cardCase = (TipsSwitchPreference) findPreference("pref_card_case_key");
                if (cardCase != null) {
                    cardCasePref = cardCase;
                    boolean isChecked;
                    Context context1 = getContext();
                    // The switch is checked only when a context exists and CardCaseUtils reports
                    // the switch as on; a null context gives unchecked.
                    isChecked = (context1 != null) && CardCaseUtils.isTurnOnCardCaseSwitch(context1);
                    cardCase.setTipsContent(R.string.setting_card_case_tip_summary);
                    cardCase.setChecked(isChecked);
                    // The summary text differs by region: one string for the CN region flag and
                    // another for all other regions.
                    if (FeatureUtils.isRegionCN()) {
                        cardCase.setSummary(R.string.settings_pref_card_case_summary);
                    } else {
                        cardCase.setSummary(R.string.settings_pref_card_case_summary_export);
                    }
                    cardCase.setVisible(true);
                    cardCase.setOnPreferenceChangeListener(new CardCaseChangeListener(this));
                }
            }

            if (localHdrPref == null) {
                localHdrPref = (COUIJumpPreference) findPreference("pref_key_local_hdr_settings");
            }
            if (localHdrPref != null) {
                // The HDR jump item is removed only when local HDR and ultra HDR are both
                // unsupported; if either flag is true, the item stays.
                boolean isSupportLocalHdr = ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr",
                        false,
                        false);
                boolean isSupportUltraHdr = ConfigAbilityWrapper.getBoolean("feature_is_support_ultra_hdr",
                        false,
                        false);
                if (!isSupportLocalHdr && !isSupportUltraHdr) {
                    // 设备不支持本地HDR和Ultra HDR，移除HDR设置项
                    if (browserCategory != null) {
                        browserCategory.removePreference(localHdrPref);
                    }
                }
            }

            // Unlike the other items, this one is looked up again on every call and has no guard
            // on the field being already set.
            editorSavePref = (COUIMenuPreference) findPreference("pref_key_editor_save_mode");
            if (editorSavePref == null) {
                GLog.w("SettingsActivity", "[initEditorSavePref] editor save preference is null");
            } else {
                editorSavePref.setOnPreferenceChangeListener(new EditorSaveModeListener(this));
                // updateEditorSavePref needs a live activity and returns early without one, so the
                // assignment may first appear on the next onResume.
                updateEditorSavePref();
            }

            safeBoxPref = (COUISwitchPreference) findPreference("pref_key_safe_box_album");
            if (safeBoxPref != null) {
                // The switch state is set from the stored preference and config before the
                // listener is attached.
                updateSafeBoxPref();
                safeBoxPref.setOnPreferenceChangeListener(new SafeBoxAlbumChangeListener(this));
            }

            // 初始化「是否开启 智能推荐强化处理结果」项
            intelliFuncPref = (TipsSwitchPreference) findPreference("pref_key_intelligent_editing_recommendation");
            if (intelliFuncPref == null) {
                GLog.e("SettingsActivity", "[initIntelliFuncPref] mOpenIntelliFuncPreference is null !");
            } else {
                intelliFuncPref.setTipsContent(R.string.setting_pref_intelligent_editing_recommendation_tip_summary);
                // 注入开关数据处理
                if (getContext() == null) {
                    GLog.e("SettingsActivity", "[initIntelliFuncPref] can't init because context is null");
                } else {
                    // The helper is built with the activity. It is kept and the item shown only if
                    // isSupport is true; otherwise the helper is discarded and the item stays as
                    // declared.
                    IntelliFuncSwitchHelper helper = new IntelliFuncSwitchHelper(getActivity());
                    if (helper.isSupport()) {
                        intelliFuncHelper = helper;
                        intelliFuncPref.setVisible(true);
                        helper.setOnSwitch(new SettingActionFunction(this, 0));
                        intelliFuncPref.setOnPreferenceChangeListener(new IntelligentEditorRecommendListener(this, helper));
                    }
                }
            }

            // 初始化反馈开关
            feedbackPref = findPreference("pref_key_feedback");
            // The feedback item is shown unless the "is_region_us" config flag is true.
            if (feedbackPref != null && !ConfigAbilityWrapper.getBoolean("is_region_us")) {
                feedbackPref.setVisible(true);
            }
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Without arguments the field keeps its initial false.
                openFromGallery = arguments.getBoolean("open_setting_from_gallery", false);
            }
            shareAlbumTip = getString(R.string.setting_tip_share_album_open);
            Context currentContext = getContext();
            // With no context, neither the broadcast registration nor any cloud-sync listener
            // below is set up, and statusChannel stays null.
            if (currentContext == null) {
                GLog.d("SettingsActivity", "registerCloudFuncChangeListener: context is null");
            } else {
                // Builds a local broadcast registration for the cloud-sync function-change action.
                // It is tied to this fragment's lifecycle with state RESUMED, and the action
                // passed to withCheck is the same as the filter's.
                new LocalBroadcastRegister.Builder(
                        currentContext,
                        getLifecycle(),
                        Lifecycle.State.RESUMED,
                        new IntentFilter("com.oplus.gallery.cloudsync.function.change")).withCheck("com.oplus.gallery.cloudsync.function.change",
                       new SettingActionFunction(this, 1)).build()
                        .register();
                // The current channel is saved before the listeners are registered, so that
                // channelChangeListener later unregisters them from this same channel.
                statusChannel = ApiDmManager.getCloudSyncDM().getCloudSyncChannel();
                ApiDmManager.getCloudSyncDM().registerSwitchListener(cloudSwitchListener);
                ApiDmManager.getCloudSyncDM().registerConnectStatusListener(connectStatusListener);
                // The channel-change listener is registered last, after statusChannel is set,
                // because onChannelChanged reads that field.
                ApiDmManager.getCloudSyncDM().registerChannelChangeListener(channelChangeListener);
            }
        }

        /**
         * Undoes the registrations made in onCreatePreferences and updateOpenNetworkPref, then
         * closes the settings ability and destroys the helper.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            // The observer is non-null only if onCreatePreferences created it; exceptions from
            // unregistering are logged and teardown continues.
            if (shareAlbumObserver != null) {
                try {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.getContentResolver().unregisterContentObserver(shareAlbumObserver);
                    }
                } catch (Exception e) {
                    GLog.e("SettingsActivity", "unregisterShareAlbumObserver error:", e);
                }
            }
            // The channel-change listener is removed first, so a later channel change no longer
            // re-registers the other two listeners.
            ApiDmManager.getCloudSyncDM().unregisterChannelChangeListener(channelChangeListener);
            ApiDmManager.getCloudSyncDM().unregisterConnectStatusListener(connectStatusListener);
            ApiDmManager.getCloudSyncDM().unregisterSwitchListener(cloudSwitchListener);
            // Passes true here, whereas refreshShareAlbumPref passes false when the switch turns
            // on.
            ApiDmManager.getCloudSyncDM().checkAndShowShareAlbumTip(shareAlbumTip, true);
            IOUtils.closeQuietly(settingsAbility);
            NetworkPermissionManager.INSTANCE.unregisterSPObserver(getContext(), networkObserver);
            if (intelliFuncHelper != null) {
                intelliFuncHelper.destroy();
            }
        }

        /**
         * Registered in onCreatePreferences but empty; stored values reach the page through
         * onResume and the per-item listeners instead.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        }

        /**
         * Returns the common settings title when the page was opened from the gallery, otherwise
         * the app name.
         */
        @Override
        public String getTitle() {
            if (openFromGallery) {
                return getString(com.oplus.gallery.basebiz.R.string.common_settings);
            }
            return getString(com.oplus.gallery.basebiz.R.string.common_app_name);
        }

        /**
         * Every branch, including the default one, returns false, so no click is ever reported as
         * handled here. Jump items open their pages by router path through
         * Starter.ActivityStarter.
         */
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            String clickedKey = preference.getKey();
            GLog.v("SettingsActivity", "onPreferenceTreeClick, clickedKey = " + clickedKey);
            // requireNonNull throws NullPointerException if a clicked preference has no key.
            switch (Objects.requireNonNull(clickedKey)) {
                case "pref_key_security_share_send":
                    new Starter.ActivityStarter(this, new Bundle(), new PostCard("router://setting/open_security_activity"),
                            null, null, true, true, null).start();
                    return false;
                case "pref_key_auto_sync_2":
                    // When no activity is attached, the error is only logged and neither the
                    // cloud-sync settings page nor the tracking call runs.
                    if (getActivity() != null) {
                        ApiDmManager.getCloudSyncDM().gotoCloudSyncSettings(getActivity(), null, false);
                        SettingTrackHelper.trackEnterPage();
                    } else {
                        GLog.e("SettingsActivity", "gotoCloudSyncSettings, activiti is null.");
                    }
                    return false;
                case "pref_key_privacy":
                    new Starter.ActivityStarter(this, new Bundle(), new PostCard("router://setting/privacy"), null, null, true, false, null)
                            .start();
                    return false;
                case "pref_key_about":
                    new Starter.ActivityStarter(this, new Bundle(), new PostCard("router://setting/settings_about_activity"), null, null, true, false, null)
                            .start();
                    return false;
                case "pref_key_feedback":
                    // Without an activity, the method returns before starting feedback and before
                    // tracking.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return false;
                    }
                    // The IFeedBack component is taken from the router's component center using
                    // DefaultFactory, then given the activity to start the feedback flow.
                    RouterManager.getComponentCenter()
                            .getComponent(IFeedBack.class, DefaultFactory.INSTANCE)
                            .startFeedback(activity);
                    SettingTrackHelper.trackFeedBack();
                    return false;
                case "pref_third_party_information_key":
                    new Starter.ActivityStarter(this, new Bundle(), new PostCard("router://setting/third_party_info_sharing"), null, null, true, false, null).start();
                    return false;
                case "pref_collection_of_personal_information_key":
                    new Starter.ActivityStarter(this,
                            new Bundle(),
                            new PostCard("router://setting/collection_of_personal_collect_info"),
                            null,
                            null,
                            true,
                            false,
                            null).start();
                    return false;
                case "pref_key_compatible_formats":
                    new Starter.ActivityStarter(this, new Bundle(), new PostCard("router://setting/compatible_format_activity"), null, null, true, true, null)
                            .start();
                    return false;
                case "pref_key_local_hdr_settings":
                    new Starter.ActivityStarter(this, new Bundle(), new PostCard("router://setting/settings_hdr_image_activity"), null, null, true, true, null).start();
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onResume() {
            // Reads again the values that may change while the page is in the background: sort
            // order, network use, video auto-play, safe box, editor save mode and senior picked.
            super.onResume();
            updatePhotosSortPref();
            updateOpenNetworkPref(NetworkPermissionManager.isUseOpenNetwork());
            updateVideoAutoPlayPref(VideoAutoPlayHelper.INSTANCE.isVideoAutoPlay(), false);
            // The list background is set to transparent on every resume.
            getListView().setBackgroundColor(Color.TRANSPARENT);
            if (!highlighted) {
                // Uses the fragment arguments to highlight the preference a search pointed to; the
                // flag limits this to the first resume.
                OplusSearchHighlightUtils.highlightPreference(preferenceScreen, getListView(), getArguments());
                highlighted = true;
            }
            if (safeBoxPref != null) {
                // Safe box visibility follows the feature flag on each resume;
                // setPreferenceVisible also hides the parent category when no other item in it is
                // visible.
                boolean enabled = ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album", false, false);
                setPreferenceVisible(safeBoxPref, enabled);
                updateSafeBoxPref();
            }
            updateEditorSavePref();
            // The senior-picked flag is read again with save false, so the switch is updated
            // without writing anything.
            final boolean isSeniorPickEnabled = ConfigAbilityWrapper.getBoolean(
                    "show_senior_picked",
                    true,
                    true);
            updateShowSeniorPickedPref(isSeniorPickEnabled, false);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The onStart call is forwarded only when a supported helper was kept.
            if (intelliFuncHelper != null) {
                intelliFuncHelper.onStart();
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            toolbar = getToolbar();
            // The toolbar long-click listener is attached only in debug builds.
            if (GProperty.DEBUG) {
                toolbar.setOnLongClickListener(new ToolbarLongClickListener(this, 4));
            }
            // Sets the icon from the current configuration; onConfigurationChanged repeats this
            // with the new one.
            updateNavigationIcon(getResources().getConfiguration());
        }

        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            updateNavigationIcon(newConfig);
        }

        /**
         * Shows the cancel icon when the window suits a flexible activity and the back arrow
         * otherwise. It does nothing until onViewCreated has set toolbar.
         */
        public final void updateNavigationIcon(Configuration newConfig) {
            if (toolbar != null) {
                boolean isFloatingActivity = FlexibleWindowManagerWrapper.isFlexibleActivitySuitable(newConfig);
                if (isFloatingActivity) {
                    toolbar.setNavigationIcon(com.oplus.gallery.basebiz.R.drawable.base_cancel_drawable);
                } else {
                    toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow);
                }
            }
        }

        /**
         * A positive order maps to the "display_down" string and any other order to "display_top".
         * The same text is used both as the displayed assignment and as the menu value.
         */
        public final void updatePhotosSortPref() {
            if (photosSortPref != null) {
                boolean isOrderPositive = ApiDmManager.getSettingDM().isPositiveOrder();
                String orderTitle;
                if (isOrderPositive) {
                    orderTitle = getString(R.string.settings_photos_display_down);
                } else {
                    orderTitle = getString(R.string.settings_photos_display_top);
                }
                photosSortPref.setAssignment(orderTitle);
                photosSortPref.setValue(orderTitle);
            }
        }

        /**
         * First chooses the category and item titles, then sets the item's visibility, and when
         * cloud service is supported also sets the open or closed assignment.
         */
        public final void updateCloudSyncPref() {
            GLog.d("SettingsActivity", "updateCloudSyncPref");

            COUIJumpPreference autoSyncPreference = (COUIJumpPreference) findPreference("pref_key_auto_sync_2");
            if (autoSyncPreference == null) {
                GLog.w("SettingsActivity", "initCloudSyncPref: autoSyncPreference is null.");
                return;
            }
            final int defaultStringId = R.string.setting_category_cloud_sync_title;
            final int defaultPrefId = R.string.setting_sync_pref_auto_upload_title;
            int categoryTitleId = defaultStringId;
            int autoUploadId = defaultPrefId;
            COUIPreferenceCategory cloudSyncCategory = findPreference("pref_category_key_cloud_sync");
            Preference cloudSyncPreference = findPreference("pref_key_auto_sync_2");
            final ICloudSyncProxyDM cloudSyncProxyDM = ApiDmManager.getCloudSyncDM();
            // The alternate titles are used only when cloud service is supported and the channel
            // flag is true; a null flag counts as false.
            if (cloudSyncProxyDM.isSupportCloudService() && Boolean.TRUE.equals(cloudSyncProxyDM.isGoogleChannel())) {
                autoUploadId = com.oplus.gallery.framework.datatmp.R.string.google_cloud_setting_title;
                categoryTitleId = com.oplus.gallery.framework.datatmp.R.string.google_cloud_setting_auto_sync;
            }
            if (cloudSyncCategory != null) {
                cloudSyncCategory.setTitle(categoryTitleId);
            }
            if (cloudSyncPreference != null) {
                cloudSyncPreference.setTitle(autoUploadId);
            }

            // Hiding the item through setPreferenceVisible also hides its category if nothing else
            // in it is visible.
            if (!ApiDmManager.getCloudSyncDM().isSupportCloudService()) {
                setPreferenceVisible(autoSyncPreference, false);
            } else {
                setPreferenceVisible(autoSyncPreference, true);
                boolean isPermissionGranted = ApiDmManager.getCloudSyncDM().isPermissionGranted();
                // With permission granted the sync state is always shown. Without it, the state is
                // shown only when the "is_region_cn" flag and the channel check on the cloud-sync
                // manager are both true.
                boolean showSyncState = isPermissionGranted;

                // 未授权时，仅国内地区的 Heytap 渠道显示同步开关状态
                if (!isPermissionGranted) {
                    showSyncState = ConfigAbilityWrapper.getBoolean("is_region_cn", false, false)
                            && ApiDmManager.getCloudSyncDM().isHeytapChannel();
                }

                // Stays null when the state is not shown, so no open or closed text appears on the
                // item.
                String assignment = null;
                if (showSyncState) {
                    if (ApiDmManager.getCloudSyncDM().isAlbumSyncSwitchOpen()) {
                        assignment = getResources().getString(R.string.setting_sync_open);
                    } else {
                        assignment = getResources().getString(R.string.setting_sync_closed);
                    }
                }
                int stateResId = R.color.setting_sync_state;
                final Activity activity = getActivity();
                if (activity != null) {
                    stateResId = COUIContextUtil.getAttrColor(activity,
                            com.oplus.gallery.foundation.ui.R.attr.gColorPrimaryText, R.color.setting_sync_state);
                }
                SpannableString spanText = new SpannableString("");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(stateResId);
                spanText.setSpan(foregroundColorSpan, 0, spanText.length(), 0);
                autoSyncPreference.setAssignment(assignment);
                autoSyncPreference.setSummary(spanText);
            }
        }

        /**
         * The runnable is posted to the UI thread and skipped when the activity is missing,
         * finishing or destroyed, so this method can be called from any thread.
         */
        public final void refreshCloudSyncPref() {
            PageActionRunnable runnable = new PageActionRunnable(this, 15);
            final Activity activity = this.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.runOnUiThread(runnable);
        }

        /**
         * Showing an item always shows its parent. Hiding an item hides the parent only if no
         * child stays visible. Example: in a category of three, hiding the last visible item hides
         * the category; if one other item is still visible, the category stays.
         */
        public final void setPreferenceVisible(Preference preference, boolean visible) {
            if (preference == null) {
                return;
            }
            preference.setVisible(visible);
            PreferenceGroup category = preference.getParent();
            if (category == null) {
                return;
            }
            if (visible) {
                category.setVisible(true);
            } else {
                // 分组内没有可见项时隐藏分组
                int count = category.getPreferenceCount();
                boolean canShow = false;
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Preference p = category.getPreference(i);
                        if (p.isVisible()) {
                            canShow = true;
                            break;
                        }
                    }
                }
                category.setVisible(canShow);
            }
        }

        /**
         * On the first call the switch is looked up and networkObserver registered. The switch is
         * then set from isAgreement while networkPrefListening is false, and the listener ignores
         * changes while that flag is false.
         */
        public final void updateOpenNetworkPref(boolean isAgreement) {
            if (openNetworkPref == null) {
                openNetworkPref = (COUISwitchPreference) findPreference("pref_key_open_network");
                NetworkPermissionManager.INSTANCE.registerNetworkSwitchObserver(getContext(), networkObserver);
            }
            if (openNetworkPref != null) {
                networkPrefListening = false;
                openNetworkPref.setChecked(isAgreement);
                networkPrefListening = true;
            }

            if (openNetworkPref != null) {
                // A new listener object replaces the previous one on every call, including each
                // call made from networkObserver.
                openNetworkPref.setOnPreferenceChangeListener(new PreferenceChangeListener<Boolean>() {
                    @Override
                    public boolean onPreferenceChanged(Preference preference, Boolean newValue) {
                        // Returning false stops the framework from storing newValue. The listener
                        // instead reads the stored state, flips it and sets the switch itself.
                        // Example: stored true means the switch becomes unchecked, false is
                        // stored, and false is tracked.
                        if (networkPrefListening) {
                            boolean isAgreement = NetworkPermissionManager.isUseOpenNetwork();
                            // When turning the switch off from an on state with no CTA history
                            // recorded, the history flag is set to true.
                            if (!CTAHelper.isHasShowCTAHistory() && isAgreement) {
                                CTAHelper.setHasShowCTAHistory(true);
                            }
                            if (openNetworkPref != null) {
                                networkPrefListening = false;
                                openNetworkPref.setChecked(!isAgreement);
                                NetworkPermissionManager.setUseOpenNetwork(!isAgreement);
                                Context context = getContext();
                                if (context != null) {
                                    // Runs only when network use is being turned on: it notifies
                                    // the network-permission URI and schedules the geo-cache job.
                                    if (!isAgreement) {
                                        Uri uri = CTAHelper.getNetWorkPermissionNotifyUri();
                                        context.getContentResolver().notifyChange(uri, null);
                                        GeoCacheService.scheduleJob(context);
                                    }
                                    SettingTrackHelper.trackNetConnect(!isAgreement);
                                }
                            }
                            networkPrefListening = true;
                        }
                        return false;
                    }
                });
            }
        }

        /**
         * The switch is checked when the stored "pref_key_safe_box_album" value is true or the
         * "show_safe_box_album" config is true (default true); it is unchecked only when both are
         * false.
         */
        public final void updateSafeBoxPref() {
            SharedPreferences preference = safeBoxPref.getSharedPreferences();
            boolean enabled = false;
            if (preference != null) {
                enabled = preference.getBoolean("pref_key_safe_box_album", false);
            }
            enabled = enabled || ConfigAbilityWrapper.getBoolean("show_safe_box_album", true, true);
            safeBoxPref.setChecked(enabled);
        }

        /**
         * 更新显示精选照片开关
         *
         * @param showSenior 开启关闭值
         * @param save       是否需要持久化保存
         */
        public final void updateShowSeniorPickedPref(boolean showSenior, boolean save) {
            // With save true, the value is written through the settings ability before the switch
            // is touched, so the write happens even when the switch preference is missing.
            if (save) {
                ISettingsAbility ability = ((GalleryApplication) ContextGetter.context)
                        .getAppAbility(ISettingsAbility.class);
                if (ability != null) {
                    ability.setShowSeniorPickedEnable(showSenior);
                }
            }
            if (seniorPickedPref == null) {
                GLog.e("SettingsActivity", "updateShowSeniorPickedPref empty preference");
                return;
            }
            seniorPickedPref.setChecked(showSenior);
        }

        /**
         * Needs a live activity and the menu item; without either it logs and returns, leaving the
         * displayed value unchanged.
         */
        public final void updateEditorSavePref() {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                GLog.w("SettingsActivity", "[updateEditorSavePref] activity is not alive");
                return;
            }
            if (editorSavePref == null) {
                GLog.w("SettingsActivity", "[updateEditorSavePref] editor save preference is null");
                return;
            }

            String assignment;
            if (ConfigAbilityWrapper.getBoolean("feature_is_sell_mode")) {
                assignment = activity.getResources().getString(R.string.setting_pref_editor_save_mode_new);
                editorSavePref.setEnabled(false);
            } else {
                // Maps the stored mode: 0 means overwrite, 1 means save as new, and any other
                // value means ask. The default 2 gives ask when nothing is stored, and a value
                // such as 5 also gives ask.
                int mode = ConfigAbilityWrapper.getInt("image_editor_save_status", 2);
                switch (mode) {
                    case 0:
                        assignment = activity.getResources().getString(R.string.setting_pref_editor_save_mode_overwrite);
                        break;
                    case 1:
                        assignment = activity.getResources().getString(R.string.setting_pref_editor_save_mode_new);
                        break;
                    default:
                        assignment = activity.getResources().getString(R.string.setting_pref_editor_save_mode_ask);
                }
                GLog.d("SettingsActivity", "[updateEditorSavePref] mode=" + mode + ", assignment=" + assignment);
            }
            editorSavePref.setAssignment(assignment);
            editorSavePref.setValue(assignment);
        }

        /**
         * On each change the stored network setting is read again and passed to
         * updateOpenNetworkPref; the main-looper handler delivers the callback on the UI thread.
         */
        public ContentObserver networkObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                updateOpenNetworkPref(NetworkPermissionManager.isUseOpenNetwork());
            }
        };

        /**
         * Cleared while code sets the network switch itself; the switch listener acts only while
         * this is true.
         */
        public boolean networkPrefListening = true;

        /**
         * Turning sharing on requires a validated network; otherwise a toast is shown and nothing
         * else happens. Turning it off does not check the network.
         */
        public final void switchCloudSync(boolean isChecked) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity == null) {
                GLog.e("SettingsActivity", "onShareAlbumPrefClicked activity is null");
            } else {
                ICloudSyncProxyDM cloudSyncProxyDM = ApiDmManager.getCloudSyncDM();
                if (isChecked && !NetworkMonitor.isNetworkValidated()) {
                    ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_network_disconnected);
                    return;
                } else {
                    // The work is launched in AppScope on the IO dispatcher, so this method
                    // returns before it finishes.
                    BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                            new ShareAlbumEnableAction(this, isChecked, cloudSyncProxyDM, fragmentActivity));
                }
            }
        }

        /**
         * Hides the item if shared albums are unsupported. When online, it enables the item and
         * brings the switch in line with the stored status; when offline, it shows it unchecked
         * and disabled with a different summary.
         */
        public final void refreshShareAlbumPref() {
            Context activity = getContext();
            if (activity == null) {
                GLog.e("SettingsActivity", "refreshShareAlbumPref context is null");
                return;
            }
            if (!ApiDmManager.getSharedSyncDM().isSupportSharedAlbum()) {
                setPreferenceVisible(shareAlbumPref, false);
            } else {
                setPreferenceVisible(shareAlbumPref, true);
                if (ApiDmManager.getCloudSyncDM().isSharedAlbumOnline()) {
                    shareAlbumPref.setEnabled(true);
                    shareAlbumPref.setSummary(R.string.setting_pref_share_album_summary);
                    boolean status = ApiDmManager.getSharedSyncDM().isSharedAlbumSwitchOpen();
                    // Acts only when the status differs from the switch, so repeated observer
                    // calls with the same status do nothing. The tip check runs only when the
                    // switch turns on.
                    if (status != shareAlbumPref.isChecked()) {
                        GLog.w("SettingsActivity", "refreshShareAlbumPref status change:" + status);
                        if (status) {
                            ApiDmManager.getCloudSyncDM().checkAndShowShareAlbumTip(shareAlbumTip, false);
                        }
                        shareAlbumPref.setChecked(status);
                    }
                } else {
                    // Offline, the switch is forced unchecked without reading the stored status.
                    shareAlbumPref.setChecked(false);
                    shareAlbumPref.setEnabled(false);
                    shareAlbumPref.setSummary(R.string.setting_pref_share_album_disable_summary);
                }
            }
        }

        /**
         * With needSave true the value is stored through VideoAutoPlayHelper first; with false
         * only the switch changes.
         */
        public final void updateVideoAutoPlayPref(boolean videoAutoPlay, boolean needSave) {
            if (needSave) {
                VideoAutoPlayHelper.INSTANCE.setVideoAutoPlay(videoAutoPlay);
            }
            videoAutoPlayPref.setChecked(videoAutoPlay);
        }

        /**
         * 更新卡包开关显示状态，并保存开关状态
         *
         * @param isChecked 卡包开关是否开启
         */
        public final void updateCardCaseSwitch(boolean isChecked) {
            // Returns with no change when the activity is missing or finishing, or when
            // cardCasePref was never set because the feature is unsupported or the item was not
            // found.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (cardCasePref == null) {
                return;
            }

            // Updates the switch, stores the state through CardCaseUtils, then records the change
            // for tracking, in that order.
            cardCasePref.setChecked(isChecked);
            CardCaseUtils.setCardCaseSwitchState(activity, isChecked);
            CardCaseTrackHelper.trackCardCaseStateModified(isChecked, true);
        }
    }
}
