package com.oplus.gallery.photo_page.viewmodel.playbackcontrol
