/*
 * Central factory for menu actions. Each static getter builds and returns a new action object with
 * a no-argument constructor, with nothing cached or shared between calls. The empty $annotations
 * methods pair up by name with those getters. getManualCreateMemory is the only instance getter
 * and is reached through INSTANCE.
 */
package com.oplus.gallery.business_lib.menuoperation;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class MenuActionGetter {
    /**
     * Needed only to reach getManualCreateMemory, since every other getter is static. The class
     * has no explicit constructor, so the implicit public one still allows further instances.
     */
    @NotNull
    public static final MenuActionGetter INSTANCE = new MenuActionGetter();

    /**
     * These methods take nothing, return nothing and have empty bodies, so calling one has no
     * effect. Each static getter below has a same-named partner here, such as
     * getRotate$annotations beside getRotate; to keep that pairing, add one with any new static
     * getter.
     */
    @JvmStatic
    public static void getAddFavorites$annotations() {
    }

    @JvmStatic
    public static void getAddToShareAlbum$annotations() {
    }

    @JvmStatic
    public static void getAlbumCreateMemory$annotations() {
    }

    @JvmStatic
    public static void getCloseCardCase$annotations() {
    }

    @JvmStatic
    public static void getCollage$annotations() {
    }

    @JvmStatic
    public static void getCopyTo$annotations() {
    }

    @JvmStatic
    public static void getCreateAlbum$annotations() {
    }

    @JvmStatic
    public static void getCreateShareAlbum$annotations() {
    }

    @JvmStatic
    public static void getDeleteRecycled$annotations() {
    }

    @JvmStatic
    public static void getDetails$annotations() {
    }

    @JvmStatic
    public static void getEditPhoto$annotations() {
    }

    @JvmStatic
    public static void getEditVideo$annotations() {
    }

    @JvmStatic
    public static void getExportCShot$annotations() {
    }

    @JvmStatic
    public static void getExportVideo$annotations() {
    }

    @JvmStatic
    public static void getFreeFromGroup$annotations() {
    }

    @JvmStatic
    public static void getGifSynthesis$annotations() {
    }

    @JvmStatic
    public static void getGoToSetting$annotations() {
    }

    @JvmStatic
    public static void getImport$annotations() {
    }

    @JvmStatic
    public static void getLnsShare$annotations() {
    }

    @JvmStatic
    public static void getLnsViewSaveResult$annotations() {
    }

    @JvmStatic
    public static void getMergeGroup$annotations() {
    }

    @JvmStatic
    public static void getMoveAlbum$annotations() {
    }

    @JvmStatic
    public static void getMoveTo$annotations() {
    }

    @JvmStatic
    public static void getMoveToCardCase$annotations() {
    }

    @JvmStatic
    public static void getPhotoToPdf$annotations() {
    }

    @JvmStatic
    public static void getProjection$annotations() {
    }

    @JvmStatic
    public static void getRecycle$annotations() {
    }

    @JvmStatic
    public static void getReleaseCShot$annotations() {
    }

    @JvmStatic
    public static void getRemoveFavorites$annotations() {
    }

    @JvmStatic
    public static void getRemoveFromLabel$annotations() {
    }

    @JvmStatic
    public static void getRemoveFromWidgetList$annotations() {
    }

    @JvmStatic
    public static void getRenameAlbum$annotations() {
    }

    @JvmStatic
    public static void getRenameFile$annotations() {
    }

    @JvmStatic
    public static void getRestoreRecycled$annotations() {
    }

    @JvmStatic
    public static void getRotate$annotations() {
    }

    @JvmStatic
    public static void getSafeBox$annotations() {
    }

    @JvmStatic
    public static void getSaveToSticker$annotations() {
    }

    @JvmStatic
    public static void getSetAsContactPhoto$annotations() {
    }

    @JvmStatic
    public static void getSetAsCover$annotations() {
    }

    @JvmStatic
    public static void getSetWallpaperAction$annotations() {
    }

    @JvmStatic
    public static void getShare$annotations() {
    }

    @JvmStatic
    public static void getSharedAlbumSelectFile$annotations() {
    }

    @JvmStatic
    public static void getSharedMediaUploadFailedTip$annotations() {
    }

    @JvmStatic
    public static void getShowGroup$annotations() {
    }

    @JvmStatic
    public static void getTransformFormat$annotations() {
    }

    /**
     * Last of the empty methods. getManualCreateMemory, being an instance method, has no partner
     * in this block.
     */
    @JvmStatic
    public static void getTransformToSdr$annotations() {
    }

    /**
     * Each call constructs a fresh object, so two calls never return the same instance and state
     * set on one action does not carry over to the next.
     */
    @NotNull
    public static final CreateAlbumAction getCreateAlbum() {
        return new CreateAlbumAction();
    }

    @NotNull
    public static final MoveToAction getMoveTo() {
        return new MoveToAction();
    }

    /**
     * Returns the same type as getMoveTo, built the same way with no argument, so nothing in this
     * getter separates copy from move.
     */
    @NotNull
    public static final MoveToAction getCopyTo() {
        return new MoveToAction();
    }

    @NotNull
    public static final FreeFromGroupAction getFreeFromGroup() {
        return new FreeFromGroupAction();
    }

    @NotNull
    public static final ShowGroupAction getShowGroup() {
        return new ShowGroupAction();
    }

    @NotNull
    public static final MergeGroupAction getMergeGroup() {
        return new MergeGroupAction();
    }

    @NotNull
    public static final DetailsAction getDetails() {
        return new DetailsAction();
    }

    @NotNull
    public static final EditPhotoAction getEditPhoto() {
        return new EditPhotoAction();
    }

    @NotNull
    public static final EditVideoAction getEditVideo() {
        return new EditVideoAction();
    }

    @NotNull
    public static final ImportAction getImport() {
        return new ImportAction();
    }

    @NotNull
    public static final RotateAction getRotate() {
        return new RotateAction();
    }

    @NotNull
    public static final PhotoToPdfAction getPhotoToPdf() {
        return new PhotoToPdfAction();
    }

    @NotNull
    public static final ShareAction getShare() {
        return new ShareAction();
    }

    @NotNull
    public static final AddToShareAlbumAction getAddToShareAlbum() {
        return new AddToShareAlbumAction();
    }

    @NotNull
    public static final RenameAlbumAction getRenameAlbum() {
        return new RenameAlbumAction();
    }

    @NotNull
    public static final RenameFileAction getRenameFile() {
        return new RenameFileAction();
    }

    @NotNull
    public static final MoveAlbumAction getMoveAlbum() {
        return new MoveAlbumAction();
    }

    @NotNull
    public static final CollageAction getCollage() {
        return new CollageAction();
    }

    @NotNull
    public static final SetAsContactPhotoAction getSetAsContactPhoto() {
        return new SetAsContactPhotoAction();
    }

    @NotNull
    public static final SetAsCoverAction getSetAsCover() {
        return new SetAsCoverAction();
    }

    /**
     * getRestoreRecycled, getDeleteRecycled and getRecycle each return a different action type,
     * though their names look alike.
     */
    @NotNull
    public static final RestoreRecycledAction getRestoreRecycled() {
        return new RestoreRecycledAction();
    }

    @NotNull
    public static final DeleteRecycledAction getDeleteRecycled() {
        return new DeleteRecycledAction();
    }

    @NotNull
    public static final GoToSettingAction getGoToSetting() {
        return new GoToSettingAction();
    }

    @NotNull
    public static final ExportCShotAction getExportCShot() {
        return new ExportCShotAction();
    }

    @NotNull
    public static final ExportVideoAction getExportVideo() {
        return new ExportVideoAction();
    }

    @NotNull
    public static final ReleaseCShotAction getReleaseCShot() {
        return new ReleaseCShotAction();
    }

    /**
     * Getter and type names differ here (LnsShare versus LnsResultShareAction), so searching for
     * one name will not find the other.
     */
    @NotNull
    public static final LnsResultShareAction getLnsShare() {
        return new LnsResultShareAction();
    }

    @NotNull
    public static final AddFavoritesAction getAddFavorites() {
        return new AddFavoritesAction();
    }

    @NotNull
    public static final RemoveFavoritesAction getRemoveFavorites() {
        return new RemoveFavoritesAction();
    }

    /**
     * Returns MoveToSafeBoxAction, although the getter is named only SafeBox.
     */
    @NotNull
    public static final MoveToSafeBoxAction getSafeBox() {
        return new MoveToSafeBoxAction();
    }

    @NotNull
    public static final RemoveFromLabelAction getRemoveFromLabel() {
        return new RemoveFromLabelAction();
    }

    @NotNull
    public static final SaveToStickerAction getSaveToSticker() {
        return new SaveToStickerAction();
    }

    @NotNull
    public static final AlbumCreateMemoryAction getAlbumCreateMemory() {
        return new AlbumCreateMemoryAction();
    }

    /**
     * Unlike getAlbumCreateMemory, this is not static: call it as
     * INSTANCE.getManualCreateMemory(), since there is no class-level form.
     */
    @NotNull
    public final ManualCreateMemoryAction getManualCreateMemory() {
        return new ManualCreateMemoryAction();
    }

    @NotNull
    public static final ProjectionAction getProjection() {
        return new ProjectionAction();
    }

    @NotNull
    public static final RecycleAction getRecycle() {
        return new RecycleAction();
    }

    @NotNull
    public static final CreateShareAlbumAction getCreateShareAlbum() {
        return new CreateShareAlbumAction();
    }

    /**
     * The only getter whose name keeps the Action suffix, so its partner above is
     * getSetWallpaperAction$annotations.
     */
    @NotNull
    public static final SetWallpaperAction getSetWallpaperAction() {
        return new SetWallpaperAction();
    }

    @NotNull
    public static final GifSynthesisAction getGifSynthesis() {
        return new GifSynthesisAction();
    }

    @NotNull
    public static final SharedAlbumSelectFileAction getSharedAlbumSelectFile() {
        return new SharedAlbumSelectFileAction();
    }

    @NotNull
    public static final SharedMediaUploadFailedTipAction getSharedMediaUploadFailedTip() {
        return new SharedMediaUploadFailedTipAction();
    }

    /**
     * Named for a format change, but the type returned is HEIFImageTransformAction.
     */
    @NotNull
    public static final HEIFImageTransformAction getTransformFormat() {
        return new HEIFImageTransformAction();
    }

    /**
     * Returns HDRVideoTransformAction, the video counterpart of the image transform above.
     */
    @NotNull
    public static final HDRVideoTransformAction getTransformToSdr() {
        return new HDRVideoTransformAction();
    }

    @NotNull
    public static final CloseCardCaseAction getCloseCardCase() {
        return new CloseCardCaseAction();
    }

    @NotNull
    public static final MoveToCardCaseAction getMoveToCardCase() {
        return new MoveToCardCaseAction();
    }

    @NotNull
    public static final RemoveFromWidgetListAction getRemoveFromWidgetList() {
        return new RemoveFromWidgetListAction();
    }

    /**
     * The type spells LnS with a capital S, while the getter uses Lns; Java names are
     * case-sensitive, so match the exact spelling.
     */
    @NotNull
    public static final LnSViewSaveResultAction getLnsViewSaveResult() {
        return new LnSViewSaveResultAction();
    }
}
