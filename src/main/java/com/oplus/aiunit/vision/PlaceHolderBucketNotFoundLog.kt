/*
 * Supplies a fixed log message for when the card case bucket id is not found.
 */
package com.oplus.aiunit.vision

object PlaceHolderBucketNotFoundLog : () -> String? {
    override fun invoke(): String? {
        return "getPlaceHolderBucketEntryWhenNotFound: not found card Case bucketId"
    }
}
