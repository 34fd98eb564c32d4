package com.oplus.gallery.foundation.ui.notification

import android.app.Activity
import android.graphics.RectF
import androidx.annotation.StyleRes

/**
 * Abstract class representing various types of actions that can be triggered by notifications.
 */
abstract class NotificationAction {

    /**
     * Abstract class representing a base action for dialogs.
     *
     * This class defines the common properties required for configuring a dialog,
     * such as style, title, message, and interaction behavior. Subclasses can extend
     * this class to implement specific dialog types.
     *
     * @property dialogStyleResId The resource ID of the style for the dialog. Defaults to `null` if not specified.
     * @property titleResId The resource ID for the dialog's title. Defaults to `null` if not specified.
     * @property messageResId The resource ID for the dialog's message. Defaults to `null` if not specified.
     * @property cancelable Indicates whether the dialog can be dismissed by the user. Defaults to `false`.
     * @property outsideCancelable Indicates whether the dialog can be dismissed by tapping outside of it. Defaults to `true`.
     */
    abstract class BaseDialogAction(
        @StyleRes val dialogStyleResId: Int? = null,
        val titleResId: Int? = null,
        val messageResId: Int? = null,
        val cancelable: Boolean = false,
        val outsideCancelable: Boolean = true,
    ) : NotificationAction() {
        /**
         * Retrieves the view data for the dialog action.
         *
         * @return The `ViewData` associated with this action, or `null` if no view data is available.
         */
        open fun getViewData(): ViewData? = null

        /**
         * Represents the data used to configure a view in a notification dialog.
         *
         * This class can be extended to include specific properties required for
         * different types of views within the dialog.
         */
        open class ViewData
    }

    /**
     * Represents an action that displays a confirmation dialog to the user.
     * This action includes various options for customization such as title, message,
     * button text, and callback handling for user interactions.
     *
     * @property titleString The title text of the dialog. This can be `null` if no title is needed.
     * @property messageString The message text of the dialog. This can be `null` if no message is needed.
     * @property dialogStyleResId An optional style resource ID to customize the dialog's appearance.
     * @property colorThemeResId An optional color theme resource ID to apply to the dialog's UI elements.
     * @property titleResId An optional title resource ID for the dialog. Defaults to `null`.
     * @property messageResId An optional message resource ID for the dialog. Defaults to `null`.
     * @property cancelable Determines whether the dialog can be dismissed by the user. Defaults to `false`.
     * @property positiveButtonTextResId An optional string resource ID for the positive button text. Defaults to `null`.
     * @property negativeButtonTextResId An optional string resource ID for the negative button text. Defaults to `null`.
     * @property neutralButtonTextResId An optional string resource ID for the neutral button text. Defaults to `null`.
     * @property confirmCallback A callback interface invoked when a user action is performed on the dialog.
     */
    open class ConfirmDialogAction(
        @StyleRes dialogStyleResId: Int? = null,
        @StyleRes val colorThemeResId: Int? = null,
        titleResId: Int? = null,
        messageResId: Int? = null,
        cancelable: Boolean = false,
        val positiveButtonTextResId: Int? = null,
        val negativeButtonTextResId: Int? = null,
        val neutralButtonTextResId: Int? = null,
        val confirmCallback: IConfirmCallback,
    ) : BaseDialogAction(
        dialogStyleResId = dialogStyleResId,
        titleResId = titleResId,
        messageResId = messageResId,
        cancelable = cancelable,
    ) {
        /**
         * This is a mutable property outside the primary constructor so the secondary constructor
         * can fill it in after delegating. When the primary constructor is used it stays null
         * unless a caller sets it later.
         */
        var titleString: String? = null

        /**
         * Like titleString, this is null after the primary constructor and set only by the string
         * constructor or a later assignment.
         */
        var messageString: String? = null

        /**
         * Creates a confirmation dialog action that displays a dialog to the user with a title and message,
         * and includes optional buttons with custom text. The dialog can be dismissed by the user if enabled.
         *
         * @param dialogStyleResId An optional style resource ID to customize the dialog's appearance.
         * @param colorThemeResId An optional color theme resource ID to apply to the dialog's UI elements.
         * @param titleString The title of the dialog. This can be `null` if no title is required.
         * @param messageString The message content to be displayed in the dialog. This can be `null` if no message is needed.
         * @param cancelable Determines whether the dialog can be dismissed by the user. Defaults to `false`.
         * @param positiveButtonTextResId An optional string resource ID for the positive button text. Defaults to `null`.
         * @param negativeButtonTextResId An optional string resource ID for the negative button text. Defaults to `null`.
         * @param neutralButtonTextResId An optional string resource ID for the neutral button text. Defaults to `null`.
         * @param confirmCallback A callback interface invoked when a user action is performed on the dialog.
         */
        constructor(
            @StyleRes dialogStyleResId: Int? = null,
            @StyleRes colorThemeResId: Int? = null,
            titleString: String? = null,
            messageString: String? = null,
            cancelable: Boolean = false,
            positiveButtonTextResId: Int? = null,
            negativeButtonTextResId: Int? = null,
            neutralButtonTextResId: Int? = null,
            confirmCallback: IConfirmCallback,
        ) : this(
            dialogStyleResId,
            colorThemeResId,
            titleResId = null,
            messageResId = null,
            cancelable = cancelable,
            positiveButtonTextResId = positiveButtonTextResId,
            negativeButtonTextResId = negativeButtonTextResId,
            neutralButtonTextResId = neutralButtonTextResId,
            confirmCallback = confirmCallback,
        ) {
            // The string form can only be stored after delegating to the primary constructor. That
            // delegation passes null title and message resource IDs, so on this path the strings
            // are the only title and message.
            this.titleString = titleString
            // Both strings are assigned only after the resource-ID fields were set to null, so
            // this path never carries both a resource ID and a string for the same text.
            this.messageString = messageString
        }

        /**
         * The editor's dialogs name their texts by role: messageRes is the dialog's main line (its
         * title), detailRes the text under it, okRes / cancelRes / neutralRes the buttons.
         */
        constructor(
            @StyleRes dialogTheme: Int? = null,
            messageRes: Int,
            detailRes: Int? = null,
            isDetailHighlighted: Boolean = false,
            okRes: Int? = null,
            cancelRes: Int? = null,
            neutralRes: Int? = null,
            confirmCallback: IConfirmCallback,
        ) : this(
            dialogStyleResId = dialogTheme,
            titleResId = messageRes,
            messageResId = detailRes,
            positiveButtonTextResId = okRes,
            negativeButtonTextResId = cancelRes,
            neutralButtonTextResId = neutralRes,
            confirmCallback = confirmCallback,
        ) {
            this.isDetailHighlighted = isDetailHighlighted
        }

        /** Whether the text under the main line is shown highlighted (set by the role constructor). */
        var isDetailHighlighted: Boolean = false
    }

    /**
     * Interface for handling user interactions with dialog buttons.
     *
     * This interface defines callback methods for responding to different types of user actions:
     * positive, negative, and neutral button clicks.
     */
    interface IConfirmCallback {
        /**
         * Invoked when the positive confirmation button is clicked.
         *
         * @param activity The activity that hosts the button.
         */
        fun onPositiveButtonClicked(activity: Activity) {}

        /**
         * Invoked when the negative button is clicked by the user.
         * Default implementation does nothing.
         */
        fun onNegativeButtonClicked() {}

        /**
         * Invoked when the neutral button is clicked by the user.
         * Default implementation does nothing.
         */
        fun onNeutralButtonClicked() {}
    }

    /**
     * Represents an action that displays a loading dialog to the user.
     * This action includes various options for customization such as title,
     * visibility duration, and display behavior.
     *
     * @property titleResId An optional title resource ID for the dialog. Defaults to `null`.
     * @property outsideCancelable Indicates whether the dialog can be dismissed by tapping outside of it. Defaults to `true`.
     * @property tipsResId An optional resource ID for additional tips or messages to display in the dialog. Defaults to `null`.
     * @property isShowing Indicates whether the dialog should be displayed.
     * @property delayTime The time to delay before showing the dialog. Defaults to `0L`.
     * @property stayTime The time the dialog should remain visible before being dismissed. Defaults to `0L`.
     * @property displayRect An optional rectangular area defining the dialog's display boundaries. Defaults to `null`.
     * @property dialogDismissCallback An optional callback to be invoked when the dialog is dismissed. Defaults to `null`.
     */
    open class LoadingDialogAction(
        titleResId: Int? = null,
        outsideCancelable: Boolean = true,
        val tipsResId: Int? = null,
        val isShowing: Boolean,
        val delayTime: Long = 0L,
        val stayTime: Long = 0L,
        val displayRect: RectF? = null,
        val dialogDismissCallback: (() -> Unit)? = null,
    ) : BaseDialogAction(
        titleResId = titleResId,
        outsideCancelable = outsideCancelable,
    ) {
        /**
         * The base class gets only titleResId and outsideCancelable, so cancelable stays false and
         * there is no dialog style. The summary covers only the show state and the two timings,
         * and leaves out the rect and dismiss callback.
         */
        override fun toString(): String {
            // With the default 0L for delayTime and stayTime, this prints delayTime=0 and
            // stayTime=0.
            return "LoadingDialogAction(isShowing=$isShowing, delayTime=$delayTime, stayTime=$stayTime)"
        }
    }

    /**
     * Represents an action that displays a progress dialog to the user.
     * This action includes various options for customization such as title,
     * progress value, visibility, and action buttons.
     *
     * @property titleResId An optional title resource ID for the dialog. Defaults to `null`.
     * @property titleString An optional title string for the dialog. Defaults to `null`.
     * @property isShowing Indicates whether the dialog should be displayed.
     * @property progress The progress value to be displayed in the dialog. Defaults to `0`.
     * @property cancelButtonTextResId An optional resource ID for the cancel button text. Defaults to `null`.
     * @property backgroundDownloadBtnTextResId An optional resource ID for the background download button text. Defaults to `null`.
     * @property confirmCallback An optional callback interface invoked when a user action is performed on the dialog.
     */
    class ProgressDialogAction(
        titleResId: Int? = null,
        val titleString: String? = null,
        val isShowing: Boolean,
        val progress: Int = 0,
        val cancelButtonTextResId: Int? = null,
        val backgroundDownloadBtnTextResId: Int? = null,
        val confirmCallback: IConfirmCallback? = null,
    ) : NotificationAction.BaseDialogAction(titleResId = titleResId) {
        /**
         * Only titleResId reaches the base class, so a progress dialog always has cancelable false
         * and outsideCancelable true, and has no style resource or message resource. The summary
         * covers just isShowing and progress, and leaves out the title, button IDs and callback.
         */
        override fun toString(): String {
            // A progress of 0 shows up here both when a value was given and when the default was
            // used.
            return "ProgressDialogAction(isShowing=$isShowing, progress=$progress)"
        }
    }

    /**
     * This failure action extends NotificationAction directly, not BaseDialogAction, so it has
     * none of the dialog style, title or cancel settings.
     */
    class DownloadFailAction(val textString: String) : NotificationAction() {
        override fun toString(): String {
            // The text is a fixed name and never includes textString, so logging this action never
            // prints the failure text.
            return "NotificationDownloadFailAction"
        }
    }

    /**
     * The text can come from textResId or textString, and both may be null. This class does not
     * pick between them; whoever shows the toast makes that choice.
     */
    open class ToastAction(
        val textResId: Int? = null,
        val duration: Duration = Duration.SHORT,
        val textString: String? = null,
    ) : NotificationAction() {
        /**
         * The duration is a named length, not a time in milliseconds. A caller that converts it
         * has to map each value itself.
         */
        enum class Duration {
            /**
             * SHORT is the default when no duration is passed.
             */
            SHORT,
            LONG
        }
    }
}
