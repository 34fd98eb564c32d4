/*
 * Launches the given suspend block in the SlidingShowViewModel's coroutine scope on its ReloadTask
 * dispatcher. It returns the Job so that callers can cancel or join it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

public class ReloadTaskLauncher(
    private val model: SlidingShowViewModel
) : Function1<suspend () -> Unit, Job> {
    public override fun invoke(content: suspend () -> Unit): Job {
        // with(model) brings ReloadTask into scope as an extension that resolves against this
        // model.
        return this.model.launch(with(this.model) { Dispatchers.ReloadTask }) {
            content()
        }
    }
}
