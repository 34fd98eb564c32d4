/*
 * Packs one of four deferred calls into a single Runnable. Each constructor stores its target, two
 * object arguments and two ints in shared untyped fields and fixes a type code from 0 to 3. run()
 * switches on that code and casts the fields back to the types that constructor took, so what a
 * field means depends on which constructor built the object. Types 0 and 1 pass everything to
 * static calls on CloudIOScheduler, type 2 sets text on a CapsuleTextView, and type 3 shows a link
 * menu on a SuperTextView.
 */
package com.oplus.aiunit.vision

import android.text.TextPaint
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.gallery.photoeditor.widget.layout.CapsuleTextView
import com.oplus.supertext.core.data.LinkTextData
import com.oplus.supertext.core.view.supertext.SuperTextView

class SwitchRunnable : Runnable {

    /**
     * Receiver of the deferred call; its real type is fixed by the constructor and matches the
     * cast in run().
     */
    val target: Any?
    val firstArg: Any?
    val type: Int // Selects which call run() makes
    /**
     * firstInt and secondInt are passed unchanged to the calls for types 0, 1 and 3; type 2 stores
     * them but never reads them.
     */
    val firstInt: Int
    val secondInt: Int

    constructor(target: CloudIOScheduler, firstArg: String?, secondArg: String?, firstInt: Int, secondInt: Int) {
        this.target = target
        this.type = 0
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.firstInt = firstInt
        this.secondInt = secondInt
    }
    /**
     * Declared after the first constructor but still assigned by each of them; for type 2 it holds
     * a TextPaint that run() does not read.
     */
    val secondArg: Any?

    constructor(target: CloudIOScheduler, firstInt: Int, firstArg: CloudIOFile?, secondArg: CloudDataType?, secondInt: Int) {
        this.target = target
        this.type = 1
        this.firstInt = firstInt
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.secondInt = secondInt
    }

    constructor(target: CapsuleTextView, firstInt: Int, secondInt: Int, firstArg: String?, secondArg: TextPaint?) {
        this.target = target
        this.type = 2
        this.firstInt = firstInt
        this.secondInt = secondInt
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    constructor(target: SuperTextView, secondArg: LinkTextData?, firstArg: String?, firstInt: Int, secondInt: Int) {
        this.target = target
        this.type = 3
        this.secondArg = secondArg
        this.firstArg = firstArg
        this.firstInt = firstInt
        this.secondInt = secondInt
    }

    /**
     * Any code other than 0 to 2 falls to the SuperTextView branch, which casts secondArg and
     * firstArg to non-null types, so a null link data or text throws when run.
     */
    override fun run() { when (this.type) {
            // Types 0 and 1 keep nullable casts, so null arguments reach the scheduler unchanged.
            0 -> CloudIOScheduler.e(this.target as CloudIOScheduler, this.firstArg as String?, this.secondArg as String?, this.firstInt, this.secondInt)
            1 -> CloudIOScheduler.q(this.target as CloudIOScheduler, this.firstInt, this.firstArg as CloudIOFile?, this.secondArg as CloudDataType?, this.secondInt)
            2 -> {
                val capsuleTextView = this.target as CapsuleTextView
                // firstArg is cast to a non-null String here, so a null text given to the
                // CapsuleTextView constructor throws when run, not when built.
                // setText measures the room left and fits the title into it.
                capsuleTextView.setText(this.firstArg as String)
            }
            else -> {
                (this.target as SuperTextView).showLinkMenu(this.firstInt, this.secondInt, this.secondArg as LinkTextData, this.firstArg as String)
            }
        }
    }
}
