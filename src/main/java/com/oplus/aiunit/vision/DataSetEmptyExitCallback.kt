/*
 * Data set observer for PhotoPageManagementViewModel that exits the page once the diffed set's new
 * data holds no items.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

/** From class: PhotoPageManagementViewModel */
public class DataSetEmptyExitCallback(
  owner: PhotoPageManagementViewModel,
) : Function1<DiffedPhotoViewDataSet, Unit> {
  private val `$owner`: PhotoPageManagementViewModel

  init {
    `$owner` = owner
  }

  public override operator fun invoke(it: DiffedPhotoViewDataSet) {
    // Only the new set's total is checked; any nonzero count keeps the page open.
    if (it.newDataSet.totalCount == 0) {
      `$owner`.exitPage()
    }
  }


}
