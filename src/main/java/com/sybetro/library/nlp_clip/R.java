package com.sybetro.library.nlp_clip;

/**
 * Common R.
 *
 */
public final class R {
	private R() {
	}
}
