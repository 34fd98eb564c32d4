/*
 * Runs the search page: a search box set into the toolbar, a recommendation fragment and a result
 * fragment. onSearchResultChanged switches which of the two fragments is shown, using a small
 * integer state. Text typed in the SearchView comes back through onQueryTextChange, which
 * normalizes it through SearchKeywordHelper and asks the result fragment for suggestions. Clicks
 * on results, guides, history and recommendations save history and push album, person, memories or
 * recycle pages through openRouterPage. A private HandlerThread registers one ContentObserver
 * after creation and unregisters it on destroy, and observer callbacks post a debounced refresh
 * back to that thread. The launching intent supplies keywords and the singleJump flag, both in
 * onCreate and in onNewIntent.
 */
package com.oplus.gallery.searchpage;

import android.annotation.SuppressLint;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LifecycleKt;

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.FakeActionMenuLongClickListener;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.LaunchBlocks;
import com.oplus.aiunit.vision.LayoutChangeDispatcher;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.BackgroundLoadJob;
import com.oplus.aiunit.vision.TouchDispatchListener;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.helper.FragmentHelperKt;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity;
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService;
import com.oplus.gallery.business_lib.model.data.search.item.ItemInfo;
import com.oplus.gallery.business_lib.model.data.search.set.SearchMultiModalResultAlbum;
import com.oplus.gallery.business_lib.model.data.search.set.SearchResultAlbum;
import com.oplus.gallery.business_lib.util.TimelineUtils;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.ui.systembar.SystemBarControllerKt;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils;
import com.oplus.gallery.foundation.util.systemcore.IntentUtils;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.foundation.util.systemcore.StaticHandler;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.framework.abilities.search.ISearchAbility;
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.router_lib.annotations.RouterNormal;
import com.oplus.gallery.searchpage.animate.TextResizeTransition;
import com.oplus.gallery.searchpage.animate.TransitionElementCallback;
import com.oplus.gallery.searchpage.animate.ViewGroupResizeTransition;
import com.oplus.gallery.searchpage.bean.SearchResultGuideItemEntry;
import com.oplus.gallery.searchpage.ui.GallerySearchLayout;
import com.oplus.gallery.searchpage.ui.SearchView;
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler;
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

/**
 * The activity for actually doing search.
 */
@RouterNormal(path = "router://search/search_activity")
public class SearchActivity extends BasePermissionsActivity implements SearchActivityLinker,
        SearchView.OnQueryTextListener, GallerySearchLayout.OnCancelButtonClickListener,
        SearchView.OnSearchViewClickListener, TextView.OnEditorActionListener,
        SearchRecommendFragment.OnRecommendResultListener, View.OnLayoutChangeListener,
        SearchView.OnKeywordsSearchListener, TemplateFragment.IToolbarSetter {
    public static final String KEY_FAKE_ACTION_TITLE = "KEY_FAKE_ACTION_TITLE";
    public static final String KEY_SEARCH_KEYWORDS = "search_keywords";
    /**
     * Result codes checked in onActivityResult: RESULT_CANCEL finishes the page, RESULT_CLEAR
     * empties the search, and RESULT_BLANK restores keywords carried in the returned intent under
     * KEY_SEARCH_KEYWORDS.
     */
    public static final int RESULT_BLANK = 201;
    public static final int RESULT_CANCEL = 203;
    public static final int RESULT_CLEAR = 202;

    /**
     * Intent extras read by initKeywordsFromIntent: a string array of keyword URIs, a selection
     * string that decides between plain query and keyword mode, and a boolean that sets
     * singleJump.
     */
    public static final String KEY_FILTER_KEYWORD = "filter-keyword";
    public static final String KEY_FILTER_SELECTION = "filter-selection";
    public static final String KEY_FILTER_SINGLE_JUMP = "filter-single-jump";
    public static final String KEY_FAKE_ACTION_MENU = "KEY_FAKE_ACTION_MENU";
    /**
     * Used as the duration, in milliseconds, of the shared-element resize transition built in
     * onCreate.
     */
    public static final int ENTER_ANIMATE_DURATION = 450;
    private static final String KEY = "SearchActivity";
    private static final String SEARCH_RESULT_RELOAD_OBSERVER = "SearchResultReloadObserver";
    /**
     * Debounce window in milliseconds. Click handlers drop a click that comes less than this long
     * after lastClickTime.
     */
    private static final int CLICK_INTERVAL = 500;
    /**
     * Message codes for resultHandler, handled by ResultRefreshHandler on the worker thread. They
     * register observers, unregister them, refresh results after a data change, and notify the
     * search ability.
     */
    private static final int REFRESH_RESULT_MSG = 1;
    private static final int RELEASE_HANDLER_THREAD_MSG = 2;
    private static final int CHANGE_MSG = 3;
    private static final int WAKE_UP_SEARCH_SERVICE = 4;
    /**
     * Passed as-is to startFragment by openRouterPage. Pushed pages use the common fade in and
     * fade out resources in the first two slots and no animation in the last two.
     */
    public static final int[] fragmentAnimations = new int[]{
            com.oplus.gallery.basebiz.R.anim.common_fade_in, com.oplus.gallery.basebiz.R.anim.common_fade_out,
            0, 0
    };
    /**
     * Created once in the constructor and named after this class. Handed out by getWorkerSession,
     * and used to submit the background load job after the user accepts network use in the
     * permission dialog.
     */
    public final PrioritySession workerSession;
    public ViewGroup searchContainer = null;
    public ViewGroup searchBackground;
    public RelativeLayout searchTopBar = null;
    public View searchBarView = null;
    public View mSearchContentView = null;
    public GallerySearchLayout searchLayout = null;
    public SearchView searchView = null;
    public SearchRecommendFragment recommendFragment = null;
    public SearchResultFragment resultFragment = null;

    /**
     * Created in onCreate before the handler thread starts, so the REFRESH_RESULT_MSG handled on
     * that thread registers a non-null observer.
     */
    public SearchResultObserver contentObserver = null;
    /**
     * Shared debounce timestamp. onHistoricalRecordClicked, onSearchResultClicked (for handled
     * types) and onViewAllButtonClicked write it; the other click handlers only compare against
     * it.
     */
    public long lastClickTime = 0;
    /**
     * Holds the value returned by getRecommendResultInfo. While it is true, onRecommendClicked
     * drops new clicks; onRecommendResulted sets it back to false.
     */
    public boolean recommendInProgress = false;
    /**
     * Set to 3 by onHistoricalRecordClicked just before setQuery, then passed to the result
     * fragment. onQueryTextChange always resets it to 0, and onKeywordsSearch resets it when
     * keywords are present.
     */
    public int queryMode = 0;
    /**
     * Read from the intent. While true, onResume does not reapply searchState. State 2 clears it
     * the first time the result fragment reports results, then calls the fragment's singleJump.
     */
    public boolean singleJump = false;
    /**
     * Makes the storage-ready work in onNecessaryPermissionOK run once per activity instance, even
     * if the permission callback fires again.
     */
    public boolean storagePermissionGranted = false;
    // for analytics track.
    public long resumeTimestamp = 0;
    /**
     * Set by onNecessaryPermissionOK. reloadRecommendIfReady refuses to load recommendations until
     * it is true.
     */
    public boolean necessaryPermissionOk = false;
    /**
     * Turned on when a history record or search guide is clicked. onQueryTextChange turns it off
     * once the query becomes empty, which also reloads recommendations and shows the hint again.
     */
    public boolean keywordSearchActive = false;
    /**
     * Comes from the "key_statusbar_tint" extra. When true, the status bar appearance is reset
     * before the page finishes, whether by cancel or by back.
     */
    public boolean statusBarTint = false;
    public SearchPermissionHelper permissionHelper = new SearchPermissionHelper();
    /**
     * Owned by onCreate, which creates both objects, and by releaseResultHandler, which clears
     * them. Every observer registration and unregistration runs on this thread's looper.
     */
    public HandlerThread resultHandlerThread = null;
    public Handler resultHandler = null;
    /**
     * Source label sent with input tracking. onCreate replaces the default with the "jump_source"
     * extra, which is null when the intent lacks that extra.
     */
    public String jumpSource = "5";
    /**
     * Screen size class captured at the end of onCreate. onAppUiStateChanged compares the current
     * class against it.
     */
    public boolean initialSmallScreen = false;
    /**
     * Last value passed to onSearchResultChanged. onResume reapplies it, and onBackPressed and the
     * observer branch on whether it equals 4.
     */
    public int searchState;
    public COUIToolbar mToolbar;
    /**
     * Added to the toolbar in onCreate and removed in onDestroy, so the toolbar does not keep
     * calling into a destroyed activity.
     */
    public View.OnLayoutChangeListener mToolbarLayoutListener = new LayoutChangeDispatcher(this, 19);
    public TextView mInputAnimateText;
    public View animatedCancelButton;

    public SearchActivity() {
        super();
        new Handler();
        // The session is built in the constructor, before any lifecycle callback, so
        // getWorkerSession returns a non-null session as soon as the instance exists.
        workerSession = DefaultScheduler.INSTANCE.getScheduler()
                .createPrioritySession(8, getClass().getSimpleName());
    }

    @Override
    public void cleanHistoricalRecords() {
        GLog.d(KEY, "cleanHistoricalRecords");
        // Deletes history records on the IO dispatcher inside the lifecycle scope, so the work is
        // cancelled if the lifecycle is destroyed. The tracking call below does not wait for the
        // deletion.
        BuildersKt.launch(LifecycleKt.getCoroutineScope(this.getLifecycle()), Dispatchers.getIO(),
                CoroutineStart.DEFAULT, LaunchBlocks.DELETE_RECORDS);
        SearchTrackHelper.trackSearchHistoryData();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Acts only on ACTION_DOWN, and only when the focused view is an EditText. The event still
        // goes to super in every case, so hiding the keyboard does not consume the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean toggleIme = false;
            if (v != null && (v instanceof EditText)) {
                // Both the window location and the event coordinates are in window space. Example:
                // an EditText at (40,100) sized 600x80 covers x 40..640 and y 100..180. A tap at
                // (300,200) has y >= 180, so the keyboard is hidden. Points exactly on the border
                // also count as outside.
                int[] location = {0, 0};
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // If the event occurs outside the input box, hide the keyboard.
                toggleIme = event.getX() <= left ||
                        event.getX() >= right ||
                        event.getY() <= top ||
                        event.getY() >= bottom;
            }
            if (toggleIme && searchLayout != null) {
                searchLayout.openSoftInput(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getLayoutMaxHeight() {
        // Returns 0 until onCreate has found the content view, and the current laid-out height
        // after that.
        if (mSearchContentView == null) {
            return 0;
        } else {
            return mSearchContentView.getHeight();
        }
    }

    @Override
    public void removeHintView() {
        if (mInputAnimateText != null) {
            mInputAnimateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchHintView() {
        // Like onQueryTextChange, the hint comes back only over an empty box (keywords included).
        if (mInputAnimateText != null && searchView != null && TextUtils.isEmpty(searchView.getEditTextString())) {
            mInputAnimateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<CharSequence> getWordPackage() {
        // Assumes onCreate has already set searchView; calling this earlier throws
        // NullPointerException.
        return searchView.getWords();
    }

    @Override
    public PrioritySession getWorkerSession() {
        return workerSession;
    }

    @Override
    public boolean isInSearching() {
        return searchView.isInSearching();
    }

    /**
     * Clears any refresh or change messages still pending and drops the handler. quitSafely still
     * delivers messages already due, such as the RELEASE_HANDLER_THREAD_MSG that onDestroy queues
     * just before calling this, so the observer is unregistered before the thread stops. onCreate
     * calls it first to tear down any earlier thread.
     */
    public final void releaseResultHandler() {
        if (resultHandler != null) {
            resultHandler.removeMessages(CHANGE_MSG);
            resultHandler.removeMessages(REFRESH_RESULT_MSG);
            resultHandler = null;
        }
        if (resultHandlerThread != null) {
            GLog.d(KEY, "destroyHandlerThread quitSafely");
            resultHandlerThread.quitSafely();
        }
    }

    public final void openRecommendAlbum(String name, String galleryIDs, int type) {
        // The unknown-date flag is true only when the album name equals the localized "recently
        // added" recommendation title.
        goToAlbumPage(name, galleryIDs, type,
                getString(com.oplus.gallery.basebiz.R.string.model_search_recommend_recently_added).equals(name));
    }

    /**
     * Opens a search-result album page. The child path is keyed by galleryIDs.hashCode(), so equal
     * ID strings resolve to the same cached album, and a null galleryIDs throws. The input entry
     * is set on that album before navigation so the opened page reads the current keywords. If no
     * album exists for the path, the error is logged and nothing opens.
     */
    public final void goToAlbumPage(String name, String galleryIDs, int type, boolean isUnknownDate) {
        Path path = SourceConstants.Local.PATH_ALBUM_SEARCH_RESULT.getChild(galleryIDs.hashCode());
        SearchResultAlbum album = (SearchResultAlbum) DataManager.getMediaSet(path);
        if (album == null) {
            GLog.e(KEY, "goToAlbumPage error, album is null, path = " + path);
            return;
        }
        SearchResultAlbum.SearchResultAlbumEntry entry =
                new SearchResultAlbum.SearchResultAlbumEntry(galleryIDs, SearchKeywordHelper.getKeywords(),
                        type, isUnknownDate, false);
        album.setInputEntry(entry);
        Bundle data = new Bundle();
        data.putString("media-path", path.toString());
        data.putString("gallery-id-list", galleryIDs);
        data.putString("album_title", name);
        data.putBoolean("hide_internal_toolbar", false);
        data.putBoolean("from_search_activity", true);

        openRouterPage("router://main/album_fragment", data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GLog.d(KEY, AiUnitUtils.newBuilderConcat("onActivityResult requestCode = ", requestCode,
                ", resultCode = ", resultCode, ", getKeywords = ").append(SearchKeywordHelper.getKeywords())
                .append(", getTextSize = ").append(searchView.getSearchAutoComplete().getTextSize()).toString());
        // For result code 133, the refresh happens only when the necessary permissions are now
        // granted. It signals an image change, schedules the geo cache job, and calls onResume
        // directly so state and recommendations are reapplied without a real resume.
        if (resultCode == 133) {
            if (RuntimePermissionUtils.isNecessaryPermissionGranted(SearchActivity.this)) {
                GLog.d(KEY, "onActivityResult, get base permission.");
                getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
                GeoCacheService.scheduleJob(SearchActivity.this);
                onResume();
            }
        } else {
            switch (resultCode) {
                case RESULT_CANCEL:
                    finish();
                    break;

                case RESULT_CLEAR:
                    // Shows the recommendation state first, then wipes the stored keywords and the
                    // box, so no stale chips stay visible.
                    onSearchResultChanged(4);
                    SearchKeywordHelper.clearKeywords();
                    searchView.cleanSearchView();
                    break;

                case RESULT_BLANK:
                    ArrayList<CharSequence> keywords = IntentUtils.getCharSequenceArrayListExtra
                            (data, KEY_SEARCH_KEYWORDS);
                    // With no keywords returned, the text and chips are cleared and the
                    // recommendation state is shown, as in RESULT_CLEAR.
                    if (keywords == null || keywords.isEmpty()) {
                        searchView.getSearchAutoComplete().getText().clear();
                        onSearchResultChanged(4);
                        searchView.cleanSearchView();
                        break;
                    }
                    // Restores the keywords into the helper, the box text and the chips, switches
                    // to state 2, then feeds the same text through onQueryTextChange so the result
                    // fragment runs the query again.
                    SearchKeywordHelper.setKeywords(keywords);
                    String newText = SearchKeywordHelper.getKeywordText(keywords);
                    searchView.getSearchAutoComplete().setText(newText);
                    searchView.addWordLayout(keywords);
                    onSearchResultChanged(2);
                    onQueryTextChange(SearchKeywordHelper.getKeywordText(keywords));
                    GLog.d(KEY, "onActivityResult.RESULT_BLANK keywords = " + keywords + ", newText = " + newText
                            + ", getKeywordText = " + SearchKeywordHelper.getKeywordText(keywords)
                            + ", getTextSize = " + searchView.getSearchAutoComplete().getTextSize());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onAppUiStateChanged(@NonNull AppUiResponder.AppUiConfig config) {
        super.onAppUiStateChanged(config);
        boolean isSmallScreen = !ScreenUtils.isMiddleAndLargeScreen(this);
        GLog.d(KEY, LogTextBuilderUtils.newLogBuilder("onAppUiStateChanged isSmallScreenWhenInit:")
                .append(initialSmallScreen)
                .append("  isCurrentSmallScreen:")
                .append(isSmallScreen)
                .toString());
        // Acts only when the small/large screen class differs from the one at creation. Both views
        // then lose the names set in onCreate ("input_text_transition", "search_transition").
        // Nothing here restores those names if the class later changes back.
        if (initialSmallScreen != isSmallScreen) {
            //prevent transitionName animate
            if (searchBackground != null) {
                searchBackground.setTransitionName("invalid_transition");
            }
            if (mInputAnimateText != null) {
                mInputAnimateText.setTransitionName("invalid_transition");
            }
        }
    }

    /**
     * When pressing back button, there are following situations will be considered in order:
     *
     * 1. when detail pages are stacked over the main fragments, back to up level
     * 2. when a keyword search is active, clear it
     * 3. when the page is in the clean state, finish the page
     * 4. otherwise, leave the current search state
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Runs when more than two fragments are on the stack. A pushed page is popped only if
        // backPressed() returns true.
        if (fragmentStackSize() > 2) {
            if (backPressed()) {
                pop();
                // Back at two stack entries, the box is restored to match searchState. It is
                // cleared in state 4; otherwise the same query is set again without submitting.
                // Recommendations then reload.
                if (fragmentStackSize() == 2) {
                    if (searchState == 4) {
                        searchView.cleanSearchView();
                    } else {
                        searchView.setQuery(searchView.getQuery(), false);
                    }
                    reloadRecommendIfReady();
                }
                // Reinstalls mToolbar as the action bar with no home-up button and no title after
                // each pop.
                rebindActivity();
            }
        } else if (keywordSearchActive) {
            // In keyword mode, an empty box goes through onQueryTextChange(""), which leaves
            // keyword mode and reloads recommendations. A non-empty box is cleared instead.
            if (searchView.getEditTextString().isEmpty()) {
                onQueryTextChange("");
            } else {
                searchView.cleanSearchView();
            }
        } else {
            // State 4 is the clean page, so back finishes it. The steps match onClickCancel:
            // status bar reset, search layout collapsed, cancel-button exit animation, empty
            // query, then finish after the transition.
            if (searchState == 4) {
                if (statusBarTint) {
                    setStatusBarAppearance(false);
                }
                if (searchLayout != null) {
                    searchLayout.changeStateImmediately(0);
                    searchLayout.startCancelButtonExitAnimation(false);
                    searchView.setQuery("", false);
                }
                supportFinishAfterTransition();
            } else {
                // Any other state first switches to state 2, then either resends an empty query or
                // clears the box, so the page returns toward the clean state without finishing.
                onSearchResultChanged(2);
                if (searchView.getEditTextString().isEmpty()) {
                    onQueryTextChange("");
                } else {
                    searchView.cleanSearchView();
                }
            }
        }
    }

    @Override
    public boolean onClickCancel() {
        // for analytics.
        SearchTrackHelper.trackSearchCancel();
        if (searchLayout != null) {
            searchLayout.openSoftInput(false);
            searchLayout.changeStateImmediately(0);
            searchLayout.startCancelButtonExitAnimation(false);
        }
        // When the box holds typed text or chips, the enter callback is replaced with an empty
        // one. The TransitionElementCallback installed in onCreate then no longer applies while
        // finishing.
        if (searchView.hasInputWord() || searchView.hasWordLayout()) {
            setEnterSharedElementCallback(new SharedElementCallback() {});
        }
        if (statusBarTint) {
            setStatusBarAppearance(false);
        }
        supportFinishAfterTransition();
        // Keywords are cleared after the finish transition is requested, so they are already empty
        // when the next page opens. Returning true marks the cancel as handled.
        SearchKeywordHelper.clearKeywords();
        return true;
    }

    @Override
    public void onClickGridItem(String query, boolean isNecessarySearch) {
        if (isNecessarySearch) {
            // Only grid clicks flagged as necessary searches go into history.
            saveHistoricalSuggestion(query);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the calling package for search tracking before any other setup.
        SearchTrackHelper.viewCallPackage = ActivityManagerUtils.getCallPackage(this);
        // Starts the memories sync block on the IO dispatcher, tied to this lifecycle.
        BuildersKt.launch(LifecycleKt.getCoroutineScope(this.getLifecycle()), Dispatchers.getIO(),
                CoroutineStart.DEFAULT, LaunchBlocks.MEMORIES_SYNC);
        // The theme overlay is applied before setContentView so the inflated layout picks up the
        // overlay attributes.
        COUIThemeOverlay.getInstance().applyThemeOverlays(this);
        setContentView(R.layout.search_activity_layout);

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are read once here. onNewIntent does not refresh them.
            statusBarTint =
                    intent.getBooleanExtra("key_statusbar_tint", false);
            jumpSource = intent.getStringExtra("jump_source");
        }
        searchContainer = findViewById(R.id.search_container);
        searchTopBar = findViewById(R.id.rl_search_top_bar);
        mSearchContentView = findViewById(R.id.search_content_view);
        // Both fragments are started into their containers, then linked back to this activity so
        // they can call the SearchActivityLinker methods.
        recommendFragment = (SearchRecommendFragment) FragmentHelperKt.start(getSupportFragmentManager(), null,
                R.id.fragment_search_recommend, SearchRecommendFragment.class,
                "default_tag", null, null, this, true, new int[]{0, 0, 0, 0}, 0);
        resultFragment = (SearchResultFragment) FragmentHelperKt.start(getSupportFragmentManager(), null,
                R.id.fragment_search_results, SearchResultFragment.class,
                "default_tag", null, null, this, true, new int[]{0, 0, 0, 0}, 0);
        recommendFragment.setSearchActivityLinker(this);
        resultFragment.setSearchActivityLinker(this);
        // Resizes of the content view reach onLayoutChange, which re-lays out the search guide.
        mSearchContentView.addOnLayoutChangeListener(this);
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar menu is cleared before the toolbar becomes the action bar.
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            menu.clear();
        }
        setSupportActionBar(mToolbar);
        if (mToolbar != null) {
            mToolbar.addOnLayoutChangeListener(mToolbarLayoutListener);
        }
        LayoutInflater inflater = getLayoutInflater();
        // A throwaway LinearLayout is passed as parent with attachToRoot false, so the bar's
        // layout params resolve without attaching it anywhere. The bar is then handed to the
        // toolbar through setSearchView.
        searchBarView = inflater.inflate(R.layout.search_bar_layout, new LinearLayout(this), false);
        searchLayout = searchBarView.findViewById(R.id.search_header);
        searchBackground = searchLayout.findViewById(R.id.search_background_layout);
        mInputAnimateText = searchLayout.findViewById(R.id.tv_input_animate);
        animatedCancelButton = searchLayout.findViewById(R.id.animated_cancel_button);
        searchView = searchLayout.getSearchView();
        searchLayout.addOnCancelButtonClickListener(this);

        // getSupportActionBar is non-null here because setSupportActionBar ran above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setSearchView(searchBarView);

        searchView.setQueryHint("");
        searchView.setSaveEnabled(true);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchViewClickListener(this);
        // The keyboard shows a search action and never switches to full-screen extract mode.
        // onEditorAction handles that action.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        searchView.getSearchAutoComplete().setOnEditorActionListener(this);
        searchView.setOnWordDeleteListener(new SearchWordDeleteListener(this));
        // disable copy and paste on the input box
        EditText searchAutoComplete = searchView.getSearchAutoComplete();
        if (searchAutoComplete != null) {
            // Any failure while installing these listeners is logged and setup continues with the
            // default behavior.
            try {
                searchAutoComplete.setOnLongClickListener(FakeActionMenuLongClickListener.INSTANCE);
                searchAutoComplete.setLongClickable(false);
                searchAutoComplete.setOnTouchListener(new TouchDispatchListener(this, searchAutoComplete, 6));
            } catch (Exception e) {
                GLog.e(KEY, "disableCopyAndPaste", e);
            }
        }
        // Caps input at 50 characters and uses the given "input exceeds limit" string as the
        // filter's message.
        TextUtil.addLengthInputFilter(searchView.getSearchAutoComplete(), 50,
                getString(com.oplus.gallery.basebiz.R.string.common_input_exceed_limit));
        if (searchView != null) {
            // After a 450 ms delay the search layout switches to state 1. The runnable holds the
            // layout weakly, so a page closed before the delay leaks nothing and does nothing.
            searchView.postDelayed(new SearchLayoutDelayRunnable(searchLayout), 450);
        }
        // Keywords are read from the intent first, then state 4 is applied. onResume later
        // reapplies searchState unless singleJump is set.
        initKeywordsFromIntent();
        onSearchResultChanged(4);
        contentObserver = new SearchResultObserver(this);
        // Tears down any earlier thread and handler, then starts a fresh thread and queues the
        // observer registration on it, so registration runs off the main thread.
        releaseResultHandler();
        resultHandlerThread = new HandlerThread(SEARCH_RESULT_RELOAD_OBSERVER);
        resultHandlerThread.start();
        resultHandler = new ResultRefreshHandler(this, resultHandlerThread.getLooper());
        resultHandler.sendEmptyMessage(REFRESH_RESULT_MSG);
        // Both dialog buttons end by loading recommendations. The positive button with network
        // also turns on open-network use and submits a background load job to the worker session.
        permissionHelper.setDialogClickListener(new SearchPermissionHelper.OnDialogClickListener() {
            @Override
            public void onNegativeBtnClicked() {
                recommendFragment.loadRecommendData();
            }

            @Override
            public void onPositiveBtnClicked(boolean network) {
                if (network) {
                    NetworkPermissionManager.setUseOpenNetwork(true);
                    getWorkerSession().submit(new BackgroundLoadJob(SearchActivity.this, 3));
                }
                recommendFragment.loadRecommendData();
            }
        });
        LaunchExitPopupTrackHelper.trackSendEnterGallerySearch(getActivityRef());

        Transition enterFadeInTransition = TransitionInflater.from(this).inflateTransition(R.transition.search_enter_fade_in_transition);
        Transition enterFadeOutTransition = TransitionInflater.from(this).inflateTransition(R.transition.search_enter_fade_out_transition);
        getWindow().setEnterTransition(enterFadeInTransition);
        getWindow().setReturnTransition(enterFadeOutTransition);
        boolean shouldAnimateCancelButton = true;
        // The shared-element resize of the hint text and background runs only outside multi-window
        // and in left-to-right layouts. In that case the cancel button is not animated separately;
        // otherwise the transition is skipped and the button animates.
        if (!getCurrentAppUiConfig().isInMultiWindow().getCurrent() && !ResourceUtils.isRTL(this)) {
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(new TextResizeTransition());
            transitionSet.addTransition(new ViewGroupResizeTransition());
            transitionSet.addTarget(mInputAnimateText);
            transitionSet.addTarget(searchBackground);
            transitionSet.setDuration(ENTER_ANIMATE_DURATION);
            transitionSet.setInterpolator(new COUIMoveEaseInterpolator());
            getWindow().setSharedElementEnterTransition(transitionSet);
            getWindow().setSharedElementExitTransition(transitionSet);
            mInputAnimateText.setTransitionName("input_text_transition");
            searchBackground.setTransitionName("search_transition");
            setEnterSharedElementCallback(new TransitionElementCallback(getIntent(), mInputAnimateText, searchBackground));
            shouldAnimateCancelButton = false;
        }
        searchLayout.startCancelButtonEnterAnimation(shouldAnimateCancelButton);
        initialSmallScreen = !ScreenUtils.isMiddleAndLargeScreen(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mToolbar != null) {
            mToolbar.removeOnLayoutChangeListener(mToolbarLayoutListener);
        }
        if (resultHandler != null) {
            // While the handler is alive, unregistration is queued onto the worker thread, where
            // registration happened. Without a handler, the observer is unregistered directly on
            // this thread and a warning is logged.
            resultHandler.sendEmptyMessage(RELEASE_HANDLER_THREAD_MSG);
        } else {
            getContentResolver().unregisterContentObserver(contentObserver);
            GLog.w(KEY, "unregisterContentObserver with mResultRefreshHandler is null");
        }
        // The release message was queued first; quitSafely lets it run before the thread exits.
        releaseResultHandler();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled, but true is returned for every action, so
        // none reach the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String editString = searchView.getEditTextString();
            String searchResult = "0";
            // A blank box shows the recommendation state, and text with emoji shows state 1. Only
            // other text drops focus, scrolls to the grid, and sets the tracked result to "1" or
            // "0".
            if (editString == null || editString.trim().isEmpty()) {
                onSearchResultChanged(4);
            } else {
                // emoji capability of search box
                if (TextUtil.containsEmoji(editString)) {
                    onSearchResultChanged(1);
                } else {
                    searchView.clearFocus();
                    resultFragment.scrollToGridResult();
                    searchResult = resultFragment.hasSearchResult() ? "1" : "0";
                }
            }
            // When the fragment has no results, a non-empty guide result string replaces the
            // tracked value.
            if (!resultFragment.hasSearchResult()) {
                String guideResult = resultFragment.getGuideResult();
                if (!TextUtils.isEmpty(guideResult)) {
                    searchResult = guideResult;
                }
            }
            // Without keywords the click is tracked as a plain search. With keywords it is tracked
            // only when chips and typed text are both present.
            if (SearchKeywordHelper.getKeywords().isEmpty()) {
                SearchTrackHelper.trackSearchClickBtn(false, searchResult, editString);
            } else {
                if (searchView.hasWordLayout() && searchView.hasInputWord()) {
                    SearchTrackHelper.trackSearchClickBtn(true, searchResult, editString);
                }
            }
            if (searchLayout != null) {
                searchLayout.openSoftInput(false);
            }
            TimelineUtils.setDebugForTimeline(editString);
        }
        return true;
    }

    @Override
    public void onHistoricalRecordClicked(String word) {
        GLog.d(KEY, "onHistoricalRecordClicked record = " + word);
        long timestamp = System.currentTimeMillis();
        // Clicks less than CLICK_INTERVAL after the last accepted click are ignored. Example: with
        // lastClickTime 1000 and a click at 1300, the difference 300 < 500, so the click is
        // dropped.
        if (Math.abs(timestamp - lastClickTime) < CLICK_INTERVAL) {
            return;
        }
        if (searchView != null) {
            SearchKeywordHelper.setKeyword(word, true);
            // queryMode is set before setQuery, so any onQueryTextChange that the call triggers
            // passes mode 3 on. onQueryTextChange then resets it to 0.
            queryMode = 3;
            searchView.setQuery(word, true);
            searchView.addWordLayout(word);
            keywordSearchActive = true;
        }
        // The timestamp is updated even when searchView is null, so a second click still falls
        // inside the debounce window.
        lastClickTime = timestamp;
        SearchTrackHelper.trackClickSearchRecord(word);
    }

    @Override
    public void onKeywordsSearch(String query, String[] keywords) {
        // Called back through the listener that initKeywordsFromIntent registers. Keywords hide
        // the hint and refresh results with the current queryMode. An empty or null array clears
        // the results and shows the hint.
        if (keywords != null && keywords.length > 0) {
            mInputAnimateText.setVisibility(View.GONE);
            if (resultFragment != null) {
                resultFragment.updateSuggestionResult(query, keywords, queryMode, false);
            }
            queryMode = 0;
        } else {
            resultFragment.cleanSearchResult();
            mInputAnimateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Compares size, not position. A change from 1080x2000 to 1080x1200 resizes the guide;
        // moving the view without resizing does not.
        if (resultFragment != null && ((oldRight - oldLeft) - (right - left) != 0 || (oldBottom - oldTop) - (bottom - top)
                != 0)) {
            resultFragment.resizeSearchGuideLayout();
        }
    }

    @Override
    public void onLocationSuggestionClicked() {
        // prevent quick operation
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < CLICK_INTERVAL) {
            return;
        }
        if (searchLayout != null) {
            searchLayout.openSoftInput(false);
        }
        searchView.clearFocus();
    }

    @Override
    public void onNecessaryPermissionOK(boolean useNetwork) {
        // Set before either branch, so reloadRecommendIfReady works from now on whichever path
        // runs.
        necessaryPermissionOk = true;
        if (useNetwork) {
            // The storage-ready work runs once: signal an image change, schedule geo caching,
            // trigger incremental cloud sync, load recommendations, and enqueue an incremental
            // media DB sync.
            if (!storagePermissionGranted) {
                GLog.d(KEY, "onStoragePermissionOK");
                storagePermissionGranted = true;
                getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
                GeoCacheService.scheduleJob(this);
                ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr",
                        "sync_type_on_necessary_permission_ok");
                recommendFragment.loadRecommendData();
                ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync();
            }
        } else {
            // check network and privacy
            permissionHelper.checkNetworkAndPrivacy(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GLog.d(KEY, "onNewIntent");
        // setIntent must come first because initKeywordsFromIntent reads getIntent().
        setIntent(intent);
        initKeywordsFromIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar home button follows exactly the same path as the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports foreground time only when onResume recorded a start. Zeroing it prevents a
        // second report without a new resume.
        if (resumeTimestamp > 0) {
            LaunchExitPopupTrackHelper.trackSendPageForegroundTime("search_page",
                    (System.currentTimeMillis() - resumeTimestamp));
            resumeTimestamp = 0;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        String query = newText;
        // Unless the "feature_is_support_andes_search" config is on, the text is repacked into
        // keywords and rebuilt as keyword text. With the config on, it is only trimmed.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_andes_search", false, false)) {
            ArrayList<CharSequence> newKeywords = SearchKeywordHelper.repackKeyword(newText);
            query = SearchKeywordHelper.getKeywordText(newKeywords);
        } else {
            query = query.trim();
        }

        // An empty query while in keyword mode leaves keyword mode: it notifies the search view,
        // reloads recommendations, clears results and shows the hint.
        if (keywordSearchActive && query.isEmpty()) {
            keywordSearchActive = false;
            searchView.onSearchClicked();
            reloadRecommendIfReady();
            resultFragment.cleanSearchResult();
            mInputAnimateText.setVisibility(View.VISIBLE);
        } else {
            String trimQuery = query.trim();
            if (query.isEmpty()) {
                resultFragment.cleanSearchResult();
                // The hint shows only if the raw text is also empty. Example: with trimming on, "
                // " becomes "", so results clear but the hint stays hidden because newText is not
                // empty.
                mInputAnimateText.setVisibility(newText.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (TextUtil.containsEmoji(query) || trimQuery.isEmpty()) {
                // for track search input data
                String inputText;
                // Reached for emoji text, or for text that normalization left as whitespace only;
                // the trimmed branch never produces the latter. Emoji is tracked under the label
                // "emoji", and both cases switch to state 1.
                if (trimQuery.isEmpty()) {
                    inputText = query;
                    mInputAnimateText.setVisibility(View.VISIBLE);
                } else {
                    inputText = "emoji";
                    mInputAnimateText.setVisibility(View.GONE);
                }
                SearchTrackHelper.trackSearchInputData(inputText, String.valueOf(0), jumpSource);

                resultFragment.setCurrentQuery(query);
                onSearchResultChanged(1);
            } else {
                mInputAnimateText.setVisibility(View.GONE);
                GLog.d(KEY, "onQueryTextChange updateSuggestionResult");
                // Normal text asks the result fragment for suggestions, passing the stored guide
                // entry so a selected guide stays in effect.
                resultFragment.updateSuggestionResult(query, queryMode, true, false,
                        -1,
                        resultFragment.mCurrentSearchResultGuideItemEntry, false);
            }
        }
        // Reset on every path, so a mode set by a history click applies to one query change only.
        queryMode = 0;
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Saves the submitted query to history and consumes the submit by returning true.
        saveHistoricalSuggestion(query);
        return true;
    }

    @Override
    public void onRecommendClicked(int type, String words, ItemInfo json) {
        if (recommendInProgress) {
            GLog.v(KEY, "[onRecommendClicked] type:" + type + ", recommend:" + words
                    + ", canceled because the last one wasn't finished yet");
            return;
        }
        GLog.v(KEY, "[onRecommendClicked] type:" + type + ", recommend:" + words);
        if (recommendFragment != null) {
            // The in-progress flag stays false if the recommend fragment is missing.
            recommendInProgress = recommendFragment.getRecommendResultInfo(type, words, json, this);
        }
        SearchTrackHelper.trackSearchClickRecommend(words);
        // Type 128 also sends label-click tracking along with the current box text.
        if (type == 128) {
            String searchWord = searchView != null ? searchView.getEditTextString() : "";
            SearchTrackHelper.trackSearchRecommendLabelClick(searchWord, words,
                    SearchTrackHelper.mappingRecommendClickedLabelType(words));
        }
    }

    @Override
    public void onRecommendResulted(String words, int type, String param, int index, ItemInfo bundleJson) {
        // A null param means no result. The page switches to state 1 and the in-progress flag is
        // released, so later clicks are accepted.
        if (param == null) {
            onSearchResultChanged(1);
            recommendInProgress = false;
            return;
        }
        SearchKeywordHelper.setKeyword(words, true);
        switch (type) {
            case 8:
                goToAlbumPage(words, param, type,
                        getString(com.oplus.gallery.basebiz.R.string.model_search_recommend_recently_added).equals(words));
                SearchTrackHelper.trackClickSearchScene(words);
                break;
            case 2:
                // For type 2, param must be a decimal person id; otherwise Integer.parseInt
                // throws. An empty name falls back to the "no name" title, and words is then
                // parsed as the person group id.
                String name = bundleJson.mName;
                if (TextUtils.isEmpty(name)) {
                    name = getResources().getString(com.oplus.gallery.basebiz.R.string.base_back_title_with_no_name);
                    SearchKeywordHelper.setPersonGroupId(Integer.parseInt(words));
                }
                SearchKeywordHelper.setKeyword(name, true);
                goToPersonPage(bundleJson.mName, Integer.parseInt(param));
                SearchTrackHelper.trackClickSearchPerson(null);
                break;
            case 16:
                goToAlbumPage(words, param, type,
                        getString(com.oplus.gallery.basebiz.R.string.model_search_recommend_recently_added).equals(words));
                SearchTrackHelper.trackClickSearchDate(words);
                break;
            case 32:
                goToAlbumPage(words, param, type,
                        getString(com.oplus.gallery.basebiz.R.string.model_search_recommend_recently_added).equals(words));
                SearchTrackHelper.trackClickSearchLocation(words);
                break;
            case 2048:
                goToAlbumPage(words, param, type,
                        getString(com.oplus.gallery.basebiz.R.string.model_search_recommend_recently_added).equals(words));
                SearchTrackHelper.trackClickSearchRecent(null, true);
                break;
            case 128:
                goToAlbumPage(words, param, type,
                        getString(com.oplus.gallery.basebiz.R.string.model_search_recommend_recently_added).equals(words));
                SearchTrackHelper.trackClickSearchScene(words);
                break;
            default:
                break;
        }
        // All types reach this point, unknown ones included. The keyboard is hidden, focus
        // dropped, and the in-progress flag cleared.
        if (searchLayout != null) {
            searchLayout.openSoftInput(false);
        }
        searchView.clearFocus();
        recommendInProgress = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        GLog.d(KEY, "onResume");
        // Reapplies the saved state unless a single jump is still pending, then reloads
        // recommendations if permissions allow and stamps the resume time for onPause.
        if (!singleJump) {
            onSearchResultChanged(searchState);
        }
        reloadRecommendIfReady();
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        // Hides the keyboard as soon as the user starts a touch scroll in the list.
        if (searchLayout != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            searchLayout.openSoftInput(false);
        }
    }

    @Override
    public void onSearchGuideCLicked(SearchResultGuideItemEntry bean) {
        RealShowTimeInstrument.startRecord("SpecialTypeSearch");
        RealShowTimeInstrument.startRecord("SpecialTypeSearchFullLink");
        resultFragment.mCurrentSearchResultGuideItemEntry = bean;

        String name = bean.getName();
        int albumType = bean.getAlbumType();
        int type = bean.getType();
        ArrayList<String> nameList = bean.getCombinationNameList();

        // prevent quick operation
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < CLICK_INTERVAL) {
            return;
        }
        if (searchLayout != null) {
            searchLayout.openSoftInput(false);
        }
        // nameList must be non-null. An empty list falls back to the guide's single name.
        if (nameList.isEmpty()) {
            nameList = new ArrayList<>();
            nameList.add(name);
        }
        ArrayList<CharSequence> newKeywords = SearchKeywordHelper.repackKeywordList(nameList);
        GLog.d(KEY, LogTextBuilderUtils.newLogBuilder("onSearchGuideCLicked type = ")
                .append(bean.getType())
                .append(", albumType = ").append(albumType)
                .append(", name = ").append(name)
                .append(", nameList = ").append(nameList)
                .append(", new_Keywords = ").append(newKeywords)
                .append(", getKeywords = ").append(SearchKeywordHelper.getKeywords())
                .toString());
        // The repacked keywords replace the stored ones, and each non-empty keyword is saved to
        // history on its own.
        SearchKeywordHelper.setKeywords(newKeywords);
        for (CharSequence word : newKeywords) {
            if (!TextUtils.isEmpty(word)) {
                saveHistoricalSuggestion(word.toString());
            }
        }
        keywordSearchActive = true;
        searchView.clearFocus();
        GLog.d(KEY, "onSearchGuideCLicked updateSuggestionResult");
        // Results are requested with the guide's type and bean. Chips are added afterwards from
        // the same repacked keywords.
        resultFragment.updateSuggestionResult(name, 0, true, true, type, bean, false);
        searchView.addWordLayout(newKeywords);
    }

    @Override
    public void onSearchResultChanged(int resultState) {
        // States map to views as follows. State 1 hides recommendations and shows results; state 2
        // hides both and may consume singleJump; state 3 shows results with the third flag set;
        // state 4 shows recommendations and hides results.
        CommonUtils2.logValue("onSearchResultChanged status = ", resultState, KEY);

        switch (resultState) {
            case 1:
                if (recommendFragment != null) {
                    recommendFragment.setContentVisible(false);
                }
                if (resultFragment != null) {
                    resultFragment.setContentVisibility(View.VISIBLE, false, false, searchView.isInSearching());
                }
                break;

            case 2:
                if (recommendFragment != null) {
                    recommendFragment.setContentVisible(false);
                }
                if (resultFragment != null) {
                    resultFragment.setContentVisibility(View.GONE, true, false, searchView.isInSearching());
                    if (singleJump && resultFragment.hasSearchResult()) {
                        singleJump = false;
                        resultFragment.singleJump();
                    }
                }
                break;

            case 3:
                if (recommendFragment != null) {
                    recommendFragment.setContentVisible(false);
                }
                if (resultFragment != null) {
                    resultFragment.setContentVisibility(View.VISIBLE, false, true, searchView.isInSearching());
                }
                break;

            case 4:
                if (recommendFragment != null) {
                    recommendFragment.setContentVisible(true);
                }
                if (resultFragment != null) {
                    resultFragment.setContentVisibility(View.GONE, false, false, searchView.isInSearching());
                }
                break;
            default:
                break;
        }
        // Stored even for values outside 1 to 4, which change no views.
        searchState = resultState;
    }

    @Override
    public void onSearchResultClicked(String query, String galleryIDs, int albumType, int type,
                                      ArrayList<String> albumNameList) {
        long timestamp = System.currentTimeMillis();
        // prevent quick operation
        if (Math.abs(timestamp - lastClickTime) < CLICK_INTERVAL) {
            return;
        }
        if (searchLayout != null) {
            searchLayout.openSoftInput(false);
        }
        // A null or empty name list falls back to the query alone, so the keyword repack always
        // gets at least one name.
        if (albumNameList == null || albumNameList.isEmpty()) {
            albumNameList = new ArrayList<>();
            albumNameList.add(query);
        }
        ArrayList<CharSequence> newKeywords = SearchKeywordHelper.repackKeywordList(albumNameList);
        GLog.d(KEY, AiUnitUtils.newBuilderConcat("onSearchResultClicked type = ", type, ", albumType = ", albumType,
                ", name = ").append(query).append(", nameList = ").append(albumNameList)
                .append(", newKeyword = ").append(newKeywords)
                .append(", getKeywords = ").append(SearchKeywordHelper.getKeywords()).toString());
        SearchKeywordHelper.setKeywords(newKeywords);
        for (CharSequence word : newKeywords) {
            if (!TextUtils.isEmpty(word)) {
                saveHistoricalSuggestion(word.toString());
            }
        }
        searchView.clearFocus();
        switch (type) {
            case 1:
            case 8:
            case 16:
            case 32:
            case 64:
            case 256:
            case 512:
                lastClickTime = timestamp;
                goToAlbumPage(query, galleryIDs, type,
                        getString(com.oplus.gallery.basebiz.R.string.model_search_recommend_recently_added).equals(
                                query));
                break;
            case 2:
                // galleryIDs must be a decimal integer for the person page; Integer.parseInt
                // throws otherwise.
                lastClickTime = timestamp;
                goToPersonPage(query, Integer.parseInt(galleryIDs));
                break;
            case 1024:
                lastClickTime = timestamp;
                int memoryAlbumId;
                // For memories, a non-numeric id is logged and the click ends without navigation.
                // Keywords and history have already been updated.
                try {
                    memoryAlbumId = Integer.parseInt(galleryIDs);
                } catch (Exception e) {
                    LogStringHelper.logDebugException("goToMemoriesAlbumSetPage, Exception = ", e, KEY);
                    return;
                }
                Path memorySetPath = SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(memoryAlbumId);
                Bundle data = new Bundle();
                data.putString("media-path", memorySetPath.toString());
                data.putString("album_title", query);
                data.putBoolean("hide_internal_toolbar", false);
                data.putBoolean("from_search_activity", true);
                openRouterPage("router://main/memories_detail_fragment", data);
                break;
            case 4:
                lastClickTime = timestamp;
                // albumType 4 opens the recycle page. Any other albumType opens a search-result
                // album, with the unknown-date flag true unless albumType is 6.
                if (albumType == 4) {
                    Bundle recycleData = new Bundle();
                    recycleData.putString("media-path",
                            SourceConstants.Recycle.PATH_ALBUM_ALL_ANY.toString());
                    recycleData.putString("album_title", query);
                    recycleData.putBoolean("hide_internal_toolbar", false);
                    recycleData.putBoolean("from_search_activity", true);
                    openRouterPage("router://main/recycle_fragment", recycleData);
                } else {
                    goToAlbumPage(query, galleryIDs, type, albumType != 6);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSearchViewClick() {
        if (searchLayout != null) {
            searchLayout.openSoftInput(true);
        }
        // Tapping the box always shows the keyboard. The recommendation state is shown only if the
        // box is empty.
        if (searchView != null && searchView.getEditTextString().length() == 0) {
            onSearchResultChanged(4);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GLog.d(KEY, "onStart");
        if (resultHandler != null) {
            // Each start asks the worker thread to notify the search ability, but only while the
            // handler exists.
            resultHandler.sendEmptyMessage(WAKE_UP_SEARCH_SERVICE);
        }
    }

    @Override
    public void onSystemBarChanged(@NotNull WindowInsetsCompat windowInsets) {
        // Does nothing until onCreate has found the top bar.
        if (searchTopBar != null) {
            // Top padding is the status bar height, except in a floating window below Android R,
            // where a fixed dimension is used. Side padding follows the navigation bar insets;
            // bottom padding applies only with virtual keys.
            int topPadding = statusBarHeight(true);
            if (isFloatingWindowMode() && !ApiLevelUtil.isAtLeastAndroidR()) {
                topPadding = getResources().getDimensionPixelSize(R.dimen.search_animate_layout_floating_margin_top);
            }
            Insets insets = SystemBarControllerKt.naviBarInsets(windowInsets, true);
            int bottomPadding = hasVirtualKey() ? insets.bottom : 0;
            searchContainer.setPadding(insets.left, topPadding, insets.right, bottomPadding);
        }
    }

    @Override
    public void onViewAllButtonClicked(String query, String galleryId, int type,
                                       ArrayList<String> albumNameList, boolean isMultiModal) {
        long timestamp = System.currentTimeMillis();
        // prevent quick operation
        if (Math.abs(timestamp - lastClickTime) < CLICK_INTERVAL) {
            return;
        }

        if (searchLayout != null) {
            searchLayout.openSoftInput(false);
        }
        if (albumNameList == null || albumNameList.isEmpty()) {
            albumNameList = new ArrayList<>();
            albumNameList.add(query);
        }

        searchView.clearFocus();
        // Only type 8192 is handled. Any other type hides the keyboard and clears focus but does
        // not navigate or update lastClickTime.
        switch (type) {
            case 8192:
                String name = query;
                String actionType;
                if (isMultiModal) {
                    // Multi-modal names are joined with no separator. Example: ["cat", "beach"]
                    // gives the title "catbeach".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < albumNameList.size(); i++) {
                        sb.append(albumNameList.get(i));
                    }
                    name = sb.toString();
                    Path path = SourceConstants.Local.PATH_ALBUM_SEARCH_MULTI_MODAL_RESULT.getChild(galleryId.hashCode());
                    SearchMultiModalResultAlbum album = (SearchMultiModalResultAlbum) DataManager.getMediaSet(path);
                    // A missing multi-modal album only logs an error. The joined name is still
                    // saved to history and the click is still tracked.
                    if (album == null) {
                        GLog.e(KEY, "goToMultiModalResultPage error, album is null, path = " + path);
                    } else {
                        album.setInputEntry(new SearchMultiModalResultAlbum.SearchMultiModalResultAlbumEntry(name, galleryId));
                        Bundle data = new Bundle();
                        data.putString("media-path", path.toString());
                        data.putString("gallery-id-list", galleryId);
                        data.putString("album_title", name);
                        data.putBoolean("hide_internal_toolbar", false);
                        data.putBoolean("from_search_activity", true);

                        openRouterPage("router://main/album_fragment", data);
                    }
                    saveHistoricalSuggestion(name);
                    actionType = "search_multimodal";
                } else {
                    // With two or more names, the title is formatted from the first two only.
                    if (albumNameList.size() >= 2) {
                        name = getResources().getString(R.string.search_result_album_title, albumNameList.get(0),
                                albumNameList.get(1));
                    }
                    openRecommendAlbum(name, galleryId, type);
                    actionType = "click_all";
                }
                lastClickTime = timestamp;
                SearchTrackHelper.trackSearchClickAll(name, actionType);
                break;

            default:
                break;
        }
    }

    public final void goToPersonPage(String name, long personId) {
        Bundle data = new Bundle();
        // The person path is the person album child for personId. The page opens inside this
        // activity's fragment container.
        Path path = SourceConstants.Person.PATH_ALBUM_PERSON_ANY.getChild(personId);
        data.putString("media-path", path.toString());
        data.putString("album_title", name);
        data.putBoolean("hide_internal_toolbar", false);
        data.putBoolean("from_search_activity", true);

        openRouterPage("router://main/person_detail_fragment", data);
    }

    public final void initKeywordsFromIntent() {
        Intent intent = getIntent();
        // Without an intent, the page falls back to the recommendation state and reads no flags.
        if (intent == null) {
            onSearchResultChanged(4);
            return;
        }
        singleJump = IntentUtils.getBooleanExtra(intent, KEY_FILTER_SINGLE_JUMP, false);
        String[] uriKeywords = IntentUtils.getStringArrayExtra(intent, KEY_FILTER_KEYWORD);
        if (uriKeywords != null && uriKeywords.length > 0) {
            String selection = IntentUtils.getStringExtra(intent, KEY_FILTER_SELECTION);
            String singleKeyword = null;
            if (uriKeywords.length > 0) {
                StringBuilder singleKeywordBuilder = new StringBuilder();
                // Each keyword entry is parsed as a URI and its
                // SearchSuggestionProviderUtil.QUERY_INPUT parameter is appended, followed by a
                // space. Example: two entries carrying "cat" and "beach" give "cat beach" after
                // trimming. An entry without the parameter appends the text "null".
                for (String singleWord : uriKeywords) {
                    try {
                        Uri singleUri = Uri.parse(singleWord);
                        singleKeywordBuilder.append(
                                singleUri.getQueryParameter(SearchSuggestionProviderUtil.QUERY_INPUT));
                        singleKeywordBuilder.append(" ");
                        GLog.d(KEY, "[filterKeywords] singleWord = " + singleWord);
                    } catch (UnsupportedOperationException ex) {
                        GLog.w(KEY, LogTextBuilderUtils.newLogBuilder("[filterKeywords] singleUri = ")
                                .append(Uri.parse(singleWord))
                                .append(", Unsupported URI form, ")
                                .append(ex)
                                .toString());
                    }
                }
                singleKeyword = singleKeywordBuilder.toString().trim();
            }
            // The keyword selection submits the combined text as a normal query. Any other
            // selection, including none, registers keyword search and gives the raw URI entries to
            // the search view and the result fragment.
            if (SearchSuggestionProviderUtil.SUGGESTION_SELECTION_KEYWORD.equalsIgnoreCase(selection)) {
                searchView.setQuery(singleKeyword, true);
            } else {
                searchView.setOnKeywordsSearchListener(this);
                searchView.setKeywords(singleKeyword, uriKeywords);
                resultFragment.setKeywords(uriKeywords);
            }
            VisionLogHelper.appendAndLogDebug(LogTextBuilderUtils
                    .newBuilderWithTriple("[initKeywords] singleKeyword : ", singleKeyword, "; selection : "),
                    selection == null ? "slot-filter" : selection, KEY);
        }
    }

    public final void reloadRecommendIfReady() {
        // Loads recommendations only after permissions are confirmed, with the fragment present
        // and no permission dialog showing.
        if (necessaryPermissionOk && recommendFragment != null) {
            if (!permissionHelper.isShowPermissionDialog()) {
                recommendFragment.loadRecommendData();
            }
        }
    }

    @Override
    public void rebindActivity() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public final void saveHistoricalSuggestion(String suggestion) {
        GLog.d(KEY, "saveHistoricalSuggestion query = " + suggestion);
        // Empty text and the "no name" fallback title are never stored. Saving runs on the IO
        // dispatcher within this lifecycle.
        if (!TextUtils.isEmpty(suggestion)
                && !TextUtils.equals(suggestion, getResources().getString(
                com.oplus.gallery.basebiz.R.string.base_back_title_with_no_name))) {
            BuildersKt.launch(LifecycleKt.getCoroutineScope(this.getLifecycle()), Dispatchers.getIO(),
                    CoroutineStart.DEFAULT,
                    new IdleTrimTask(suggestion, 15));
        }
    }

    @Override
    public void setIsJumpToPhotoPage(boolean isJumpToPhotoPage) {
        // Opening a photo page drops focus and hides the keyboard. A false value changes nothing.
        if (isJumpToPhotoPage) {
            if (searchView != null) {
                searchView.clearFocus();
            }
            if (searchLayout != null) {
                searchLayout.openSoftInput(false);
            }
        }
    }

    @Override
    public void setIsTitleCenterStyle(boolean center) {
        mToolbar.setIsTitleCenterStyle(center);
    }

    @Override
    public void setSelectionMode(boolean startOrFinish) {
        // Entering selection mode hides the search layout and shows a cancel icon with a close
        // description as the home button. Leaving restores the layout and blanks the title. The
        // options menu is rebuilt either way.
        if (startOrFinish) {
            mToolbar.setIsTitleCenterStyle(false);
            searchLayout.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(com.support.appcompat.R.drawable.coui_menu_ic_cancel);
            getSupportActionBar().setHomeActionContentDescription(com.oplus.gallery.basebiz.R.string.base_close);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mToolbar.setIsTitleCenterStyle(false);
            searchLayout.setVisibility(View.VISIBLE);
            mToolbar.setTitle("");
        }
        invalidateOptionsMenu();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title onto mToolbar, which must already be set up by onCreate.
        mToolbar.setTitle(title);
    }

    @Override
    public boolean singleJumpEnable() {
        return singleJump;
    }

    public final void openRouterPage(final String router, final Bundle data) {
        // Pushes the routed page into the base fragment container with the fade animations.
        // onBackPressed pops it when the page allows.
        startFragment(R.id.base_fragment_container, router, data, this,
                null, true, fragmentAnimations);
    }

    @NotNull
    @Override
    public String getCTAWindowType() {
        return "4";
    }

    /**
     * These toolbar-setter callbacks are accepted and do nothing on this page.
     */
    @Override
    public void setDividerVisible(boolean visible) {}

    @Override
    public void setListScrollPosition(int position) {}

    @Override
    public void setListScrollStateIdle(@NotNull View view, int state) {}

    @Override
    public void setMenuEnable(int menuId, boolean enable) {}

    @Override
    public void setRedDot(int menuId, int redDot) {}

    @Override
    public void setSubtitle(@NotNull CharSequence subtitle) {}

    /**
     * Runs on the looper of resultHandlerThread, so every branch executes off the main thread.
     * StaticHandler passes in the outer activity.
     */
    public static class ResultRefreshHandler extends StaticHandler<SearchActivity> {

        public ResultRefreshHandler(SearchActivity activity, Looper looper) {
            super(activity, looper);
        }

        @Override
        public void handleMessage(Message msg, SearchActivity outerObject) {
            switch (msg.what) {
                case REFRESH_RESULT_MSG: {
                    // One observer is registered on eight URIs. The first five also match
                    // descendant URIs; the last three match only the exact URI.
                    outerObject.getContentResolver().registerContentObserver(
                            GalleryStore.ScanLabel.getContentUri(), true, outerObject.contentObserver);
                    outerObject.getContentResolver().registerContentObserver(
                            GalleryStore.ScanFace.getContentUri(), true, outerObject.contentObserver);
                    outerObject.getContentResolver().registerContentObserver(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, outerObject.contentObserver);
                    outerObject.getContentResolver().registerContentObserver(
                            SearchSuggestionProviderUtil.SEARCH_WHITE_LIST_DOWNLOAD_URI, true,
                            outerObject.contentObserver);
                    outerObject.getContentResolver().registerContentObserver(
                            SearchSuggestionProviderUtil.BACKGROUND_COLLECT_COMPLETE_URI, true,
                            outerObject.contentObserver);
                    outerObject.getContentResolver().registerContentObserver(
                            SearchSuggestionProviderUtil.SD_MOUNT_RECOMMEND_UPDATING_URI, false,
                            outerObject.contentObserver);
                    outerObject.getContentResolver().registerContentObserver(
                            SearchSuggestionProviderUtil.LOCALE_CHANGE_RECOMMEND_UPDATING_URI, false,
                            outerObject.contentObserver);
                    outerObject.getContentResolver().registerContentObserver(
                            GalleryStore.MemoriesSet.getContentUri(), false,
                            outerObject.contentObserver);
                    GLog.d(KEY, "registerContentObserverImpl");
                    break;
                }

                case RELEASE_HANDLER_THREAD_MSG: {
                    // Unregisters on the same thread that registered.
                    outerObject.getContentResolver().unregisterContentObserver(outerObject.contentObserver);
                    GLog.d(KEY, "unregisterContentObserverImpl");
                    break;
                }

                case CHANGE_MSG: {
                    // A data change first restarts the memories sync, then reruns the current
                    // search.
                    BuildersKt.launch(LifecycleKt.getCoroutineScope(outerObject.getLifecycle()), Dispatchers.getIO(),
                            CoroutineStart.DEFAULT, LaunchBlocks.MEMORIES_SYNC);
                    String query = outerObject.searchView.getEditTextString();
                    String[] keywords = outerObject.resultFragment.getKeywords();
                    // Stored keywords from the intent rerun the keyword search. Otherwise the text
                    // is normalized as in onQueryTextChange and the suggestions are refreshed.
                    if (keywords != null && keywords.length > 0) {
                        VisionLogHelper.appendAndLogDebug(LogTextBuilderUtils
                                .newBuilderWithTriple("refreshResult onChange query = ", query, "; keywords[0] : "),
                                keywords[0], KEY);
                        outerObject.resultFragment.updateSuggestionResult(query, keywords, 0, false);
                    } else {
                        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_andes_search", false, false)) {
                            ArrayList<CharSequence> newKeywords = SearchKeywordHelper.repackKeyword(query);
                            query = SearchKeywordHelper.getKeywordText(newKeywords);
                            GLog.d(KEY, "refreshResult onChange query = " + query + ", newKeywords = " + newKeywords
                                    + ", getKeywords = " + SearchKeywordHelper.getKeywords()
                                    + ", getKeywordText = "
                                    + SearchKeywordHelper.getKeywordText(newKeywords));
                        }
                        outerObject.resultFragment.updateSuggestionResult(query, 0, false, false,
                                -1,
                                outerObject.resultFragment.mCurrentSearchResultGuideItemEntry,
                                false);
                    }
                    GLog.v(KEY, String.format("[onChange] Trigger re-update suggestion result with \"%s\"", query));
                    break;
                }

                case WAKE_UP_SEARCH_SERVICE: {
                    // Takes the search ability from the application, marks the background-collect
                    // URI dirty, then closes the ability.
                    ISearchAbility ability =
                            ((GalleryApplication) (ContextGetter.context)).getAppAbility(ISearchAbility.class);
                    if (ability != null) {
                        ability.notifyDataDirty(SearchSuggestionProviderUtil.BACKGROUND_COLLECT_URI);
                        IOUtils.closeQuietly(ability);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Constructed with a null handler, so onChange is called directly on the binder thread. The
     * activity is held weakly, so the registration does not keep a destroyed page alive.
     */
    public static class SearchResultObserver extends ContentObserver {
        public WeakReference<SearchActivity> mActivityWeakReference;

        public SearchResultObserver(SearchActivity activity) {
            super(null);
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            SearchActivity activity = mActivityWeakReference.get();
            // Changes that arrive after the activity is collected, destroyed or finishing are
            // ignored.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            String query = activity.searchView.getEditTextString();
            GLog.d(KEY, "onChange, query = " + query + ", uri = " + uri);
            boolean isRecommendDataUpdate = SearchSuggestionProviderUtil.SD_MOUNT_RECOMMEND_UPDATING_URI.equals(uri)
                    || SearchSuggestionProviderUtil.LOCALE_CHANGE_RECOMMEND_UPDATING_URI.equals(uri)
                    || SearchSuggestionProviderUtil.SEARCH_WHITE_LIST_DOWNLOAD_URI.equals(uri);
            boolean isFaceOrLabelSet = GalleryStore.ScanFace.getContentUri().equals(uri)
                    || GalleryStore.ScanLabel.getContentUri().equals(uri);
            // Recommendation-data URIs and face or label scan URIs force a recommendation update,
            // whatever the search state.
            if (isRecommendDataUpdate || isFaceOrLabelSet) {
                if (activity.recommendFragment != null) {
                    activity.recommendFragment.forceToUpdateRecommend();
                }
            }
            boolean supportSearchInDataUpdate = query != null && !query.trim().isEmpty()
                    && !TextUtil.containsEmoji(query);
            // Results refresh only for a non-blank, emoji-free query outside state 4. Removing and
            // reposting debounces bursts: changes at 0, 40 and 90 ms produce one refresh at 190
            // ms.
            if (supportSearchInDataUpdate && activity.searchState != 4
                    && activity.resultFragment != null) {
                if (activity.resultHandler != null) {
                    activity.resultHandler.removeMessages(CHANGE_MSG);
                    activity.resultHandler.sendEmptyMessageDelayed(CHANGE_MSG, 100);
                }
            }
        }
    }

    /**
     * Holds the search layout weakly. If the layout still exists when the delay ends, the runnable
     * switches it to state 1.
     */
    public static class SearchLayoutDelayRunnable implements Runnable {

        public WeakReference<GallerySearchLayout> layoutRef;

        public SearchLayoutDelayRunnable(GallerySearchLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            GLog.d(KEY, "WeakSearchLayoutRunnable run");
            if (layoutRef != null) {
                GallerySearchLayout layout = layoutRef.get();
                if (layout != null) {
                    layout.changeStateImmediately(1);
                }
            }
        }
    }

    /**
     * Callback interface with a single no-argument method, invoked when a word is deleted.
     */
    public interface OnWordDeleteListener {
        void onWordDelete();
    }
}
