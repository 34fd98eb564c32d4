package com.oplus.gallery.photo_page.viewmodel.track.phototrack.tracker.contentloading

/**
 * One row of a track report: its values by key.
 */
typealias PhotoTrackReportRowType = MutableMap<String, Any>

/**
 * A track report: its rows by key, in insertion order.
 */
typealias PhotoTrackReportType = MutableMap<String, PhotoTrackReportRowType>
