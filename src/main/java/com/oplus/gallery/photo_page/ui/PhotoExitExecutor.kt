/*
 * Decides how the photo page is left. Without an exit configuration it simply exits the fragment.
 * Otherwise a launch rule decides whether to open another activity or fragment, and when. A launch
 * either runs at once or is stored as one pending block. onStateChanged fires that block on the
 * first lifecycle event at or after the chosen one. The executor registers itself on the
 * fragment's lifecycle when it is built, so deferred launches only run while that lifecycle keeps
 * dispatching events.
 */
package com.oplus.gallery.photo_page.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.ActivityLaunchArguments
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.FragmentLaunchArguments
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.PhotoLaunchArguments
import com.oplus.gallery.router_lib.Starter

class PhotoExitExecutor(
    private val fragment: PhotoFragment,
    private val viewModel: PhotoViewModel
) : LifecycleEventObserver {

    companion object {
        private const val TAG = "PhotoExitExecutor"
    }


    /**
     * Holds at most one pending launch. The default instance is invalid, so nothing fires until
     * scheduleLaunch replaces it.
     */
    private var launchEvent = LaunchEventWithLifeCycle()

    init {
        fragment.lifecycle.addObserver(this)
    }

    /**
     * Replaces any earlier pending launch, so only the latest deferred exit takes effect.
     */
    private fun scheduleLaunch(event: Lifecycle.Event, block: () -> Unit) {
        launchEvent = LaunchEventWithLifeCycle(false, event, block)
    }

    /**
     * isInvalid becomes true once the block has run, so each scheduled launch fires at most once.
     */
    data class LaunchEventWithLifeCycle(
        var isInvalid: Boolean = true,
        val launchTime: Lifecycle.Event = Lifecycle.Event.ON_ANY,
        val launchBlock: () -> Unit = {}
    )

    /**
     * Merges extras into the arguments' bundle and starts the target. Activity arguments with a
     * postCard go through the router's ActivityStarter. Fragment arguments are started into
     * R.id.container through the parent fragment manager, with !finishSelf as the last flag. If
     * the host activity is not a BaseActivity, nothing is launched and nothing is logged.
     */
    internal fun launchPage(launchStrategy: PhotoLaunchArguments, extras: Bundle, finishSelf: Boolean) {
        when (launchStrategy) {
            is ActivityLaunchArguments -> {
                val postCard = launchStrategy.postCard
                postCard?.let {
                    val context = fragment
                    val bundle = launchStrategy.bundle.apply {
                        putAll(extras)
                    }
                    val requestCode = launchStrategy.requestCode
                    val options = launchStrategy.activityOptions
                    val onIntentCreated = launchStrategy.onIntentCreated
                    Starter.ActivityStarter(
                        context,
                        bundle,
                        it,
                        requestCode,
                        options,
                        intentConfigurator = onIntentCreated
                    ).start()
                    return
                }
                // Without a postCard, the Intent carries only what onIntentCreated puts into it;
                // extras are not added on this path.
                val intent = Intent()
                launchStrategy.onIntentCreated?.invoke(intent)
                fragment.startActivity(intent, launchStrategy.activityOptions)
            }

            is FragmentLaunchArguments -> {
                val activity = fragment.activity as? BaseActivity
                if (activity != null) {
                    launchStrategy.run {
                        val containerViewId = R.id.container
                        postCard?.let {
                            val fragmentManager = fragment.parentFragmentManager
                            bundle.putAll(extras)
                            // A non-null result means the fragment was started, so the method
                            // returns before the warning below.
                            if (fragmentManager.start(
                                    startType,
                                    containerViewId,
                                    it,
                                    tag,
                                    requestCode,
                                    bundle,
                                    activity,
                                    !finishSelf
                                ) != null
                            ) {
                                return
                            }
                        }
                    }
                    GLog.w("PhotoExitExecutor", "[execute] rule: $launchStrategy ,  postCard is null")
                }
            }
        }
    }

    private fun exitNormally() {
        GLog.d(TAG) { "[normalExit]" }
        fragment.exit()
    }

    /**
     * The order of steps matters. A JUST_NOW launch runs before the activity is finished. For
     * deferred timings with finishSelf false, the fragment exits right away and the launch waits
     * for the lifecycle event. With finishSelf true, finishing the activity moves it through
     * pause, stop and destroy, which triggers the stored launch. For example, ON_STOP with
     * finishSelf false stores the launch, calls exitNormally, and launches once ON_STOP or a later
     * event arrives.
     */
    fun exit(extras: Bundle = Bundle()) {
        val photoExit = viewModel.inputArguments.exit.value ?: run {
            GLog.d(TAG, "[exit] photoExit is null ")
            exitNormally()
            return
        }
        // launchStrategy is built even when launchPage is false; only this flag decides whether it
        // is used.
        val launchPage = photoExit.launchRule.isShouldLaunchPage(viewModel)
        val finishSelf = photoExit.isFinishSelf
        val launchStrategy = photoExit.launchRule.getLaunchArguments(viewModel)
        if (launchPage) {
            when (launchStrategy.launchTiming) {
                PhotoLaunchArguments.LaunchTime.JUST_NOW -> {
                    launchPage(launchStrategy, extras, finishSelf)
                }

                PhotoLaunchArguments.LaunchTime.ON_PAUSE -> {
                    scheduleLaunch(Lifecycle.Event.ON_PAUSE) { launchPage(launchStrategy, extras, finishSelf) }
                    if (!finishSelf) {
                        exitNormally()
                    }
                }

                PhotoLaunchArguments.LaunchTime.ON_STOP -> {
                    scheduleLaunch(Lifecycle.Event.ON_STOP) { launchPage(launchStrategy, extras, finishSelf) }
                    if (!finishSelf) {
                        exitNormally()
                    }
                }

                PhotoLaunchArguments.LaunchTime.ON_DESTROY -> {
                    scheduleLaunch(Lifecycle.Event.ON_DESTROY) {
                        launchPage(launchStrategy, extras, finishSelf)
                    }
                    if (!finishSelf) {
                        exitNormally()
                    }
                }
            }
        }
        if (finishSelf) {
            GLog.d(TAG) { "[exit] finish activity" }
            fragment.activity?.finish()
        }
        // Neither finishing nor launching, so the page leaves the same way as when there is no
        // exit configuration.
        if (!finishSelf && !launchPage) {
            exitNormally()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Lifecycle.Event compares by declaration order: ON_CREATE, ON_START, ON_RESUME, ON_PAUSE,
        // ON_STOP, ON_DESTROY, ON_ANY. So a block set for ON_PAUSE also fires on ON_STOP, but
        // never on ON_RESUME.
        if (!launchEvent.isInvalid && event >= launchEvent.launchTime) {
            launchEvent.launchBlock()
            // Set after the block runs, so later events do not repeat the same launch.
            launchEvent.isInvalid = true
        }
    }
}
