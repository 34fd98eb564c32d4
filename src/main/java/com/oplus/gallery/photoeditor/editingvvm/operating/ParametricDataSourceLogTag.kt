/*
 * Lambda returning the fixed bracketed tag for parametric data source logs.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

val ParametricDataSourceLogTag: () -> String = { "[parametricDataSourceObserver]" }
