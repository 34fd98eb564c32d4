/*
 * Looks up the class routed for a PostCard through RouterManager.routerCenter and launches it as a
 * started service, a bound service, an activity or a shown dialog fragment. Every subclass takes
 * its inputs at construction, calls super.start to log the card, then does its own lookup and
 * launch. The type parameter R is what start returns: a ComponentName, the bind result, Unit or
 * the dialog. A card with no route gives null, or for activities nothing at all.
 */
package com.oplus.gallery.router_lib

import android.app.Activity
import android.app.ActivityOptions
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.oplus.gallery.addon.osense.CpuFrequencyManager
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.addon.view.FlexibleWindowManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.router_lib.classfactory.DefaultFactory
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.util.os.ContextGetter

sealed class Starter<R>(val postCard: PostCard) {

    /**
     * The base only logs and returns null, so overrides ignore its result.
     */
    open fun start(): R? {
        GLog.d(TAG, "start: $postCard")
        return null
    }

    class ServiceStarter(
        val context: Context,
        val bundle: Bundle = Bundle(),
        postCard: PostCard
    ) : Starter<ComponentName?>(postCard) {
        /**
         * Returns the ComponentName from startService, or null when the card has no route; the
         * bundle goes into the intent as extras.
         */
        override fun start(): ComponentName? {
            super.start()
            return RouterManager.routerCenter.getRouter(postCard)?.routerClass
                ?.run {
                    context.startService(
                        Intent(context, this).putExtras(bundle)
                    )
                }
        }

        companion object
    }

    class ServiceBindStarter(
        val context: Context?,
        val bundle: Bundle = Bundle(),
        postCard: PostCard,
        private val conn: ServiceConnection,
        val flag: Int
    ) : Starter<Boolean?>(postCard) {
        /**
         * Returns bindService's result, false (logged) when context is null, and null when the
         * card has no route, so callers must tell null from false.
         */
        override fun start(): Boolean? {
            super.start()
            return RouterManager.routerCenter.getRouter(postCard)?.routerClass
                ?.run {
                    context?.bindService(
                        Intent(context, this).putExtras(bundle),
                        conn,
                        flag
                    ) ?: run {
                        GLog.e(TAG, "start: ServiceBindStarter context is null !")
                        false
                    }
                }
        }

        companion object {
            private const val TAG = "ServiceBindStarter"
        }
    }

    class ActivityStarter(
        private val startContext: Any?,
        private val bundle: Bundle = Bundle(),
        postCard: PostCard,
        private val requestCode: Int? = null,
        private var activityOptions: Bundle? = null,
        private val isFlexibleStart: Boolean = false,
        private val isDescendant: Boolean = false,
        private val intentConfigurator: ((Intent) -> Unit)? = null
    ) : Starter<Unit>(postCard) {

        /**
         * Any exception from lookup or launch, including an unattached Fragment, is caught and
         * logged, so a failed start is invisible to the caller.
         */
        override fun start() {
            super.start()
            runCatching {
                RouterManager.routerCenter.getRouter(postCard)?.routerClass
                    ?.run {
                        GLog.d(TAG) { "[Starter] isFlexibleStart =$isFlexibleStart, startContext =$startContext, requestCode =$requestCode" }
                        // setup options
                        if (OSVersionUtils.isAtLeast(29) && isFlexibleStart) {
                            @Suppress("INACCESSIBLE_TYPE")
                            val flexibleOptions = ActivityOptions.makeBasic()
                            // This local bundle shadows the extras field only inside this block;
                            // the intents below still use the constructor's extras.
                            val bundle = activityOptions ?: Bundle()

                            bundle.apply {
                                putBoolean(FlexibleWindowManagerWrapper.KEY_FLEXIBLE_START_ACTIVITY, true)
                                // In right-to-left layouts the flexible window goes on the left,
                                // otherwise on the right.
                                if (ResourceUtils.isRTL(ContextGetter.context)) {
                                    putInt(
                                        FlexibleWindowManagerWrapper.KEY_FLEXIBLE_ACTIVITY_POSITION,
                                        FlexibleWindowManagerWrapper.FLEXIBLE_ACTIVITY_POSITION_LEFT
                                    )
                                } else {
                                    putInt(
                                        FlexibleWindowManagerWrapper.KEY_FLEXIBLE_ACTIVITY_POSITION,
                                        FlexibleWindowManagerWrapper.FLEXIBLE_ACTIVITY_POSITION_RIGHT
                                    )
                                }
                                putBoolean(FlexibleWindowManagerWrapper.KEY_FLEXIBLE_ACTIVITY_DESCENDANT, isDescendant)
                            }
                            // From here activityOptions is whatever setExtraBundle returns; the
                            // Activity and Fragment branches pass it, the Application branch does
                            // not.
                            activityOptions = FlexibleWindowManagerWrapper.setExtraBundle(flexibleOptions, bundle)
                        }
                        // start activity
                        when (startContext) {
                            is Activity -> {
                                // The configurator runs after the extras are added, so it can
                                // override them; a non-null requestCode selects
                                // startActivityForResult.
                                Intent(startContext, this)
                                    .putExtras(bundle)
                                    .also {
                                        intentConfigurator?.invoke(it)
                                    }
                                    .run {
                                        requestCode?.let {
                                            startContext.startActivityForResult(this, it, activityOptions)
                                        } ?: startContext.startActivity(this, activityOptions)
                                    }
                            }
                            is Fragment -> {
                                // requireContext() throws for a Fragment not attached to a
                                // context; runCatching above turns that into a log entry.
                                Intent(startContext.requireContext(), this)
                                    .putExtras(bundle)
                                    .also {
                                        intentConfigurator?.invoke(it)
                                    }
                                    .run {
                                        requestCode?.let {
                                            startContext.startActivityForResult(this, it, activityOptions)
                                        } ?: startContext.startActivity(this, activityOptions)
                                    }
                            }
                            is Application -> {
                                // An Application context has no task of its own, hence NEW_TASK;
                                // requestCode and options are ignored, and the configurator runs
                                // last so it may change flags.
                                Intent(startContext, this)
                                    .putExtras(bundle)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .also {
                                        intentConfigurator?.invoke(it)
                                    }
                                    .run {
                                        startContext.startActivity(this)
                                    }
                            }
                            else -> {
                                // Any other startContext, including null, is only logged.
                                GLog.e(
                                    TAG,
                                    "start: startContext<$startContext> is not one of Activity, Fragment, Application."
                                )
                            }
                        }
                    }
            }.onFailure {
                GLog.e(TAG, "[Starter] start failed.", it)
            }
        }

        companion object {
            private const val TAG = "ActivityStarter"
        }
    }

    class DialogFragmentStarter<T : DialogFragment>(
        private val fragmentManager: FragmentManager?,
        private val arguments: Bundle? = null,
        postCard: PostCard,
        private val tag: String? = null
    ) : Starter<T?>(postCard) {
        /**
         * Returns the shown dialog, or null when the manager is missing or has saved its state,
         * the route is unknown, or the class is not a DialogFragment.
         */
        override fun start(): T? {
            super.start()
            val fm = fragmentManager
            // Committing the show transaction after state is saved would throw in FragmentManager,
            // so this returns early instead.
            if (fm == null || fm.isStateSaved) {
                GLog.e(
                    TAG,
                    "start: postCard<$postCard> , fm is null or isStateSaved, return null"
                )
                return null
            }
            val clazz = RouterManager.routerCenter.getRouter(postCard)?.routerClass
            if (clazz == null) {
                GLog.e(
                    TAG,
                    "start: postCard not found class<$postCard>"
                )
                return null
            }
            // The object from DefaultFactory.create is accepted only if it is a DialogFragment.
            val fragment = DefaultFactory.create(clazz)
            val dialog = if (fragment is DialogFragment) {
                fragment
            } else {
                GLog.e(TAG, "start: postCard<$postCard> class is not DialogFragment")
                return null
            }

            dialog.apply {
                // Arguments are attached before show; a null value here sets no arguments.
                setArguments(this@DialogFragmentStarter.arguments)

                // Without an explicit tag the class name is used, so two dialogs of one class
                // share a tag.
                val dialogTag = this@DialogFragmentStarter.tag ?: javaClass.name
                CpuFrequencyManager.setAction(CpuFrequencyManager.Action.GAME_BOOST_L3, 120)
                ThreadUtils.assertInMainThread()
                show(fm, dialogTag)
            }

            // T is erased at runtime, so this as? does not check the caller's type; callers
            // receive whatever DialogFragment was routed.
            @Suppress("UNCHECKED_CAST")
            return dialog as? T
        }

        companion object {
            private const val TAG = "DialogFragmentStarter"
        }
    }

    companion object {
        private const val TAG = "Starter"
    }
}
