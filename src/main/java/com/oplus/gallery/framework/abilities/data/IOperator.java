/*
 * Empty marker interface with no methods declared.
 */
package com.oplus.gallery.framework.abilities.data;

public interface IOperator {
}
