package com.oplus.gallery.framework.abilities.taskmanage;

public final class R {
}
