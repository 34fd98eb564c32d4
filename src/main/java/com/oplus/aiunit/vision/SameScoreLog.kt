/*
 * Builds a log line for a tied score: path, old score, then new score.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

/**
 * 相同评分日志
 */
class SameScoreLog(private val path: String, private val score: Float, private val newScore: Ref.FloatRef) : () -> String? {
    override fun invoke(): String? {
        // newScore's element is read when invoked, so later writes to the shared ref show up.
        return newLogBuilder("differentiatedSameScore. ")
            .append(path)
            .append(" has same score. ")
            .append(score)
            .append("->")
            .append(newScore.element)
            .toString()
    }
}
