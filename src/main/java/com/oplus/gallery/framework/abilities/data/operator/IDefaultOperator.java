/*
 * Joins the operator interface with cover features for type T, adding no methods.
 */
package com.oplus.gallery.framework.abilities.data.operator;

import com.oplus.gallery.framework.abilities.data.IOperator;
import com.oplus.gallery.framework.abilities.data.feature.ICoverFeature;

public interface IDefaultOperator<T> extends IOperator, ICoverFeature<T> {

}
