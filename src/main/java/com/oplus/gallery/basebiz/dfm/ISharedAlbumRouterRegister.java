/*
 * Declares a memberless router-register interface whose annotation names one class path in the
 * shared album page package.
 */
package com.oplus.gallery.basebiz.dfm;

import com.oplus.gallery.foundation.arch.router.IRouterRegister;
import com.oplus.gallery.foundation.arch.router.RegisterImplementer;

@RegisterImplementer(paths = {"com.oplus.gallery.sharedalbumpage.SharedAlbumRouterRegister"})
public interface ISharedAlbumRouterRegister extends IRouterRegister {
}
