/*
 * Declares a memberless router-register interface whose annotation names one class path in the
 * collage page package.
 */
package com.oplus.gallery.basebiz.dfm;

import com.oplus.gallery.foundation.arch.router.IRouterRegister;
import com.oplus.gallery.foundation.arch.router.RegisterImplementer;

@RegisterImplementer(paths = {"com.oplus.gallery.collagepage.CollageRouterRegister"})
public interface ICollageRouterRegister extends IRouterRegister {
}
