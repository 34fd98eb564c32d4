/*
 * Declares what a video-edit engine implementation must provide: engine setup, clip and transition
 * edits, music and speed changes, filters, effects, themes, subtitles, stickers, watermarks, slow
 * motion, preview playback and saving. Callers pass and receive primitives, nullable strings,
 * Android types and the data classes from the data package. Many operations come as overloads that
 * target an item either by IClip or by integer position. Time-based realignment methods take a
 * Long, a Float or a Long-to-Long function.
 */
package com.oplus.gallery.framework.abilities.videoedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.util.Rational
import android.view.ViewGroup

import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.framework.abilities.videoedit.data.FilterInfo
import com.oplus.gallery.framework.abilities.videoedit.data.FxInfo
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo
import com.oplus.gallery.framework.abilities.videoedit.data.SongInfo
import com.oplus.gallery.framework.abilities.videoedit.data.StickerInfo
import com.oplus.gallery.framework.abilities.videoedit.data.SubTitleInfo
import com.oplus.gallery.framework.abilities.videoedit.data.TemplateInfo
import com.oplus.gallery.framework.abilities.videoedit.data.ThemeInfo
import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio
import com.oplus.gallery.videoeditor.data.VideoSpecification

import java.io.PrintWriter
import java.util.ArrayList
import java.util.function.Function

/**
 * Because this extends AutoCloseable, a caller can wrap an instance in Kotlin's use {} so close()
 * runs when the block exits, even on an exception; use {} does not call destroy(Boolean).
 */
interface IVideoEditAbility : AutoCloseable {

    /**
     * path is nullable, so each implementation decides what a null path yields. This overload adds
     * a VideoSpecification and a playInController flag that the one-argument overload below lacks.
     */
    fun initEngine(path: String?, specification: VideoSpecification, playInController: Boolean): Boolean

    fun initEngine(path: String?): Boolean

    fun getRatio(): VideoRatio

    /**
     * startPoint defaults to 1 in the interface. Kotlin forbids overriding members from
     * redeclaring a default, so any call through this interface that omits startPoint passes 1.
     */
    fun initVideoFileInfo(location: String?, isSelected: Boolean, startPoint: Int = 1): Boolean

    fun getVideoWidth(): Int

    fun getVideoHeight(): Int

    fun prepare()

    fun dataReady()

    fun destroy(first: Boolean)

    fun getVideoFileWidth(): Int

    fun getVideoFileHeight(): Int

    fun getFrameDuration(): Int

    /**
     * The return type is Number? rather than a fixed numeric type, so callers must handle null and
     * choose a conversion such as toFloat() or toInt().
     */
    fun getVideoFps(): Number?

    fun addClip(clipType: ClipType, path: String?, startTime: Long, duration: Long): IClip?

    fun addClip(clipType: ClipType, bitmap: Bitmap, startTime: Long, duration: Long): IClip?

    fun getClip(clipType: ClipType, position: Int): IClip?

    fun appendTransition(transitionType: Int, clip: IClip, duration: Long): Boolean

    /**
     * Position form of appendTransition: it takes the same transitionType and duration, with the
     * target given as an index instead of an IClip.
     */
    fun appendTransition(transitionType: Int, position: Int, duration: Long): Boolean

    /**
     * The two removeTransition overloads order their arguments differently: here the clip comes
     * first and transitionType second, while the position overload puts transitionType first.
     */
    fun removeTransition(clip: IClip, transitionType: Int): Boolean

    fun removeTransition(transitionType: Int, position: Int): Boolean

    fun resizeTransition(clip: IClip, duration: Long): Boolean

    fun resizeTransition(position: Int, duration: Long): Boolean

    fun cleanBuiltinTransition()

    fun getCurrentTime(): Long

    fun setOriginalMusicMute(mute: Boolean)

    fun getOriginalMusicMuted(): Boolean

    fun changeAudioSpeed(speed: Float): Boolean

    fun changeVideoSpeed(speed: Float): Boolean

    fun reAlignMusic(newEndTime: Long): Boolean

    /**
     * Three of the five arguments are Long times (start, destStart, duration), so swapping two of
     * them still compiles; named arguments keep calls readable.
     */
    fun addTrimMusic(path: String?, musicUri: String?, start: Long, destStart: Long, duration: Long): Boolean

    fun getLocalMusicPath(): String?

    fun getLocalMusicUri(): String?

    fun getLocalMusicTrimStart(): Long

    fun getLocalMusicTrimEnd(): Long

    fun getLocalMusicDuration(): Long

    fun resetLocalMusicIndex()

    fun setCurrentSongInfo(songInfo: SongInfo?)

    fun getCurrentSongInfo(): SongInfo?

    fun applyLocalSong(songInfo: SongInfo?): Boolean

    fun applySong(songInfo: SongInfo?): Boolean

    fun setAppliedFxTime(time: Long)

    fun getAppliedFxTime(): Long

    fun setCurrentFxInfo(fxInfo: FxInfo?)

    fun getCurrentFxInfo(): FxInfo?

    fun applyVideoFx(fxInfo: FxInfo, flag: Long)

    fun installVideoFx(fxInfo: FxInfo)

    fun removeVideoFx()

    fun clearLastFx()

    fun registerStateListener(l: OnVideoEditStateListener)

    fun unregisterStateListener(l: OnVideoEditStateListener)

    fun updateRatio(ratio: VideoRatio)

    fun repaintFrame()

    fun isPlaying(): Boolean

    fun seekTo(time: Long)

    fun reset()

    fun play()

    /**
     * Both parameters are Long, so the compiler cannot catch time and interval given in swapped
     * order.
     */
    fun play(time: Long, interval: Long)

    fun pause()

    fun resume()

    fun stop()

    /**
     * stop() and stop(Boolean) are separate abstract members, so an implementation must define
     * both; the interface does not make one delegate to the other.
     */
    fun stop(seekZero: Boolean)

    fun setVideoSpeedChanged(changed: Boolean)

    fun hasVideoChanged(): Boolean

    fun setVideoClipChanged(changed: Boolean)

    fun recover(
        videoRatio: VideoRatio,
        videoRotation: Int,
        isBuiltinTransition: Boolean,
        needNotify: Boolean
    )

    fun getCurrentFrame(): Bitmap?

    fun saveVideo(settingsPath: String?, saveAsNew: Boolean): Boolean

    fun saveShareVideo(path: String?, inTime: Long, outTime: Long, keepOldVersion: Int, isManual: Boolean): Boolean

    /**
     * This overload and saveShareVideo take keepOldVersion as an Int, while the two-argument
     * saveVideo takes a saveAsNew Boolean instead.
     */
    fun saveVideo(settingsPath: String?, keepOldVersion: Int, resolution: Long, isManual: Boolean): Boolean

    fun getCurrentFilterIndex(): Int

    fun getCurrentFilter(): FilterInfo?

    fun setCurrentFilter(filter: FilterInfo?)

    /**
     * strength is an Int here while FilterInfo.defaultStrength is a Float, so callers starting
     * from the default must convert it.
     */
    fun applyVideoFilter(filter: FilterInfo?, strength: Int): Boolean

    fun applyVideoFilter(path: String): Boolean

    fun getCurrentFilterPath(): String?

    fun rotateVideo(deltaAngles: Int)

    fun cutVideo(byTemplate: Boolean)

    fun getVideoSpeed(): Float

    fun getTimeBase(): Long

    fun showVideoThumbLoader(parent: ViewGroup?)

    fun showTrimDetailThumbLoader(parent: ViewGroup?, time: Long)

    fun setPreviewMaxHeight(maximumHeight: Int)

    fun trimVideo(trimInPoint: Long, trimOutPoint: Long)

    fun getTrimInTime(): Long

    fun getTrimOutTime(): Long

    fun getVideoDuration(): Long

    fun getTotalTime(): Long

    fun changeThemeDuration(duration: Long): Boolean

    fun addThemeVideoCover(media: MediaInfo?): Boolean

    fun getThemeVideoCover(): MediaInfo?

    fun removeThemeVideoCover(): Boolean

    /**
     * setOriginalMusicMute pairs with getOriginalMusicMuted, but the interface declares no getter
     * for the theme mute state.
     */
    fun setThemeMusicMute(mute: Boolean)

    fun addTheme(themeInfo: ThemeInfo?): Boolean

    fun removeTemplateElements(lastTheme: Boolean)

    fun addThemeMusic(path: String?)

    fun addThemeTrimMusic(path: String?, start: Long, duration: Long)

    fun removeThemeMusic(rebuild: Boolean)

    fun getThemeCurrentMusicPos(): Int

    fun getThemeCurrentThemePos(): Int

    fun getCurrentThemeMusic(): String?

    fun getCurrentTheme(): String?

    fun getThemeMaxTotalTime(): Long

    fun getThemeMinTotalTime(): Long

    fun saveMusicState()

    fun resetMusicState()

    fun updateThemeCaptionTitle(content: String?): Boolean

    fun addThemeCaption(text: String?, captionHighlightedAll: String?): Boolean

    fun removeThemeCaption()

    fun reAddThemeCaption()

    fun changeSlowMotion(level: Float, rate: Float, maxSpeed: Float, minSpeed: Float): Boolean

    fun isSupportSlowMotionMode(): Boolean

    fun getSlowMotionPlayFps(): Int

    fun computeLocationInfo(latitude: Double, longitude: Double)

    fun getAddress(): ConfigAddress?

    fun hasWaterMark(): Boolean

    fun setWaterMark(text: String?, path: String?): Boolean

    fun clearLocationInfo()

    fun hadHideWaterMark(): Boolean

    fun updateWaterMarkPosition(keepPos: Boolean)

    fun updateWaterMarkDuration()

    /**
     * The array is nullable, as is the one from getSlowMotionOriginalList, so callers must check
     * for null before indexing.
     */
    fun getSlowMotionList(): FloatArray?

    fun addSlowMotionVideoClip(
        srcVideoPath: String?,
        slowMotionVideoPath: String?,
        repairFrameIndex: Long,
        repairFramesAheadNumber: Int,
        reverseFrames: LongArray?,
        reverseFramesNeedDelete: Boolean
    ): Boolean

    fun addHfrFullSlowMotionVideoClip(
        srcVideoPath: String?,
        slowMotionVideoPath: String?,
        addTotalTimeStart: Long,
        width: Int,
        height: Int
    ): Boolean

    fun getSlowMotionOriginalList(): FloatArray?

    fun getExtralVideoRotation(): Int

    fun setExtraVideoRotation(degree: Int)

    /**
     * Both the returned list and each of its elements are nullable, so callers need a null check
     * at each level.
     */
    fun checkAndGetSubTitleEditPos(time: Long): List<SubTitleInfo?>?

    fun addSubTitle(subtitleText: String?, subtitleStyleAssetsName: Context?): Long

    fun addSubTitleInfo(info: SubTitleInfo?, textRes: Context?)

    fun reAlignSubTitle(time: Long)

    fun reAlignSubTitle(time: Float)

    /**
     * updateFunction is nullable, so an implementation decides what a null function does.
     */
    fun reAlignSubTitle(updateFunction: Function<Long, Long>?)

    fun moveSubTitle(startTime: Long, positionStart: PointF?, positionEnd: PointF?)

    fun renameSubTitle(startTime: Long, text: String?)

    fun removeSubTitle(startTime: Long, updatePanelInfo: Boolean): SubTitleInfo?

    fun getSubTitleList(): ArrayList<SubTitleInfo?>?

    fun showSubTitleThumbLoader(parent: ViewGroup?)

    fun installSubTitleStyleRes()

    fun setVideoBackgroundColor(color: Color?)

    fun getRotation(): Int

    fun setSelectPosition(selectPosition: Int)

    fun getSelectPosition(): Int

    fun isClipPrePrepared(selectPosition: Int): Boolean

    fun intoCutRotateMode()

    fun exitCutRotateMode()

    fun setSelectRect(ratio: VideoRatio)

    fun setCurrentTemplateInfo(templateInfo: TemplateInfo?)

    fun getCurrentTemplateInfo(): TemplateInfo?

    fun reAlignVideoFx(updateFunction: Long)

    /**
     * All three reAlignVideoFx overloads name their parameter updateFunction, though only the
     * third is a function; the Long and Float forms match the shape of the reAlignSubTitle
     * overloads.
     */
    fun reAlignVideoFx(updateFunction: Float)

    fun reAlignVideoFx(updateFunction: Function<Long, Long>?)

    fun applyVideoSticker(stickerInfo: StickerInfo)

    fun reAlignVideoSticker(startTime: Long)

    fun showFxThumbLoader(flagTrimThumbLoader: ViewGroup?)

    fun getAspectRatio(): Int

    /**
     * The setter takes a Rational while getAspectRatio() returns an Int, so a value read back
     * cannot be passed straight in again.
     */
    fun setAspectRatio(aspect: Rational)

    fun getThemeVideoClipCount(): Int

    fun getThemeVideoClipList(): ArrayList<String?>?

    fun insertThemeVideoClip(list: ArrayList<MediaInfo?>?): Boolean

    fun initThemeVideoClips(list: ArrayList<MediaInfo?>?): Boolean

    fun seekToThemePosition(position: Int)

    fun getThemeTitleText(): String?

    fun addVideoClip(path: String?, trimPath: String?, themeTitleDuration: Long): Boolean

    fun deleteThemeVideoClip(media: MediaInfo?): Boolean

    /**
     * This overload adds destIn and destOut Long values to the three-argument form's two paths and
     * themeTitleDuration.
     */
    fun addVideoClip(
        srcPath: String?,
        destPath: String?,
        themeTitleDuration: Long,
        destIn: Long,
        destOut: Long
    ): Boolean

    fun setLocalMusicIndex(musicIndex: Int)

    /**
     * parent is a non-null ViewGroup here, unlike the thumb-loader methods, whose parent is
     * ViewGroup?.
     */
    fun createLiveWindow(
        parent: ViewGroup,
        enableLiveWindowFilterScale: Boolean
    ): Boolean

    /**
     * printWriter is nullable, so an implementation decides what to do when no writer is given.
     */
    fun dumpEngineInfo(printWriter: PrintWriter?)

    fun checkVideoSoftSupported(path: String?, context: Context?): Boolean

    fun checkVideoSupported(path: String?, context: Context?): Boolean

    fun isHfrSlowMotion(): Boolean
}
