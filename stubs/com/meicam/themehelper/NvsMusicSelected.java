// Stand-in for the theme helper's current music choice (0 theme music, 1 local file, 2 by id).
package com.meicam.themehelper;

public class NvsMusicSelected {
    public int selectedType;
    public String selectedDesc;
}
