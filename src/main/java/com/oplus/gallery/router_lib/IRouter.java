/*
 * Marker interface that declares no methods for implementers to provide.
 */
package com.oplus.gallery.router_lib;

public interface IRouter {
}
