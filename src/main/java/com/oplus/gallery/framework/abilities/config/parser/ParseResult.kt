/*
 * Carries the outcome of parsing a config file: a success flag, the parsed values and a failure
 * reason.
 */
package com.oplus.gallery.framework.abilities.config.parser

data class ParseResult(val isSuccess: Boolean, val result: Map<String, Any>?, val failReason: String?)
