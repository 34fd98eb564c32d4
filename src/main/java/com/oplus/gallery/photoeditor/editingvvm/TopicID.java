/*
 * Defines the string keys that name topics passed among the photo editor's view models, grouped
 * into nested holder classes by the view model or feature that owns them. Each key is a
 * compile-time String constant, mostly in "Owner/Detail" form. Nothing here publishes, subscribes
 * or stores data. Two keys with equal text would name the same topic, so new values must stay
 * distinct, and callers should use the constant rather than retyping the literal. Java copies
 * constant values into each class that reads them, so changing a value only reaches callers that
 * are recompiled.
 */
package com.oplus.gallery.photoeditor.editingvvm;

import org.jetbrains.annotations.NotNull;

/**
 * ID for VMTopics.
 * The ID format is "VM name/details", for example: PreviewVM/SurfaceSize.
 * TOPIC_ IDs name published topics, REPLY_TOPIC_ IDs name reply topics.
 */
public final class TopicID {

    /**
     * The single reference to the outer holder. The class has no instance fields, so the reference
     * carries no data, and the topic strings are read through the class name. The JetBrains
     * NotNull annotation informs static analysis only and adds no runtime check.
     */
    @NotNull
    public static final TopicID INSTANCE = new TopicID();

    /**
     * Keys with the "ComponentVM/" prefix. One published key for model download progress, plus
     * reply keys for checking support and fetching remote model info.
     */
    public static final class Component {

        /**
         * Reading a constant such as TOPIC_MODEL_DOWNLOAD_PROGRESS_ITEM does not trigger this
         * class's initialization, because Java inlines constant Strings. Only touching INSTANCE
         * runs the initializer that creates this object.
         */
        public static final Component INSTANCE = new Component();

        /**
         * Model download progress.
         */
        public static final String TOPIC_MODEL_DOWNLOAD_PROGRESS_ITEM = "ComponentVM/progressItem";

        /**
         * Check support ability.
         */
        public static final String REPLY_TOPIC_COMPONENT_CHECK = "ComponentVM/CheckSupportability";

        /**
         * Fetch remote model info.
         */
        public static final String REPLY_TOPIC_FETCH_REMOTE_MODEL_INFO = "ComponentVM/FetchRemoteModelInfo";
    }

    /**
     * Holds a single published key, "NotificationVM/NotificationAction", and no reply key.
     */
    public static final class Notification {

        /**
         * A final reference to an object without fields. It exposes nothing the static constants
         * do not already give.
         */
        public static final Notification INSTANCE = new Notification();

        /**
         * Send notification.
         */
        public static final String TOPIC_NOTIFICATION_ACTION = "NotificationVM/NotificationAction";
    }

    /**
     * Transition keys use the "TransitionVM/" prefix. Published keys for enter and exit animation
     * parameters have reply partners that add "Ready". For example,
     * "TransitionVM/EnterAnimationParams" and "TransitionVM/EnterAnimationParamsReady" differ only
     * by that suffix, so renaming one must keep the two strings different.
     */
    public static final class Transition {
        /**
         * The same holder pattern as the other groups. The object has no state, and every key
         * below is static.
         */
        public static final Transition INSTANCE = new Transition();

        /**
         * Provide Transition State.
         */
        public static final String TOPIC_TRANSITION_STATE = "TransitionVM/TransitionState";

        /**
         * Transition trigger.
         */
        public static final String TOPIC_TRANSITION_TRIGGER = "TransitionVM/TransitionTrigger";

        /**
         * Transition.
         */
        public static final String REPLY_TOPIC_TRANSITION = "TransitionVM/Transition";

        /**
         * Transition State Changed.
         */
        public static final String REPLY_TOPIC_TRANSITION_STATE_CHANGED = "TransitionVM/TransitionStateChanged";

        /**
         * Enter Animation Params.
         */
        public static final String TOPIC_ENTER_ANIMATION_PARAMS = "TransitionVM/EnterAnimationParams";

        /**
         * Enter Animation Params Ready.
         */
        public static final String REPLY_TOPIC_ENTER_ANIMATION_PARAMS_READY = "TransitionVM/EnterAnimationParamsReady";

        /**
         * Exit Animation Params.
         */
        public static final String TOPIC_EXIT_ANIMATION_PARAMS = "TransitionVM/ExitAnimationParams";

        /**
         * Exit Animation Params Ready.
         */
        public static final String REPLY_TOPIC_EXIT_ANIMATION_PARAMS_READY = "TransitionVM/ExitAnimationParamsReady";
    }

    /**
     * Keys for the inputs the editor starts with, all prefixed "InputArgumentsVM/". Origin and
     * current variants are kept apart by the detail part: "InputArgumentsVM/OriginThumbnail"
     * versus "InputArgumentsVM/Thumbnail", and "OriginHdrDrawable" versus "HdrDrawable". String
     * equality is case-sensitive, so "OLivePhotoDataSource" and "OlivePhotoEditInfo" must be
     * reproduced with their exact capitals by anything that compares them.
     */
    public static final class InputArguments {
        /**
         * Creates the group's shared reference when the class initializes. Constant reads alone
         * never create it.
         */
        public static final InputArguments INSTANCE = new InputArguments();

        /**
         * DataSource.
         */
        public static final String TOPIC_INPUTS_DATA_SOURCE = "InputArgumentsVM/DataSource";

        /**
         * Parametric DataSource.
         */
        public static final String TOPIC_INPUTS_PARAMETRIC_DATA_SOURCE = "InputArgumentsVM/ParametricDataSource";

        /**
         * Original Thumbnail Texture.
         */
        public static final String TOPIC_ORIGIN_THUMBNAIL = "InputArgumentsVM/OriginThumbnail";

        /**
         * Original HDR Texture.
         */
        public static final String TOPIC_ORIGIN_HDR_DRAWABLE = "InputArgumentsVM/OriginHdrDrawable";

        /**
         * Thumbnail Texture.
         */
        public static final String TOPIC_INPUTS_THUMBNAIL = "InputArgumentsVM/Thumbnail";

        /**
         * HdrDrawable.
         */
        public static final String TOPIC_INPUTS_HDR_DRAWABLE = "InputArgumentsVM/HdrDrawable";

        /**
         * MediaItem
         */
        public static final String TOPIC_INPUTS_MEDIA_ITEM = "InputArgumentsVM/MediaItem";

        /**
         * Edit type.
         */
        public static final String TOPIC_INPUTS_EDIT_TYPE = "InputArgumentsVM/EditType";

        /**
         * Visible rect.
         */
        public static final String TOPIC_INPUTS_VISIBLE_RECT = "InputArgumentsVM/VisibleRect";

        /**
         * Support transition for original page.
         */
        public static final String REPLY_TOPIC_INPUTS_SUPPORT_TRANSITION = "InputArgumentsVM/IsSupportTransition";

        /**
         * Collect Inputs.
         */
        public static final String REPLY_TOPIC_INPUTS_COLLECT = "InputArgumentsVM/Collect";

        /**
         * Is supports lossless decoding.
         */
        public static final String TOPIC_INPUTS_IS_SUPPORT_LOSSLESS = "InputArgumentsVM/IsSupportLossless";

        /**
         * Is support hdr edit.
         */
        public static final String TOPIC_INPUTS_IS_SUPPORT_HDR_EDIT = "InputArgumentsVM/IsSupportHdrEdit";

        /**
         * Menu auto select.
         */
        public static final String TOPIC_MENU_AUTO_SELECT = "InputArgumentsVM/MenuAutoSelect";

        /**
         * Collect exit bounds.
         */
        public static final String REPLY_TOPIC_COLLECT_EXIT_BOUNDS = "InputArgumentsVM/CollectExitBounds";

        /**
         * PhoneInfo.
         */
        public static final String TOPIC_PHONE_INFO = "InputArgumentsVM/PhoneInfo";

        /**
         * Original watermark info.
         */
        public static final String TOPIC_ORIGIN_WATERMARK_INFO = "InputArgumentsVM/OriginWatermarkInfo";

        /**
         * Hassel watermark status.
         */
        public static final String TOPIC_HASSEL_WATERMARK_STATUS = "InputArgumentsVM/HasselWatermarkStatus";

        /**
         * Camera watermark setting.
         */
        public static final String TOPIC_CAMERA_WATERMARK_SETTING = "InputArgumentsVM/CameraWatermarkSetting";

        /**
         * Collect exit animation params.
         */
        public static final String REPLY_TOPIC_INPUTS_COLLECT_EXIT_ANIM =
                "InputArgumentsVM/CollectExitAnimationParams";

        /**
         * Olive photo data source.
         */
        public static final String TOPIC_OLIVE_OLIVE_PHOTO_DATA_SOURCE =
                "InputArgumentsVM/OLivePhotoDataSource";

        /**
         * Olive photo edit info.
         */
        public static final String TOPIC_OLIVE_OLIVE_PHOTO_EDIT_INFO =
                "InputArgumentsVM/OlivePhotoEditInfo";

        /**
         * Collect page action.
         */
        public static final String REPLY_TOPIC_COLLECT_PHOTO_PAGE_ACTION =
                "InputArgumentsVM/CollectPhotoPageAction";


        /**
         * Has no doc comment. Its TOPIC_ prefix marks it as a published topic under the naming
         * rule above, and its value is "InputArgumentsVM/Exit". It is distinct from the Output
         * group's keys because the prefix differs.
         */
        public static final String TOPIC_EXIT = "InputArgumentsVM/Exit";
    }

    /**
     * Output keys with the "OutputVM/" prefix. Three are replies and one is published.
     * "OutputVM/SaveFile" (reply) and "OutputVM/SaveResult" (published) share the "Save" stem but
     * differ after it.
     */
    public static final class Output {
        /**
         * A stateless holder reference like the other groups' INSTANCE fields.
         */
        public static final Output INSTANCE = new Output();

        /**
         * Save file.
         */
        public static final String REPLY_TOPIC_SAVE_FILE = "OutputVM/SaveFile";

        /**
         * Collect intent result.
         */
        public static final String REPLY_TOPIC_COLLECT_INTENT_RESULT = "OutputVM/CollectIntentResult";

        /**
         * Save Result.
         */
        public static final String TOPIC_OUTPUT_SAVE_RESULT = "OutputVM/SaveResult";

        /**
         * Collect Intent For Launch.
         */
        public static final String REPLY_TOPIC_COLLECT_INTENT_FOR_LAUNCH = "OutputVM/CollectIntentForLaunch";
    }

    /**
     * These values start with "Pipeline/" rather than a "VM" owner name. Any code matching keys by
     * exact text must use "Pipeline/" verbatim. All six constants here carry the TOPIC_ prefix, so
     * the group has no reply key.
     */
    public static final class Pipeline {
        /**
         * Holder reference with no fields of its own. The pipeline keys are reached through the
         * class name.
         */
        public static final Pipeline INSTANCE = new Pipeline();

        /**
         * Request effect pipeline.
         */
        public static final String TOPIC_PIPELINE_EFFECT_REQUEST = "Pipeline/EffectRequest";

        /**
         * Main image texture.
         */
        public static final String TOPIC_PIPELINE_MAIN_TEXTURE = "Pipeline/MainTexture";

        /**
         * only undo.
         */
        public static final String TOPIC_PIPELINE_EFFECT_ONLY_UNDO = "Pipeline/EffectOnlyUndo";

        /**
         * EffectedHdrDrawable.
         */
        public static final String TOPIC_PIPELINE_HDR_DRAWABLE = "Pipeline/HdrDrawable";

        /**
         * Session created.
         */
        public static final String TOPIC_PIPELINE_SESSION_CREATED = "Pipeline/SessionCreated";

        /**
         * EditorResultState.
         */
        public static final String TOPIC_PIPELINE_EDITOR_RESULT_STATE = "Pipeline/EditorResultState";
    }

    /**
     * The largest group, all "PreviewVM/". Where a published key and a reply key cover the same
     * value, the reply string inserts "Reply" or appends "Changed" to stay distinct. For example,
     * TOPIC_PREVIEW_SURFACE_SIZE is "PreviewVM/SurfaceSize" and its reply is
     * "PreviewVM/ReplySurfaceSize". TOPIC_PREVIEW_TEXTURE_SIZE "PreviewVM/TextureSize" pairs with
     * "PreviewVM/TextureSizeChanged". The layout execute type reply uses
     * "PreviewVM/PreviewExeType", so its text does not repeat the published key's
     * "LayoutExecuteType" wording. One field is declared "public final static"; in Java, modifier
     * order has no effect.
     */
    public static final class Preview {
        /**
         * Stateless holder reference. Reading any Preview key through the class name does not need
         * it.
         */
        public static final Preview INSTANCE = new Preview();

        /**
         * Update texture.
         */
        public static final String TOPIC_PREVIEW_UPDATE_TEXTURE = "PreviewVM/UpdateTexture";

        /**
         * Can preview touch.
         */
        public static final String TOPIC_PREVIEW_IS_TOUCHABLE = "PreviewVM/IsTouchable";

        /**
         * Can preview scroll.
         */
        public static final String TOPIC_PREVIEW_IS_SCROLLABLE = "PreviewVM/IsScrollable";

        /**
         * Can preview animate.
         */
        public static final String TOPIC_PREVIEW_IS_ANIMATE_WHEN_LAYOUT = "PreviewVM/IsAnimateWhenLayout";

        /**
         * Preview alpha.
         */
        public static final String TOPIC_PREVIEW_ALPHA = "PreviewVM/PreviewAlpha";

        /**
         * Preview long press state.
         */
        public static final String TOPIC_PREVIEW_LONG_PRESS_STATE = "PreviewVM/LongPressState";

        /**
         * Preview single tap state.
         */
        public static final String TOPIC_PREVIEW_SINGLE_TAP_STATE = "PreviewVM/SingleTapState";

        /**
         * Animation ui status.
         */
        public static final String TOPIC_PREVIEW_ANIMATION_UI_STATUS = "PreviewVM/AnimationUiStatus";

        /**
         * GestureAnimator.
         */
        public static final String TOPIC_PREVIEW_GESTURE_ANIMATOR = "PreviewVM/GestureAnimator";

        /**
         * Preview mode.
         */
        public static final String TOPIC_PREVIEW_MODE = "PreviewVM/PreviewMode";

        /**
         * Preview layout execute type.
         */
        public static final String TOPIC_PREVIEW_LAYOUT_EXECUTE_TYPE = "PreviewVM/LayoutExecuteType";

        /**
         * EnableRenderTexture.
         */
        public static final String TOPIC_PREVIEW_ENABLE_RENDER_TEXTURE = "PreviewVM/EnableRenderTexture";

        /**
         * Scroll distance.
         */
        public static final String TOPIC_PREVIEW_SCROLL_DISTANCE = "PreviewVM/ScrollDistance";

        /**
         * Scale rotate.
         */
        public static final String TOPIC_PREVIEW_SCALE_ROTATE = "PreviewVM/ScaleRotate";

        /**
         * Texture size.
         */
        public static final String TOPIC_PREVIEW_TEXTURE_SIZE = "PreviewVM/TextureSize";

        /**
         * Invalidate.
         */
        public static final String TOPIC_PREVIEW_INVALIDATE = "PreviewVM/Invalidate";

        /**
         * Surface size.
         */
        public static final String TOPIC_PREVIEW_SURFACE_SIZE = "PreviewVM/SurfaceSize";

        /**
         * CurrentTexture.
         */
        public static final String TOPIC_PREVIEW_CURRENT_TEXTURE = "PreviewVM/CurrentTexture";

        /**
         * OverLayTexture.
         */
        public static final String TOPIC_PREVIEW_OVERLAY_TEXTURE = "PreviewVM/OverLayTexture";

        /**
         * HighlightTexture.
         */
        public static final String TOPIC_PREVIEW_HIGHLIGHT_TEXTURE = "PreviewVM/HighlightTexture";

        /**
         * Preview state.
         */
        public static final String TOPIC_PREVIEW_RENDER_STATE = "PreviewVM/PreviewRenderState";

        /**
         * DisplayRect wrapper.
         */
        public static final String TOPIC_PREVIEW_DISPLAY_RECT_WRAPPER = "PreviewVM/DisplayRectWrapper";

        /**
         * IsShowScreenNail.
         */
        public static final String TOPIC_PREVIEW_IS_SHOW_SCREENNAIL = "PreviewVM/ShowScreenNail";

        /**
         * Preview screen nail.
         */
        public static final String TOPIC_PREVIEW_SCREEN_NAIL = "PreviewVM/PreviewScreenNail";

        /**
         * TextureSize changed.
         */
        public static final String REPLY_TOPIC_PREVIEW_TEXTURE_SIZE_CHANGED = "PreviewVM/TextureSizeChanged";

        /**
         * Change preview size.
         */
        public static final String REPLY_TOPIC_CHANGE_PREVIEW_SIZE = "PreviewVM/ChangePreviewSize";

        /**
         * Render texture.
         */
        public static final String REPLY_TOPIC_PREVIEW_RENDER_TEXTURE = "PreviewVM/RenderTexture";

        /**
         * Render.
         */
        public static final String REPLY_TOPIC_PREVIEW_RENDER = "PreviewVM/ReplyRender";

        /**
         * Render PipelineFrame.
         */
        public static final String REPLY_TOPIC_PREVIEW_RENDER_PIPELINE_FRAME = "PreviewVM/RenderPipelineFrame";

        /**
         * Surface size.
         */
        public static final String REPLY_TOPIC_PREVIEW_SURFACE_SIZE = "PreviewVM/ReplySurfaceSize";

        /**
         * Scale rotate.
         */
        public static final String REPLY_TOPIC_PREVIEW_SCALE_ROTATE = "PreviewVM/ReplyScaleRotate";

        /**
         * Scroll distance.
         */
        public static final String REPLY_TOPIC_PREVIEW_SCROLL_DISTANCE = "PreviewVM/ReplyScrollDistance";

        /**
         * Current texture changed.
         */
        public static final String REPLY_TOPIC_PREVIEW_CURRENT_TEXT_CHANGED = "PreviewVM/CurrentTextChanged";

        /**
         * HighlightTexture.
         */
        public static final String REPLY_TOPIC_PREVIEW_HIGHLIGHT_TEXTURE_CHANGED =
                "PreviewVM/HighlightTextureChanged";

        /**
         * PreviewMode Changed.
         */
        public static final String REPLY_TOPIC_PREVIEW_MODE_CHANGED = "PreviewVM/PreviewModeChanged";

        /**
         * PreviewExecuteType Changed.
         */
        public static final String REPLY_TOPIC_PREVIEW_LAYOUT_EXECUTE_TYPE =
                "PreviewVM/PreviewExeType";

        /**
         * Preview alpha changed.
         */
        public static final String REPLY_TOPIC_PREVIEW_ALPHA_CHANGED = "PreviewVM/PreviewAlphaChanged";

        /**
         * OverLayTexture changed.
         */
        public static final String REPLY_TOPIC_PREVIEW_OVERLAY_TEXTURE_CHANGED =
                "PreviewVM/OverLayTextureChanged";

        /**
         * DisplayRect changed.
         */
        public static final String REPLY_TOPIC_PREVIEW_DISPLAY_RECT_CHANGED =
                "PreviewVM/DisplayRectChanged";

        /**
         * DisplayRect changed with animator.
         */
        public static final String REPLY_TOPIC_PREVIEW_DISPLAY_RECT_CHANGED_WITH_ANIMATOR =
                "PreviewVM/DisplayRectChangedWithAnimator";

        /**
         * Animate.
         */
        public static final String REPLY_TOPIC_PREVIEW_ANIMATE = "PreviewVM/PreviewAnimate";

        /**
         * Create preview sink.
         */
        public static final String REPLY_TOPIC_PREVIEW_CREATE_PREVIEW_SINK = "PreviewVM/CreatePreviewSink";

        /**
         * Notify show screennail.
         */

        public static final String REPLY_TOPIC_PREVIEW_NOTIFY_SHOW_SCREENNAIL = "PreviewVM/NotifyShowScreennail";
        /**
         * RenderListenerRegisterCount.
         */
        public static final String TOPIC_PREVIEW_RENDER_LISTENER_REGISTER =
                "PreviewVM/RenderListenerRegister";

        /**
         * Show olive video.
         */
        public static final String REPLY_TOPIC_PREVIEW_SHOW_OLIVE_VIDEO = "PreviewVM/ShowOliveVideo";

        /**
         * Whether the livePhotoVideo preview is shown or not.
         */
        public final static String TOPIC_PREVIEW_SHOW_OLIVE_VIDEO_PREVIEW =
                "PreviewVM/ShowOliveVideoPreview";

        /**
         * Receive the preview loaded event.
         */
        public static final String TOPIC_IS_PREVIEW_LOADED = "PreviewVM/PreviewLoaded";

        /**
         * Preview animation state.
         */
        public static final String TOPIC_PREVIEW_ANIMATION_STATE = "PreviewVM/PreviewAnimationState";
    }

    /**
     * Holds one published key, "RepairVM/UiState". Many groups end their key in "/UiState",
     * including Sticker, Text, Filter, Blur, Adjust, Transform, Doodle and AIGraffiti, so only the
     * prefix before the slash keeps these topics apart.
     */
    public static final class Repair {

        /**
         * Holder reference for the repair group. It holds no state.
         */
        public static final Repair INSTANCE = new Repair();

        /**
         * ui state for save.
         */
        public static final String TOPIC_REPAIR_UI_STATE = "RepairVM/UiState";
    }

    /**
     * Menu keys, all "MenuVM/". "MenuVM/isPartition" begins its detail with a lowercase letter,
     * unlike its neighbours, and comparison must respect that case. The reply "MenuVM/LoadMenu"
     * differs from Beauty's "BeautyVM/LoadMenu" only by prefix.
     */
    public static final class Menu {

        /**
         * Holder reference for the menu group, without state.
         */
        public static final Menu INSTANCE = new Menu();

        /**
         * menu list.
         */
        public static final String TOPIC_MENU_MENU_LIST = "MenuVM/MenuList";

        /**
         * menu av effect list.
         */
        public static final String TOPIC_MENU_EFFECT_LIST = "MenuVM/AvEffectInfoList";

        /**
         * data status.
         */
        public static final String TOPIC_MENU_DATA_STATUS = "MenuVM/DataStatus";

        /**
         * is partition.
         */
        public static final String TOPIC_MENU_IS_PARTITION = "MenuVM/isPartition";

        /**
         * menu list download listener.
         */
        public static final String TOPIC_MENU_MENU_LIST_DOWNLOAD_LISTENER = "MenuVM/MenuListDownloadListener";

        /**
         * select menu item.
         */
        public static final String REPLY_TOPIC_MENU_SELECT = "MenuVM/SelectMenu";

        /**
         * load menu.
         */
        public static final String REPLY_TOPIC_MENU_LOAD = "MenuVM/LoadMenu";

        /**
         * selected strategy id.
         */
        public static final String TOPIC_MENU_SELECTED_STRATEGY = "MenuVM/SelectedStrategyID";

        /**
         * update menu item.
         */
        public static final String REPLY_TOPIC_UPDATE_MENU_ITEM = "MenuVM/UpdateMenuItem";
    }

    /**
     * Filter keys, all "FilterVM/". Published keys carry the filter list, thumbnails, menu items,
     * the current menu and ruler indexes, and UI state. Three reply keys load filters, select a
     * menu item and set the ruler value. The list key and the thumbnail list key differ in their
     * detail part: "FilterList" versus "ThumbnailList".
     */
    public static final class Filter {

        /**
         * Holder reference for the filter group, without state.
         */
        public static final Filter INSTANCE = new Filter();

        /**
         * filter list, include filters and thumbnails.
         */
        public static final String TOPIC_FILTER_LIST = "FilterVM/FilterList";

        /**
         * filter thumbnail list.
         */
        public static final String TOPIC_FILTER_THUMBNAIL_LIST = "FilterVM/ThumbnailList";


        /**
         * filter menu item list.
         */
        public static final String TOPIC_FILTER_MENU_ITEM_LIST = "FilterVM/MenuItemList";

        /**
         * filter current menu index.
         */
        public static final String TOPIC_FILTER_CURRENT_MENU_INDEX = "FilterVM/CurrentMenuIndex";

        /**
         * filter current ruler index.
         */
        public static final String TOPIC_FILTER_CURRENT_RULER_INDEX = "FilterVM/CurrentRulerIndex";

        /**
         * filter ui state, such as show hide info of ruler.
         */
        public static final String TOPIC_FILTER_UI_STATE = "FilterVM/UiState";

        /**
         * load filter menu.
         */
        public static final String REPLY_TOPIC_LOAD_FILTERS = "FilterVM/LoadFilters";

        /**
         * update menu item list.
         */
        public static final String REPLY_TOPIC_SELECT_MENU_ITEM = "FilterVM/SelectMenuItem";

        /**
         * update ruler value.
         */
        public static final String REPLY_TOPIC_RULER_VALUE = "FilterVM/RulerValue";
    }

    /**
     * HDR keys, all "HdrVM/". TOPIC_HDR_RENDER_PIPELINE_FRAME is "HdrVM/RenderPipelineFrame",
     * which shares its detail with the Preview reply "PreviewVM/RenderPipelineFrame". The two are
     * separate topics only because their prefixes differ.
     */
    public static final class Hdr {

        /**
         * Holder reference for the HDR group, without state.
         */
        public static final Hdr INSTANCE = new Hdr();

        /**
         * hdr support check.
         */
        public static final String TOPIC_HDR_SUPPORT_CHECK = "HdrVM/SupportCheck";

        /**
         * hdr update drawable.
         */
        public static final String TOPIC_HDR_UPDATE_DRAWABLE = "HdrVM/UpdateHdrImageDrawable";

        /**
         * hdr render pipeline.
         */
        public static final String TOPIC_HDR_RENDER = "HdrVM/Render";

        /**
         * render pipeline frame.
         */
        public static final String TOPIC_HDR_RENDER_PIPELINE_FRAME = "HdrVM/RenderPipelineFrame";

        /**
         * hdr algorithm support check.
         */
        public static final String REPLY_TOPIC_HDR_CHECK_ALGO_SUPPORT = "HdrVM/CheckAlgoSupport";
    }

    /**
     * Sticker keys. Most start with "StickerVM/", but TOPIC_STICKER_SELECTION_UI_STATE is
     * "Sticker/StickerSelectionUiState". It therefore shares no prefix with the rest of the group,
     * and code comparing it must use that exact text.
     */
    public static final class Sticker {
        /**
         * Holder reference for the sticker group, without state.
         */
        public static final Sticker INSTANCE = new Sticker();

        /**
         * sticker ui state.
         */
        public static final String TOPIC_STICKER_UI_STATE = "StickerVM/UiState";

        /**
         * calculate original size param
         */
        public static final String REPLY_TOPIC_CALCULATE_REAL_SIZE = "StickerVM/CalculateRealSize";

        /**
         * Has no doc comment. The REPLY_ prefix marks it as a reply topic, with value
         * "StickerVM/FindVisibleSize". It sits beside the documented CalculateRealSize reply.
         */
        public static final String REPLY_TOPIC_FIND_VISIBLE_SIZE = "StickerVM/FindVisibleSize";

        /**
         * Its value "StickerVM/CreateBitmapIconPack" differs from PmSticker's
         * "PmStickerVM/CreateBitmapIconPack" only by prefix. The two fields also share a simple
         * name, so static-importing both makes that name ambiguous; qualify each with its class.
         */
        public static final String REPLY_TOPIC_CREATE_BITMAP_ICON_PACK = "StickerVM/CreateBitmapIconPack";

        /**
         * update viewpager state.
         */
        public static final String REPLY_TOPIC_UPDATE_VIEWPAGER_STATE = "StickerVM/UpdateViewpagerState";

        /**
         *  update sticker request time
         */
        public static final String REPLY_TOPIC_UPDATE_STICKER_REQUEST_TIME = "StickerVM/UpdateStickerRequestTime";

        /**
         *  update recycle view
         */
        public static final String REPLY_TOPIC_UPDATE_RECYCLE_VIEW_CONFIG =
                "StickerVM/UpdateRecycleViewConfig";

        /**
         *  remove sticker view
         */
        public static final String REPLY_TOPIC_REMOVE_STICKER_VIEW =
                "StickerVM/RemoveStickerView";

        /**
         *  on selection finish
         */
        public static final String REPLY_TOPIC_ON_SELECTION_FINISHED =
                "StickerVM/OnSelectionFinished";

        /**
         *  set sticker listener
         */
        public static final String REPLY_TOPIC_SET_STICKER_SAVE_LISTENER =
                "StickerVM/SetStickerSaveListener";

        /**
         * sticker selection ui state.
         */
        public static final String TOPIC_STICKER_SELECTION_UI_STATE = "Sticker/StickerSelectionUiState";
    }

    /**
     * Text keys, all "TextVM/". Published keys carry UI state and the menu and color item lists.
     * Replies fetch the current color entry, emit an empty record and set a listener.
     */
    public static final class Text {
        /**
         * Holder reference for the text group, without state.
         */
        public static final Text INSTANCE = new Text();

        /**
         * text ui state.
         */
        public static final String TOPIC_TEXT_UI_STATE = "TextVM/UiState";

        /**
         * text menu item list.
         */
        public static final String TOPIC_TEXT_MENU_ITEM_LIST = "TextVM/MenuItemList";

        /**
         * text color item list.
         */
        public static final String TOPIC_TEXT_COLOR_ITEM_LIST = "TextVM/ColorItemList";

        /**
         * get pen color entry;
         */
        public static final String REPLY_TOPIC_TEXT_GET_CURRENT_COLOR_ENTRY = "TextVM/GetCurrentColorEntry";

        /**
         * create empty sceneRecord if sticker is empty
         */
        public static final String REPLY_TOPIC_EMIT_EMPTY_RECORD = "TextVM/EmitEmptyRecord";

        /**
         * Has no doc comment. Although its name mentions doodle, its value starts with "TextVM/",
         * so it belongs to the text topics and does not equal any "DoodleVM/" key.
         */
        public static final String REPLY_TOPIC_SET_DOODLE_EVENT_LISTENER =
                "TextVM/SetDoodleEventListener";

    }

    /**
     * Olive keys, all "OliveVM/". The three WITH_PERCENT replies differ only in the middle word of
     * their value: "UpdateSlidingTimeMsWithPercent", "UpdateLeftHandleTimeMsWithPercent" and
     * "UpdateRightHandleTimeMsWithPercent". The reply "OliveVM/UpdateUiConfig" and the published
     * "OliveVM/UiConfig" cover the same config under distinct strings.
     */
    public static final class Olive {
        /**
         * Holder reference for the olive group, without state.
         */
        public static final Olive INSTANCE = new Olive();

        /**
         * period with percent
         */
        public static final String REPLY_TOPIC_OLIVE_UPDATE_SLIDING_TIMEMS_WITH_PERCENT =
                "OliveVM/UpdateSlidingTimeMsWithPercent";

        /**
         * left handle seek time ms with percent
         */
        public static final String REPLY_TOPIC_OLIVE_UPDATE_LEFT_HANDLE_TIMEMS_WITH_PERCENT =
                "OliveVM/UpdateLeftHandleTimeMsWithPercent";

        /**
         * right handle seek time ms with percent
         */
        public static final String REPLY_TOPIC_OLIVE_UPDATE_RIGHT_HANDLE_TIMEMS_WITH_PERCENT =
                "OliveVM/UpdateRightHandleTimeMsWithPercent";

        /**
         * olive ui config
         */
        public static final String REPLY_TOPIC_OLIVE_UPDATE_UI_CONFIG = "OliveVM/UpdateUiConfig";

        /**
         * get thumbnail list cover and frame
         */
        public static final String REPLY_TOPIC_OLIVE_LOAD_THUMBNAIL_LIST = "OliveVM/LoadThumbnailList";

        /**
         * submit cover to pipeline
         */
        public static final String REPLY_TOPIC_OLIVE_SUBMIT_COVER_TO_PIPELINE = "OliveVM/SubmitCoverToPipeline";

        /**
         * finish self with toast
         */
        public static final String REPLY_TOPIC_OLIVE_FINISH_SELF_WITH_TOAST = "OliveVM/FinishSelfWithToast";

        /**
         * olive ui component states
         */
        public static final String TOPIC_OLIVE_UI_STATE = "OliveVM/UiState";

        /**
         * olive ui config
         */
        public static final String TOPIC_OLIVE_UI_CONFIG = "OliveVM/UiConfig";

        /**
         * Has no doc comment. It is a published key, "OliveVM/DownloadXDRComponentExecuted",
         * distinct from the Component group's "ComponentVM/" download progress key.
         */
        public static final String TOPIC_OLIVE_DOWNLOAD_XDR_COMPONENT_EXECUTED =
                "OliveVM/DownloadXDRComponentExecuted";
    }

    /**
     * Declares no keys of its own. Mosaic topics live in the nested Status and Event classes, so
     * they are reached as Mosaic.Status.X or Mosaic.Event.X.
     */
    public static final class Mosaic {

        /**
         * Holder reference for the outer mosaic group. It neither owns any key nor needs this
         * object to reach the nested ones.
         */
        public static final Mosaic INSTANCE = new Mosaic();

        /**
         * Mosaic state keys. The field names carry no TOPIC_ or REPLY_ prefix, so the naming rule
         * does not say which kind they are. Every value here ends in "Status", which keeps each
         * one apart from its Event counterpart.
         */
        public static final class Status {
            /**
             * Holder reference for the status keys, without state.
             */
            public static final Status INSTANCE = new Status();

            /**
             * operation mode.
             */
            public static final String OPERATION_MODE = "MosaicVM/OperationModeStatus";

            /**
             * manual brush style.
             */
            public static final String MANUAL_BRUSH_STYLE = "MosaicVM/ManualBrushStyleStatus";

            /**
             * auto brush style.
             */
            public static final String AUTO_BRUSH_STYLE = "MosaicVM/AutoBrushStyleStatus";

            /**
             * brush styles.
             */
            public static final String BRUSH_STYLES = "MosaicVM/BrushStylesStatus";

            /**
             * sensitive detection.
             */
            public static final String SENSITIVE_DETECTION = "MosaicVM/SensitiveDetectionStatus";

            /**
             * privacy mosaic.
             */
            public static final String PRIVACY_MOSAIC = "MosaicVM/PrivacyMosaicStatus";

            /**
             * Auto mosaic painted.
             */
            public static final String AUTO_MOSAIC_PAINTED_STATUS = "MosaicVM/AutoMosaicPaintedStatus";
        }

        /**
         * Mosaic event keys, each value ending in "Event". Status.OPERATION_MODE is
         * "MosaicVM/OperationModeStatus" and Event.OPERATION_MODE is
         * "MosaicVM/OperationModeEvent", so the same field name names two different topics and
         * must always be qualified. Draw positions and stroke width appear only as events, and
         * Event.AUTO_PRIVACY_MOSAIC pairs with Status.PRIVACY_MOSAIC despite the differing names.
         */
        public static final class Event {
            /**
             * Holder reference for the event keys, without state.
             */
            public static final Event INSTANCE = new Event();

            /**
             * manual draw position.
             */
            public static final String MANUAL_DRAW_POSITION = "MosaicVM/ManualDrawPositionEvent";

            /**
             * auto draw position.
             */
            public static final String AUTO_DRAW_POSITION = "MosaicVM/AutoDrawPositionEvent";

            /**
             * operation mode.
             */
            public static final String OPERATION_MODE = "MosaicVM/OperationModeEvent";

            /**
             * manual brush style.
             */
            public static final String MANUAL_BRUSH_STYLE = "MosaicVM/ManualBrushStyleEvent";

            /**
             * auto brush style.
             */
            public static final String AUTO_BRUSH_STYLE = "MosaicVM/AutoBrushStyleEvent";

            /**
             * privacy mosaic.
             */
            public static final String AUTO_PRIVACY_MOSAIC = "MosaicVM/PrivacyMosaicEvent";

            /**
             * manual stroke width.
             */
            public static final String MANUAL_STROKE_WIDTH = "MosaicVM/ManualStrokeWidthEvent";
        }
    }

    /**
     * Doodle keys under "DoodleVM/". Its reply "DoodleVM/PreviewLoaded" shares both field name and
     * detail with AIGraffiti's "AIGraffitiVM/PreviewLoaded", and differs only by prefix.
     */
    public static final class Doodle {
        /**
         * Holder reference for the doodle group, without state.
         */
        public static final Doodle INSTANCE = new Doodle();

        /**
         * doodle ui state
         */
        public static final String TOPIC_DOODLE_UI_STATE = "DoodleVM/UiState";

        /**
         * Preview loaded.
         */
        public static final String REPLY_TOPIC_PREVIEW_LOADED = "DoodleVM/PreviewLoaded";

    }

    /**
     * AI HD keys under "AihdVM/". The documented reply REPLY_TOPIC_AIHD_VM_ACTION has the value
     * "AihdVM/VmBean". Its text does not mention an action, so look it up by constant rather than
     * by guessing the string.
     */
    public static final class Aihd {

        /**
         * Holder reference for this group, without state.
         */
        public static final Aihd INSTANCE = new Aihd();

        /**
         * ui state.
         */
        public static final String TOPIC_AIHD_UI_BEAN = "AihdVM/UiBean";

        /**
         * Has no doc comment. It is a published key, "AihdVM/Status", separate from the UI bean
         * key above it.
         */
        public static final String TOPIC_AIHD_STATUS = "AihdVM/Status";
        /**
         * aihd model.
         */
        public static final String REPLY_TOPIC_AIHD_VM_ACTION = "AihdVM/VmBean";

        /**
         * Has no doc comment. The reply "AihdVM/EffectBitmap" shares its field name and detail
         * with AIGraffiti.REPLY_TOPIC_EFFECT_BITMAP. Only the prefix tells them apart, so a static
         * import of both would be ambiguous.
         */
        public static final String REPLY_TOPIC_EFFECT_BITMAP = "AihdVM/EffectBitmap";

    }

    /**
     * Beauty keys under "BeautyVM/". Every constant here carries the TOPIC_ prefix, including
     * loading and selection, so under the naming rule none is a reply topic.
     */
    public static final class Beauty {

        /**
         * Holder reference for the beauty group, without state.
         */
        public static final Beauty INSTANCE = new Beauty();

        /**
         * beauty menu info list.
         */
        public static final String TOPIC_BEAUTY_MENU = "BeautyVM/Menu";

        /**
         * update beauty item.
         */
        public static final String TOPIC_UPDATE_ITEM = "BeautyVM/UpdateItem";

        /**
         * select beauty item.
         */
        public static final String TOPIC_SELECT_ITEM = "BeautyVM/SelectItem";

        /**
         * change beauty value.
         */
        public static final String TOPIC_CHANGE_VALUE = "BeautyVM/ChangeValue";

        /**
         * ruler view state.
         */
        public static final String TOPIC_RULER_VIEW_STATE = "BeautyVM/RulerViewState";

        /**
         * load beauty menu.
         */
        public static final String TOPIC_LOAD_BEAUTY_MENU = "BeautyVM/LoadMenu";
    }

    /**
     * AI repair keys under "AIRepairVM/". The details mix capitals: "retry" and
     * "introductionClick" start lowercase, while "Cancel" and "EffectEnd" do not.
     * REPLY_TOPIC_AI_REPAIR_INTRODUCTION_CLICK "AIRepairVM/introductionClick" and
     * REPLY_TOPIC_AI_REPAIR_CLICK_DETAIL_BUTTON "AIRepairVM/clickIntroduction" differ only in word
     * order, so swapping the constants silently changes which topic is used.
     */
    public static final class AIRepair {

        /**
         * Holder reference for the AI repair group, without state.
         */
        public static final AIRepair INSTANCE = new AIRepair();

        /**
         * repair status.
         */
        public static final String TOPIC_AI_REPAIR_REPAIR_STATUS = "AIRepairVM/RepairStatus";

        /**
         * introduction view data.
         */
        public static final String TOPIC_AI_REPAIR_INTRODUCTION_VIEW_DATE =
                "AIRepairVM/IntroductionViewData";

        /**
         * airepair list
         */
        public static final String TOPIC_AI_REPAIR_LIST =
                "AIRepairVM/AIRepairList";

        /**
         * ai repair notify window focus changed.
         */
        public static final String REPLY_TOPIC_AI_REPAIR_NOTIFY_WINDOWS_FOCUS_CHANGED =
                "AIRepairVM/FocusChanged";

        /**
         * ai repair retry.
         */
        public static final String REPLY_TOPIC_AI_REPAIR_RETRY = "AIRepairVM/retry";

        /**
         * ai repair introduction click.
         */
        public static final String REPLY_TOPIC_AI_REPAIR_INTRODUCTION_CLICK = "AIRepairVM/introductionClick";

        /**
         * ai repair effect end.
         */
        public static final String REPLY_TOPIC_AI_REPAIR_EFFECT_END = "AIRepairVM/EffectEnd";

        /**
         * ai repair cancel.
         */
        public static final String REPLY_TOPIC_AI_REPAIR_CANCEL = "AIRepairVM/Cancel";

        /**
         * clickDetailButton.
         */
        public static final String REPLY_TOPIC_AI_REPAIR_CLICK_DETAIL_BUTTON = "AIRepairVM/clickIntroduction";
    }

    /**
     * Blur keys under "BlurVM/". Published keys carry UI state and the menu item list. Replies
     * initialize data, update the blur and return the current entry.
     */
    public static final class Blur {

        /**
         * Holder reference for the blur group, without state.
         */
        public static final Blur INSTANCE = new Blur();

        /**
         * ui state.
         */
        public static final String TOPIC_BLUR_UI_STATE = "BlurVM/UiState";

        /**
         * menu item list.
         */
        public static final String TOPIC_BLUR_MENU_ITEM_LIST = "BlurVM/MenuItemList";

        /**
         * init data.
         */
        public static final String REPLY_TOPIC_BLUR_INIT_DATA = "BlurVM/InitData";

        /**
         * update blur.
         */
        public static final String REPLY_TOPIC_BLUR_UPDATE_BLUR = "BlurVM/UpdateBlur";

        /**
         * get current entry.
         */
        public static final String REPLY_TOPIC_BLUR_GET_CURRENT_ENTRY = "BlurVM/GetCurrentEntry";
    }

    /**
     * The class is Adjust, but its values use the "AdjustmentVM/" prefix, so text comparisons must
     * use that longer form.
     */
    public static final class Adjust {

        /**
         * Holder reference for the adjust group, without state.
         */
        public static final Adjust INSTANCE = new Adjust();

        /**
         * ui state.
         */
        public static final String TOPIC_ADJUST_UI_STATE = "AdjustmentVM/UiState";

        /**
         * adjust auto.
         */
        public static final String TOPIC_ADJUST_AUTO = "AdjustmentVM/AdjustAuto";
    }

    /**
     * Eliminate keys under "EliminateVM/". Published keys carry the eliminate status, the passerby
     * status and tips, the type and the menu. Replies request, cancel and complete elimination and
     * report window focus changes. The completion replies "CompleteStart" and "CompleteEnd" differ
     * only by their last word.
     */
    public static final class Eliminate {

        /**
         * Holder reference for the eliminate group, without state.
         */
        public static final Eliminate INSTANCE = new Eliminate();

        /**
         * eliminate status.
         */
        public static final String TOPIC_ELIMINATE_STATUS = "EliminateVM/EliminateStatus";

        /**
         * passerby status.
         */
        public static final String TOPIC_PASSERBY_STATUS = "EliminateVM/PasserbyStatus";

        /**
         * passerby tips.
         */
        public static final String TOPIC_PASSERBY_TIPS = "EliminateVM/PasserbyTips";

        /**
         * eliminate type.
         */
        public static final String TOPIC_ELIMINATE_TYPE = "EliminateVM/EliminateType";

        /**
         * eliminate menu.
         */
        public static final String TOPIC_ELIMINATE_MENU = "EliminateVM/EliminateMenu";

        /**
         * request eliminate.
         */
        public static final String REPLY_TOPIC_REQUEST_ELIMINATE = "EliminateVM/RequestEliminate";

        /**
         * window focus changed.
         */
        public static final String REPLY_TOPIC_ELIMINATE_NOTIFY_WINDOW_FOCUS_CHANGED =
                "EliminateVM/WindowFocusChanged";

        /**
         * cancel eliminate.
         */
        public static final String REPLY_TOPIC_CANCEL_ELIMINATE = "EliminateVM/CancelEliminate";

        /**
         * eliminate all passerby.
         */
        public static final String REPLY_TOPIC_ELIMINATE_ALL_PASSERBY = "EliminateVM/EliminateAllPasserby";

        /**
         * operation state.
         */
        public static final String REPLY_TOPIC_OPERATION_STATE = "EliminateVM/OperationState";

        /**
         * menu click.
         */
        public static final String REPLY_TOPIC_MENU_CLICK = "EliminateVM/MenuClick";

        /**
         * complete start.
         */
        public static final String REPLY_TOPIC_COMPLETE_START = "EliminateVM/CompleteStart";

        /**
         * complete end.
         */
        public static final String REPLY_TOPIC_COMPLETE_END = "EliminateVM/CompleteEnd";
    }

    /**
     * The class is spelled OLiveVideoEdit, but its values use "OliveVideoEditVM/". Both the class
     * name and the prefix must be typed with their own capitals.
     */
    public static final class OLiveVideoEdit {
        /**
         * Holder reference for the olive video group, without state.
         */
        public static final OLiveVideoEdit INSTANCE = new OLiveVideoEdit();

        /**
         * Support check.
         */
        public static final String TOPIC_OLIVE_SUPPORT_CHECK = "OliveVideoEditVM/SupportCheck";

        /**
         * IsVideoChanged
         */
        public static final String TOPIC_OLIVE_IS_VIDEO_CHANGED = "OliveVideoEditVM/IsVideoChanged";

        /**
         * On long pressed to toggle live photo video.
         */
        public static final String TOPIC_SHOULD_TOGGLE_OLIVE_VIDEO_WHEN_LONG_PRESSED =
                "OliveVideoEditVM/ShouldToggleOliveVideoWhenLongPressed";

        /**
         * Play OLive Video
         */
        public static final String TOPIC_PREVIEW_OLIVE_VIDEO_ENGINE = "OliveVideoEditVM/OliveVideoEngine";
        /**
         * Has no doc comment. It is a published key, "OliveVideoEditVM/OliveVideoTexture", next to
         * the documented engine key "OliveVideoEditVM/OliveVideoEngine". The two differ only in
         * their last word.
         */
        public static final String TOPIC_PREVIEW_OLIVE_VIDEO_TEXTURE = "OliveVideoEditVM/OliveVideoTexture";
    }

    /**
     * Image quality keys under "ImageQualityEnhanceVM/". REPLY_TOPIC_IMAGE_QUALITY_ENHANCE_CANCEL
     * has the value "ImageQualityEnhanceVM/EnhanceInterrupt". Code sees the name, but topic
     * matching sees the value. Its ActionTopics reply differs from the Transform, WatermarkMaster
     * and PersonalizedEdit ActionTopics keys only by prefix.
     */
    public static final class ImageQualityEnhance {
        /**
         * Holder reference for this group, without state.
         */
        public static final ImageQualityEnhance INSTANCE = new ImageQualityEnhance();

        /**
         * Enhance execute.
         */
        public static final String REPLY_TOPIC_IMAGE_QUALITY_ENHANCE_EXECUTE = "ImageQualityEnhanceVM/EnhanceExecute";

        /**
         * Enhance interrupt.
         */
        public static final String REPLY_TOPIC_IMAGE_QUALITY_ENHANCE_CANCEL = "ImageQualityEnhanceVM/EnhanceInterrupt";

        /**
         * Enhance push stack.
         */
        public static final String REPLY_TOPIC_IMAGE_QUALITY_ENHANCE_PUSH_STACK =
                "ImageQualityEnhanceVM/PushStack";

        /**
         * Enhance action topics.
         */
        public static final String REPLY_TOPIC_IMAGE_QUALITY_ENHANCE_ACTION_TOPICS =
                "ImageQualityEnhanceVM/ActionTopics";

        /**
         * Enhance effect bitmap.
         */
        public static final String TOPIC_IMAGE_QUALITY_ENHANCE_EFFECT_BITMAP =
                "ImageQualityEnhanceVM/EnhanceEffectBitmap";

        /**
         * Is image deterioration.
         */
        public static final String TOPIC_IMAGE_QUALITY_ENHANCE_IS_IMAGE_DETERIORATION =
                "ImageQualityEnhanceVM/IsImageDeterioration";

        /**
         * Enhance status.
         */
        public static final String TOPIC_IMAGE_QUALITY_ENHANCE_STATUS = "ImageQualityEnhanceVM/EnhanceStatus";

        /**
         * Restore intercept.
         */
        public static final String TOPIC_IMAGE_QUALITY_ENHANCE_RESTORE_INTERCEPT =
                "ImageQualityEnhanceVM/RestoreIntercept";
    }

    /**
     * Holds one published key, "BorderVM/UiBean". Several other groups also end a key in
     * "/UiBean", and only the prefix separates them.
     */
    public static final class Border {
        /**
         * Holder reference for the border group, without state.
         */
        public static final Border INSTANCE = new Border();

        /**
         * Border UI
         */
        public static final String TOPIC_BORDER_UI_BEAN = "BorderVM/UiBean";
    }

    /**
     * Watermark keys under "WatermarkVM/". TOPIC_PRIVACY_WATERMARK_DATA_STATUS
     * "WatermarkVM/PrivacyWatermarkDataStatus" repeats its detail in WatermarkMaster's
     * "WatermarkMasterVM/PrivacyWatermarkDataStatus", so the two topics stay separate only through
     * their prefixes.
     */
    public static final class Watermark {
        /**
         * Holder reference for the watermark group, without state.
         */
        public static final Watermark INSTANCE = new Watermark();

        /**
         * Watermark UI Bean.
         */
        public static final String TOPIC_WATERMARK_UI_BEAN = "WatermarkVM/UiBean";

        /**
         * FilterDisplayInfo.
         */
        public static final String REPLY_TOPIC_FILTER_DISPLAY_INFO = "WatermarkVM/FilterDisplayInfo";

        /**
         * OnFrameAnimateStop.
         */
        public static final String REPLY_TOPIC_ON_FRAME_ANIMATE_STOP = "WatermarkVM/OnFrameAnimateStop";

        /**
         * PrivacyWatermarkDataStatus.
         */
        public static final String TOPIC_PRIVACY_WATERMARK_DATA_STATUS =
                "WatermarkVM/PrivacyWatermarkDataStatus";

        /**
         * Used as Data by others editors.
         */
        public static final String REPLY_TOPIC_GET_WATERMARK_CUSTOM_INFO = "WatermarkVM/GetWatermarkCustomInfo";

        /**
         * Watermark custom animating.
         */
        public static final String TOPIC_WATERMARK_ANIMATING = "WatermarkVM/WatermarkAnimating";
    }

    /**
     * The class is EditingWatermark, but the prefix reverses the words to "WatermarkEditingVM/".
     * The remove and restore replies differ only in their first word: "RemoveWatermarkIfNeed"
     * versus "RestoreWatermarkIfNeed".
     */
    public static final class EditingWatermark {
        /**
         * Holder reference for this group, without state.
         */
        public static final EditingWatermark INSTANCE = new EditingWatermark();

        /**
         * Get current hassel watermark status.
         */
        public static final String REPLY_TOPIC_GET_CURRENT_HASSEL_WATERMARK_STATUS =
                "WatermarkEditingVM/GetCurrentHasselWatermarkStatus";

        /**
         * Operate hassel watermark.
         */
        public static final String REPLY_TOPIC_OPERATE_HASSEL_WATERMARK =
                "WatermarkEditingVM/OperateHasselWatermark";

        /**
         * Remove watermark if need.
         */
        public static final String REPLY_TOPIC_REMOVE_WATERMARK_IF_NEED =
                "WatermarkEditingVM/RemoveWatermarkIfNeed";

        /**
         * Restore watermark if need.
         */
        public static final String REPLY_TOPIC_RESTORE_WATERMARK_IF_NEED =
                "WatermarkEditingVM/RestoreWatermarkIfNeed";

        /**
         * Remove watermark before entering a sub page.
         */
        public static final String TOPIC_REMOVE_WATERMARK_ENTER_SUBPAGE =
                "WatermarkEditingVM/RemoveWatermarkBeforeEnterSubpage";

        /**
         * Watermark record for sub page.
         */
        public static final String TOPIC_WATERMARK_RECORD_FOR_SUBPAGE =
                "WatermarkEditingVM/WatermarkRecordForSubpage";
    }

    /**
     * Personalized edit keys use the prefix "WatermarkPersonalizedEditVM/", which is longer than
     * the class name and must be matched in full.
     */
    public static final class PersonalizedEdit {
        /**
         * Holder reference for this group, without state.
         */
        public static final PersonalizedEdit INSTANCE = new PersonalizedEdit();

        /**
         * Watermark Personalized Edit UI Bean.
         */
        public static final String TOPIC_PERSONALIZED_EDIT_UI_BEAN = "WatermarkPersonalizedEditVM/UiBean";

        /**
         * Has no doc comment. The reply "WatermarkPersonalizedEditVM/ActionTopics" repeats the
         * "ActionTopics" detail found in three other groups, and differs from them only by prefix.
         */
        public static final String REPLY_TOPIC_WATERMARK_PERSONALIZED_ACTION_TOPICS =
                "WatermarkPersonalizedEditVM/ActionTopics";
    }

    /**
     * Watermark master keys under "WatermarkMasterVM/". Three reply constants are named
     * REPLY_WATERMARK_MASTER_ without the TOPIC_ part, yet still start with REPLY_, so they count
     * as reply topics.
     */
    public static final class WatermarkMaster {
        /**
         * Holder reference for this group, without state.
         */
        public static final WatermarkMaster INSTANCE = new WatermarkMaster();

        /**
         * Watermark Master Personalized Edit UI Bean.
         */
        public static final String TOPIC_WATERMARK_MASTER_UI_BEAN =
                "WatermarkMasterVM/UiBean";

        /**
         * Has no doc comment. The reply "WatermarkMasterVM/ActionTopics" is kept apart from the
         * other ActionTopics keys only by its prefix.
         */
        public static final String REPLY_TOPIC_WATERMARK_MASTER_ACTION_TOPICS =
                "WatermarkMasterVM/ActionTopics";

        /**
         * A topic to transfer the parameters for personalized edit.
         */
        public static final String REPLY_WATERMARK_MASTER_PERSONALIZED_DATA_TRANSFER =
                "WatermarkMasterVM/PersonalizedDataTransfer";

        /**
         * A topic to transfer the parameters to load restrict styleId.
         */
        public static final String REPLY_WATERMARK_MASTER_LOAD_RESTRICT_STYLE_LIST =
                "WatermarkMasterVM/LoadRestrictStyleList";

        /**
         * A topic to update the dual-operator when styleId changed.
         */
        public static final String REPLY_WATERMARK_MASTER_UPDATE_OPERATOR_BY_STYLE_ID =
                "WatermarkMasterVM/UpdateOperatorByStyleId";

        /**
         * PrivacyWatermarkDataStatus.
         */
        public static final String TOPIC_PRIVACY_WATERMARK_MASTER_DATA_STATUS =
                "WatermarkMasterVM/PrivacyWatermarkDataStatus";

        /**
         * Watermark video display Rect.
         */
        public static final String TOPIC_WATERMARK_MASTER_VIDEO_DISPLAY_RECT =
                "WatermarkMasterVM/VideoDisplayRect";
    }

    /**
     * Transform keys under "TransformVM/". Published keys carry UI state, sub-page state and the
     * origin transform record.
     */
    public static final class Transform {
        /**
         * Holder reference for the transform group, without state.
         */
        public static final Transform INSTANCE = new Transform();

        /**
         * Transform ui state.
         */
        public static final String TOPIC_TRANSFORM_UI_STATE = "TransformVM/UiState";

        /**
         * Transform sub-pages operation state.
         */
        public static final String TOPIC_TRANSFORM_SUB_PAGE_STATE = "TransformVM/SubPageState";

        /**
         * Record for Origin Transform States.
         */
        public static final String TOPIC_ORIGIN_TRANSFORM_RECORD = "TransformVM/OriginTransformRecord";

        /**
         * Has no doc comment. The reply "TransformVM/ActionTopics" is one of four ActionTopics
         * keys, each made distinct by its owner prefix.
         */
        public static final String REPLY_TOPIC_TRANSFORM_ACTION_TOPICS = "TransformVM/ActionTopics";
    }

    /**
     * Detecting keys under "DetectingVM/". All three are published topics, for detecting
     * everything, a target, or by strategy.
     */
    public static final class Detecting {
        /**
         * Holder reference for the detecting group, without state.
         */
        public static final Detecting INSTANCE = new Detecting();

        /**
         * Detect all information.
         */
        public static final String TOPIC_DETECTING_ALL = "DetectingVM/DetectAll";

        /**
         * Detect target.
         */
        public static final String TOPIC_DETECTING_TARGET = "DetectingVM/DetectTarget";

        /**
         * Detect by strategy.
         */
        public static final String TOPIC_DETECTING_BY_STRATEGY = "DetectingVM/DetectByStrategy";
    }

    /**
     * Operating keys, all "OperatingVM/", covering records, the undo stack, watermark effects and
     * sub-page entry. Several values differ from their names:
     * REPLY_TOPIC_OPERATING_CANCEL_EFFECT_AND_POP_RECORD is "OperatingVM/CancelEffectAndRecord",
     * and the find-all values use capital "ALL", as in "FindALLRecord" versus
     * "FindALLOperatingRecords". TOPIC_WATERMARK_RECORD_RECOVER_EFFECT also uses the
     * "OperatingVM/" prefix, not a watermark one.
     */
    public static final class Operating {
        /**
         * Holder reference for the operating group, without state.
         */
        public static final Operating INSTANCE = new Operating();

        /**
         * Operating last available record.
         */
        public static final String TOPIC_OPERATING_RECORD = "OperatingVM/Record";

        /**
         * Operating view state.
         */
        public static final String TOPIC_OPERATING_VIEW_STATE = "OperatingVM/OperatingViewState";

        /**
         * Operating view back type.
         */
        public static final String TOPIC_OPERATING_BACK_TYPE = "OperatingVM/BackType";

        /**
         * Operating view memo
         */
        public static final String TOPIC_OPERATING_OPERATING_MEMO = "OperatingVM/OperatingMemo";

        /**
         * Operating view comparer target.
         */
        public static final String TOPIC_OPERATING_COMPARE_TARGET = "OperatingVM/CompareTarget";

        /**
         * Cancel the effect pipeline and return to ImageView.
         */
        public static final String REPLY_TOPIC_OPERATING_CANCEL_EFFECT = "OperatingVM/CancelEffect";

        /**
         * Cancel the effect pipeline and return to ImageView, delete top recode
         */
        public static final String REPLY_TOPIC_OPERATING_CANCEL_EFFECT_AND_POP_RECORD =
                "OperatingVM/CancelEffectAndRecord";

        /**
         * find all undo/redo stack and delete the effect
         */
        public static final String REPLY_TOPIC_OPERATING_UNDO_STACK_AND_EFFECT =
                "OperatingVM/UndoStackAndEffect";

        /**
         * Effect usage.
         */
        public static final String TOPIC_OPERATING_EFFECT_USAGE = "OperatingVM/EffectUsage";

        /**
         * find top record
         */
        public static final String REPLY_TOPIC_OPERATING_FIND_TOP_RECORD = "OperatingVM/FindTopRecord";

        /**
         * find import records
         */
        public static final String REPLY_TOPIC_OPERATING_FIND_IMPORT_RECORDS =
                "OperatingVM/FindImportRecords";

        /**
         * find record after nonParametric
         */
        public static final String REPLY_TOPIC_OPERATING_FIND_RECORDS_AFTER_NONPARAMETRIC =
                "OperatingVM/FindRecordsAfterNonparametric";

        /**
         * find nonParametric record
         */
        public static final String REPLY_TOPIC_OPERATING_FIND_RECORD_UNTIL_NON_PARAMETRIC =
                "OperatingVM/FindRecordUntilNonParametric";

        /**
         * modifyState
         */
        public static final String TOPIC_OPERATING_MODIFY_STATE = "OperatingVM/ModifyState";

        /**
         * find all record
         */
        public static final String REPLY_TOPIC_OPERATING_FIND_ALL_RECORD = "OperatingVM/FindALLRecord";

        /**
         * find all operating record
         */
        public static final String REPLY_TOPIC_OPERATING_FIND_ALL_OPERATING_RECORDS =
                "OperatingVM/FindALLOperatingRecords";

        /**
         * find specific record.
         */
        public static final String REPLY_TOPIC_OPERATING_FIND_SPECIFIC_RECORDS =
                "OperatingVM/FindSpecificRecords";

        /**
         * find record
         */
        public static final String REPLY_TOPIC_OPERATING_FIND_RECORD = "OperatingVM/FindRecord";

        /**
         * operating animator update.
         */
        public static final String TOPIC_OPERATING_ANIMATOR_UPDATE = "OperatingVM/OperatingAnimatorUpdate";

        /**
         * record step
         */
        public static final String REPLY_TOPIC_OPERATING_RECORD_STEP = "OperatingVM/RecordStep";

        /**
         * need recover watermark effect.
         */
        public static final String TOPIC_OPERATING_RECOVER_WATERMARK_EFFECT =
                "OperatingVM/RecoverWatermarkEffect";

        /**
         * Updates the watermark effect.
         */
        public static final String TOPIC_OPERATING_UPDATE_WATERMARK_EFFECT =
                "OperatingVM/UpdateWatermarkEffect";

        /**
         * update cancel and recover btn state.
         */
        public static final String REPLY_TOPIC_OPERATING_UPDATE_RECOVER_BTN =
                "OperatingVM/UpdateRecoverBtn";


        /**
         * update watermark effect by record.
         */
        public static final String TOPIC_WATERMARK_RECORD_RECOVER_EFFECT =
                "OperatingVM/WatermarkRecordRecoverEffect";

        /**
         * image pack
         */
        public static final String TOPIC_IMAGE_PACK = "OperatingVM/ImagePack";

        /**
         * operating collect content edit.
         */
        public static final String REPLY_TOPIC_COLLECT_CONTENT_EDIT = "OperatingVM/CollectContentEdit";

        /**
         * click ratio selector.
         */
        public static final String REPLY_TOPIC_CLICK_RATIO_SELECTOR_ACTION = "OperatingVM/ClickRatioSelector";

        /**
         * operating action.
         */
        public static final String REPLY_TOPIC_OPERATING_ACTION = "OperatingVM/Action";

        /**
         * crop action.
         */
        public static final String REPLY_TOPIC_CROP_ACTION = "OperatingVM/Crop";

        /**
         * enter sub page.
         */
        public static final String REPLY_TOPIC_OPERATING_ENTER_SUB = "OperatingVM/EnterSub";
    }

    /**
     * Undo, redo, confirm, cancel, restore and save status keys, all published. Their values use
     * "OperatingAction/" with no VM suffix, so "OperatingAction/Cancel" stays distinct from
     * "AIRepairVM/Cancel" and from the Operating group's "OperatingVM/" keys.
     */
    public static final class OperatingAction {
        /**
         * Holder reference for the action group, without state.
         */
        public static final OperatingAction INSTANCE = new OperatingAction();

        /**
         * Operating action redo.
         */
        public static final String TOPIC_OPERATING_ACTION_REDO = "OperatingAction/Redo";

        /**
         * Operating action undo.
         */
        public static final String TOPIC_OPERATING_ACTION_UNDO = "OperatingAction/Undo";

        /**
         * Operating action confirm.
         */
        public static final String TOPIC_OPERATING_ACTION_CONFIRM = "OperatingAction/Confirm";

        /**
         * Operating action cancel.
         */
        public static final String TOPIC_OPERATING_ACTION_CANCEL = "OperatingAction/Cancel";

        /**
         * Operating action restore.
         */
        public static final String TOPIC_OPERATING_ACTION_RESTORE = "OperatingAction/Restore";

        /**
         * Operating save status.
         */
        public static final String TOPIC_OPERATING_SAVE_STATUS = "OperatingAction/SaveStatus";
    }

    /**
     * The class is Management, but its values use the prefix "PageManagementVM/".
     * TOPIC_MANAGEMENT_STRATEGY_ID "PageManagementVM/StrategyID" and Menu's
     * "MenuVM/SelectedStrategyID" are separate topics with similar details.
     */
    public static final class Management {
        /**
         * Holder reference for the management group, without state.
         */
        public static final Management INSTANCE = new Management();

        /**
         * Status bar state.
         */
        public static final String TOPIC_MANAGEMENT_STATUS_BAR_STATE = "PageManagementVM/StatusBarState";

        /**
         * Strategy id state.
         */
        public static final String TOPIC_MANAGEMENT_STRATEGY_ID = "PageManagementVM/StrategyID";

        /**
         * Strategy type state.
         */
        public static final String TOPIC_MANAGEMENT_STRATEGY_TYPE = "PageManagementVM/StrategyType";
    }

    /**
     * AI graffiti keys under "AIGraffitiVM/". AI_GRAFFITI_GENERATE carries neither TOPIC_ nor
     * REPLY_, so its name does not show which kind of topic "AIGraffitiVM/Generate" is.
     */
    public static final class AIGraffiti {
        /**
         * Holder reference for this group, without state.
         */
        public static final AIGraffiti INSTANCE = new AIGraffiti();

        /**
         * AIGraffiti ui state topic.
         */
        public static final String TOPIC_AI_GRAFFITI_UI_STATE = "AIGraffitiVM/UiState";

        /**
         * Preview load.
         */
        public static final String REPLY_TOPIC_PREVIEW_LOADED = "AIGraffitiVM/PreviewLoaded";

        /**
         * Has no doc comment. The reply "AIGraffitiVM/EffectBitmap" shares its field name with the
         * AI HD group's key, so it should be referenced with its class qualifier.
         */
        public static final String REPLY_TOPIC_EFFECT_BITMAP = "AIGraffitiVM/EffectBitmap";

        /**
         * Ai graffiti create.
         */
        public static final String AI_GRAFFITI_GENERATE = "AIGraffitiVM/Generate";

        /**
         * Ai graffiti cancel.
         */
        public static final String REPLY_TOPIC_CANCEL_AI_GRAFFITI = "AIGraffitiVM/CancelAIGraffiti";
    }

    /**
     * Mixes two prefixes. The first two values start with "PmStickerVM/" and the last three start
     * with "StickerVM/", the same prefix the Sticker group uses. For those last three,
     * distinctness from Sticker's keys rests on the detail text alone: "SetPmStickerSaveListener"
     * versus Sticker's "SetStickerSaveListener".
     */
    public static final class PmSticker {
        /**
         * Holder reference for this group, without state.
         */
        public static final PmSticker INSTANCE = new PmSticker();

        /**
         * Has no doc comment. It is a published key, "PmStickerVM/PmStickerUiState", and does not
         * equal Sticker's "StickerVM/UiState".
         */
        public static final String TOPIC_PM_STICKER_UI_STATE = "PmStickerVM/PmStickerUiState";

        /**
         * Has no doc comment. It has the same field name as
         * Sticker.REPLY_TOPIC_CREATE_BITMAP_ICON_PACK, but its value carries the "PmStickerVM/"
         * prefix, so the two are different topics.
         */
        public static final String REPLY_TOPIC_CREATE_BITMAP_ICON_PACK = "PmStickerVM/CreateBitmapIconPack";

        /**
         * Has no doc comment. The value starts with "StickerVM/", and only the "Pm" inside
         * "SetPmStickerSaveListener" keeps it from equalling Sticker's save listener key.
         */
        public static final String REPLY_TOPIC_SET_PM_STICKER_SAVE_LISTENER =
                "StickerVM/SetPmStickerSaveListener";

        /**
         * Has no doc comment. The reply "StickerVM/FirstAddSticker" uses the Sticker group's
         * prefix, so adding a Sticker key with the same detail would make the two collide.
         */
        public static final String REPLY_TOPIC_FIRST_ADD_STICKER =
                "StickerVM/FirstAddSticker";

        /**
         * Has no doc comment. The reply "StickerVM/UpdateCurrentPos" also uses the Sticker prefix,
         * and it must stay distinct from every value declared in the Sticker class.
         */
        public static final String REPLY_TOPIC_UPDATE_CURRENT_POS =
                "StickerVM/UpdateCurrentPos";
    }

}
