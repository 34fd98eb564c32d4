/*
 * Each ProjectionAction instance creates its own ProjectionActionBuilder as its builder; the
 * companion holds one string key.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.ProjectionActionBuilder

class ProjectionAction : MenuAction<ProjectionActionBuilder>() {
    companion object {
        const val KEY_ACTIVITY_REF: String = "activity_ref"
    }

    override val builder: ProjectionActionBuilder = ProjectionActionBuilder()
}
