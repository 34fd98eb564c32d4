package com.oplus.breakpad

/**
 *  在 [scene] 场景下执行 [block]，[key] 作为携带信息，由 [DefaultNativeCrashGuardRule] 与历史崩溃记录比对
 */
fun <T> runNativeGuarding(scene: String, key: String, block: () -> T): NativeResult<T> {
    // The key is also the rule's match value, so any recorded crash with this key fails the check.
    val guardResult = BreakpadMaster.guardScene(scene, key, DefaultNativeCrashGuardRule(key)) { block() }
    return NativeResult(guardResult.result, guardResult.resultCode)
}
