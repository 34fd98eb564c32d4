package com.oplus.aiunit.vision

/**
 * The same posted actions as [FocusScrollRunnable], under the name some callers use: the same
 * (target, Int) pairs and the same kinds (14 and 16 save failures, 18 list scroll, 19 share focus,
 * 21 music trim scroll).
 */
class FocusScrollDelegateRunnable(target: Any, arg: Int, kind: Int) : Runnable by FocusScrollRunnable(target, arg, kind)
