package com.oplus.gallery.business_lib.seniorpicked.layout.data

/**
 * 一组排好位置的格子
 */
class GridTemplate : ArrayList<Grid>()
