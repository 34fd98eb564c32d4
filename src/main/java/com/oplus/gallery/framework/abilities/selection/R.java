package com.oplus.gallery.framework.abilities.selection;

/** Automatically-generated resource class. DO NOT MODIFY BY HAND. **/
public final class R {
}
