// Stand-in for the photo backup SDK's marker of experimental API.
package com.google.android.libraries.photos.sdk.backup.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PhotosExperimentalApi {
}
