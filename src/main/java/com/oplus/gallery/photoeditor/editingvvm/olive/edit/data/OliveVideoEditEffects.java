/*
 * Effect data type that declares no fields or methods.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.data;

public class OliveVideoEditEffects {
}
