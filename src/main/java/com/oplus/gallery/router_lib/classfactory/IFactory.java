/*
 * Produces an instance for the given class; the result may be null.
 */
package com.oplus.gallery.router_lib.classfactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFactory {
	@Nullable
	<T> T create(@NotNull final Class<T> clazz);
}
