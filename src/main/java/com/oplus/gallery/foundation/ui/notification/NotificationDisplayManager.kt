package com.oplus.gallery.foundation.ui.notification

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.aiunit.vision.ActionDialogClickListener
import com.oplus.aiunit.vision.ActivityActionClickListener
import com.oplus.aiunit.vision.DeferredTaskRunnable
import com.oplus.aiunit.vision.DismissDispatcher
import com.oplus.aiunit.vision.DialogDismissListener
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.ui.widget.DialogRootLayout
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * [NotificationDisplayManager] is responsible for managing the display of various dialogs and toast messages
 * based on the actions provided. It handles the creation, updating, and dismissal of confirm dialogs, progress
 * dialogs, loading dialogs, and toast messages, adapting the display logic based on the type of notification
 * action received.
 *
 * This class ensures that the appropriate UI components are displayed based on the notification action,
 * handling different scenarios such as showing loading indicators, updating progress, or showing confirm dialogs.
 *
 * @constructor Initializes the [NotificationDisplayManager] with the provided [Activity], which hosts the
 * dialogs and toast messages.
 * @property activity The [Activity] in which notifications are displayed.
 *
 * @see NotificationAction
 * @see BaseAlertDialog
 * @see ProgressDialog
 * @see LoadingDialog
 */
open class NotificationDisplayManager(
    val activity: Activity
) {
    companion object {
        private const val TAG = "N.D.M"
        private const val MSG_SHOW_LOADING_DIALOG = 1
        private const val MSG_DISMISS_LOADING_DIALOG = 2
    }

    var progressDialog: ProgressDialog? = null

    /**
     * Bound to the main looper, so delayed loading-dialog shows and dismisses always run on the UI
     * thread. The action to show travels in msg.obj.
     */
    val handler: Handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_SHOW_LOADING_DIALOG -> {
                        val action = msg.obj as NotificationAction.LoadingDialogAction
                        showLoadingDialog(activity, action)
                    }

                    MSG_DISMISS_LOADING_DIALOG -> {
                        loadingDialog?.dismiss()
                    }

                    else -> GLog.w(TAG, "[handleMessage] unknown message: ${msg.what}")
                }
            }
        }
    }

    var loadingDialog: LoadingDialog? = null
    var lastShowTime = 0L

    /**
     * Method to handle updates for various types of notification actions.
     * This method decides which type of UI element (e.g., dialog, toast) should be displayed or updated
     * based on the provided [NotificationAction].
     *
     * It performs necessary actions based on the notification type, such as showing a confirm dialog,
     * a progress dialog, a loading dialog, or a toast message.
     *
     * @param activity The activity used to create dialogs.
     * @param notificationAction The notification action to be processed.
     */
    open fun onUpdate(activity: Activity, notificationAction: NotificationAction) {
        GLog.d(TAG, "[onUpdate] notificationAction: $notificationAction")
        when (notificationAction) {
            is NotificationAction.ToastAction -> showToast(notificationAction)

            is NotificationAction.ConfirmDialogAction -> {
                val confirmDialog: ConfirmDialog
                if (notificationAction.dialogStyleResId != null) {
                    confirmDialog = ConfirmDialog.Builder(
                        activity,
                        notificationAction.dialogStyleResId,
                        notificationAction.colorThemeResId
                    ).apply {
                        setHasMessageMerge(true)
                        notificationAction.positiveButtonTextResId?.let {
                            setPositiveButton(it) { _, _ ->
                                notificationAction.confirmCallback?.onPositiveButtonClicked(activity)
                            }
                        }
                        notificationAction.negativeButtonTextResId?.let {
                            setNegativeButton(it) { _, _ -> notificationAction.confirmCallback?.onNegativeButtonClicked() }
                        }
                        notificationAction.neutralButtonTextResId?.let {
                            setNeutralButton(it) { _, _ -> notificationAction.confirmCallback?.onNeutralButtonClicked() }
                        }
                        notificationAction.titleResId?.let { setTitle(it) }
                        // When both are present, the string is applied after the resource, so the
                        // string title wins. The same holds for the message.
                        notificationAction.titleString?.let { setTitle(it) }
                        notificationAction.messageResId?.let { setMessage(it) }
                        notificationAction.messageString?.let { setMessage(it) }
                        // A view is set only if createView returns non-null, which the default
                        // implementation never does.
                        notificationAction.getViewData()?.let { viewData ->
                            createView(activity, { layoutId ->
                                LayoutInflater.from(activity).inflate(layoutId, null)
                            }, viewData)?.let { view ->
                                setView(view)
                            }
                        }
                    }.setCancelable(notificationAction.cancelable).build()
                } else {
                    // This branch differs from the one above only in using the builder's default
                    // style and theme.
                    confirmDialog = ConfirmDialog.Builder(
                        activity,
                    ).apply {
                        setHasMessageMerge(true)
                        notificationAction.positiveButtonTextResId?.let {
                            setPositiveButton(it) { _, _ ->
                                notificationAction.confirmCallback?.onPositiveButtonClicked(activity)
                            }
                        }
                        notificationAction.negativeButtonTextResId?.let {
                            setNegativeButton(it) { _, _ -> notificationAction.confirmCallback?.onNegativeButtonClicked() }
                        }
                        notificationAction.neutralButtonTextResId?.let {
                            setNeutralButton(it) { _, _ -> notificationAction.confirmCallback?.onNeutralButtonClicked() }
                        }
                        notificationAction.titleResId?.let { setTitle(it) }
                        notificationAction.titleString?.let { setTitle(it) }
                        notificationAction.messageResId?.let { setMessage(it) }
                        notificationAction.messageString?.let { setMessage(it) }
                        notificationAction.getViewData()?.let { viewData ->
                            createView(activity, { layoutId ->
                                LayoutInflater.from(activity).inflate(layoutId, null)
                            }, viewData)?.let { view ->
                                setView(view)
                            }
                        }
                    }.setCancelable(notificationAction.cancelable).build()
                }

                // The confirm dialog is not stored, so nothing here can dismiss it later.
                confirmDialog.show()
            }

            is NotificationAction.ProgressDialogAction -> {
                updateProgressDialog(activity, notificationAction)
            }

            is NotificationAction.LoadingDialogAction -> updateLoadingDialog(
                activity, notificationAction
            )

            is NotificationAction.DownloadFailAction -> {
                GLog.d(TAG, Log.DEBUG, "[downloadFail] ")

                // Reuses the regular paths: a toast with the failure text, then the same dismissal
                // a hide action would trigger.
                showToast(NotificationAction.ToastAction(textString = notificationAction.textString))
                updateProgressDialog(activity, NotificationAction.ProgressDialogAction(isShowing = false))
            }

            else -> GLog.w(TAG, "[onProcessUpdate] unknown action: $notificationAction")
        }
    }

    /**
     * Updates the loading dialog based on the provided [LoadingDialogAction].
     * This method manages the display of the loading dialog, ensuring it is shown or hidden based on
     * the action's specifications.
     *
     * @param activity The activity context used for creating dialogs.
     * @param loadingDialogAction The action containing specifications for showing or hiding the loading dialog.
     */
    private fun updateLoadingDialog(
        activity: Activity, loadingDialogAction: NotificationAction.LoadingDialogAction
    ) {
        // Clearing both pending messages first means only the latest request counts. A hide that
        // arrives before a delayed show fires cancels that show, and a show that arrives while a
        // dismiss is pending keeps the current dialog up, even though the branches below then do
        // nothing.
        handler.removeMessages(MSG_SHOW_LOADING_DIALOG)
        handler.removeMessages(MSG_DISMISS_LOADING_DIALOG)

        if (loadingDialog == null && loadingDialogAction.isShowing) {
            // A delay of zero shows the dialog synchronously. Any other value defers the show to
            // the main-looper handler, which uses the manager's own activity rather than the one
            // passed in here.
            if (loadingDialogAction.delayTime != 0L) {
                handler.sendMessageDelayed(
                    handler.obtainMessage(MSG_SHOW_LOADING_DIALOG, loadingDialogAction),
                    loadingDialogAction.delayTime,
                )
            } else {
                showLoadingDialog(activity, loadingDialogAction)
            }
        } else if (loadingDialog != null && !loadingDialogAction.isShowing) {
            // Keep the dialog for at least the remaining stay time, but never less than the delay time
            val dismissDelay = maxOf(
                loadingDialogAction.delayTime,
                loadingDialogAction.stayTime - (System.currentTimeMillis() - lastShowTime)
            ).coerceAtLeast(0L)
            if (dismissDelay == 0L) {
                loadingDialog?.dismiss()
            } else {
                handler.sendMessageDelayed(
                    handler.obtainMessage(MSG_DISMISS_LOADING_DIALOG), dismissDelay
                )
            }
        } else {
            GLog.w(TAG, "[updateLoadingDialog] do nothing")
        }
    }

    /**
     * Displays a loading dialog with the specified configuration.
     * The dialog can be either a custom-styled dialog or a standard one, based on whether
     * custom titles or tips are provided.
     *
     * @param activity The activity context used to create the dialog.
     * @param loadingDialogAction The action containing the configuration for the loading dialog.
     */
    fun showLoadingDialog(
        activity: Activity, loadingDialogAction: NotificationAction.LoadingDialogAction
    ) {
        // Recorded before the dialog is built; updateLoadingDialog measures stayTime from this
        // moment.
        lastShowTime = System.currentTimeMillis()

        // The custom style is used only when neither a title nor tips is given. Its content view
        // is swapped for the custom layout after show().
        val useCustomView = loadingDialogAction.titleResId == null && loadingDialogAction.tipsResId == null

        // setCancelable(false) keeps back and outside taps from cancelling, except as
        // outsideCancelable allows for outside taps.
        val dialog = if (useCustomView) {
            LoadingDialog.Builder(activity, R.style.Common_Custom_LoadingDialogStyle)
        } else {
            LoadingDialog.Builder(activity, false)
        }.apply {
            loadingDialogAction.titleResId?.let { setTitle(it) }
            loadingDialogAction.tipsResId?.let { setTips(it) }
        }.setCanceledOnTouchOutside(loadingDialogAction.outsideCancelable).setCancelable(false)
            .setOnDismissListener(DialogDismissListener(loadingDialogAction, this, 0))
            .setOnKeyListener(object : DialogInterface.OnKeyListener {
                // Consumes only the back-key release. The press event is not consumed.
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    return keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP
                }
            }).build().show()

        // Applied to the dialog's own context after it is shown, before the custom layout is
        // inflated into its window.
        COUIThemeOverlay.getInstance().applyThemeOverlays(dialog.context)
        if (useCustomView) {
            val displayRect = loadingDialogAction.displayRect

            GLog.d(TAG, "setLoadingDialogCustomView: $dialog $displayRect")
            dialog.window?.let { window ->
                window.setContentView(R.layout.common_custom_dialog_loading)
                val dialogHeight =
                    dialog.context.resources.getDimensionPixelSize(R.dimen.common_custom_loading_dialog_height)
                window.findViewById<DialogRootLayout>(R.id.root_dialog)
                    ?.layoutChangeListener =
                        WindowLayoutListener(
                            window, displayRect, dialogHeight
                        )
                // Positions the window right away; the layout listener repositions it if the
                // computed Y differs from its last value.
                updateWindowLayoutParams(window, displayRect, dialogHeight)
            } ?: run {
                GLog.w(TAG, "[setLoadingDialogCustomView], window is null")
            }
        }
        loadingDialog = dialog
    }

    /**
     * Creates a custom view based on the provided [ViewData] for a confirm dialog.
     * Returns `null` by default; subclasses may override it to build a view, for example
     * through [viewInflater].
     *
     * @param context The context used to create the view.
     * @param viewInflater A lambda function for inflating a view from a layout resource ID.
     * @param viewData The [ViewData] containing information about the view to be created.
     * @return The created view, or `null` if no view should be set.
     */
    open fun createView(
        context: Context, viewInflater: (Int) -> View, viewData: NotificationAction.BaseDialogAction.ViewData
    ): View? {
        return null
    }

    /**
     * Shows a toast message based on the provided [ToastAction].
     * The toast message can either be a resource string or a direct string.
     *
     * @param toastAction The action containing the toast message and its display duration.
     */
    fun showToast(toastAction: NotificationAction.ToastAction) {
        // The resource text takes precedence over the string. If neither is set, or the duration
        // is neither SHORT nor LONG, nothing is shown.
        if (toastAction.textResId != null) {
            when (toastAction.duration) {
                NotificationAction.ToastAction.Duration.SHORT -> ToastUtil.showShortToast(toastAction.textResId!!)
                NotificationAction.ToastAction.Duration.LONG -> ToastUtil.showLongToast(toastAction.textResId!!)
                else -> {}
            }
        } else if (toastAction.textString != null) {
            when (toastAction.duration) {
                NotificationAction.ToastAction.Duration.SHORT -> ToastUtil.showShortToast(toastAction.textString!!)
                NotificationAction.ToastAction.Duration.LONG -> ToastUtil.showLongToast(toastAction.textString!!)
                else -> {}
            }
        }
    }

    /**
     * Updates or shows a progress dialog based on the provided [ProgressDialogAction].
     * The dialog is shown if there is no current progress dialog and the action dictates that it should be shown.
     * If the action dictates that the dialog should not be showing, it is dismissed.
     *
     * @param activity The activity context required for building the dialog.
     * @param progressDialogAction The action containing the state of the progress dialog.
     */
    fun updateProgressDialog(
        activity: Activity, progressDialogAction: NotificationAction.ProgressDialogAction
    ) {
        // A dialog is built only when none is held. A show request for an existing dialog falls to
        // the update branch.
        if (progressDialog == null && progressDialogAction.isShowing) {
            progressDialog = ProgressDialog.Builder(activity, true).apply {
                progressDialogAction.cancelButtonTextResId?.let {
                    setNegativeButton(it, ActionDialogClickListener(progressDialogAction, 14))
                }
                progressDialogAction.backgroundDownloadBtnTextResId
                    ?.let { it1 -> setPositiveButton(it1, ActivityActionClickListener(progressDialogAction, activity, 8)) }
                progressDialogAction.titleResId?.let { setTitle(it) }
                progressDialogAction.titleString?.let { setTitle(it) }
            }.setCanceledOnTouchOutside(false).setCancelable(false)
                .setOnDismissListener(DismissDispatcher(this, 7)).setOnKeyListener(object : DialogInterface.OnKeyListener {
                    // A back-key release dismisses the progress dialog and is reported as a
                    // negative click. Other keys fall through.
                    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                        return if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                            dialog?.dismiss()
                            progressDialogAction.confirmCallback?.onNegativeButtonClicked()
                            true
                        } else {
                            false
                        }
                    }
                }).build().show()
        } else if (progressDialog != null && !progressDialogAction.isShowing) {
            progressDialog?.dismiss()
        } else {
            // When no dialog is held and hiding is requested, this is a no-op. Otherwise only the
            // string title and progress are refreshed; titleResId is used only at build time.
            progressDialog?.apply {
                progressDialogAction.titleString?.let { setTitle(it) }
                setProgress(progressDialogAction.progress)
            }
        }
    }

    /**
     * Custom class that listens for layout changes in the dialog's root view.
     * It updates the window layout parameters whenever the computed window position changes.
     *
     * @property window The window whose layout parameters are being adjusted.
     * @property displayRect The display rectangle used to determine the dialog's position.
     * @property dialogHeight The height of the dialog.
     */
    inner class WindowLayoutListener(
        val window: Window, val displayRect: RectF?, val dialogHeight: Int
    ) : View.OnLayoutChangeListener {
        var lastWindowY = 0

        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            if (displayRect == null) {
                GLog.w(TAG, "[onLayoutChange], displayRect is null")
                return
            }

            // The vertical offset is fixed for this listener: displayRect and dialogHeight never
            // change, so after the first differing layout this check stays false. A computed Y of
            // 0 matches the initial lastWindowY and never posts.
            val currentWindowY = displayRect.centerY().toInt() - dialogHeight / 2

            if (currentWindowY != lastWindowY) {
                lastWindowY = currentWindowY

                // Posting runs the follow-up after the current layout callback returns, instead of
                // inside it.
                v?.post(
                    DeferredTaskRunnable(this@NotificationDisplayManager, this, 22)
                )
            }
        }
    }

    /**
     * Updates the window layout parameters based on the provided display rectangle and dialog height.
     * This method ensures the dialog is correctly positioned and sized based on the given parameters.
     *
     * @param window The window whose layout parameters are being updated.
     * @param displayRect The display rectangle used to determine the vertical position of the dialog.
     * @param dialogHeight The height of the dialog.
     */
    fun updateWindowLayoutParams(
        window: Window, displayRect: RectF?, dialogHeight: Int
    ) {
        if (displayRect == null) {
            GLog.w(TAG, "[updateWindowLayoutParams], displayRect is null")
            return
        }

        window.attributes.let { attrs ->
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            attrs.gravity = Gravity.TOP
            // With Gravity.TOP, y is measured from the top, so subtracting half the height centres
            // the dialog on the rect. Example: centerY 800, height 200 gives y = 700.
            attrs.y = displayRect.centerY().toInt() - dialogHeight / 2
            // Reassigning attributes is what makes the window apply the changed fields.
            window.attributes = attrs
        }
    }

    /**
     * Uses the activity given at construction, not a caller-supplied one.
     */
    fun update(notificationAction: NotificationAction) {
        onUpdate(activity, notificationAction)
    }
}
