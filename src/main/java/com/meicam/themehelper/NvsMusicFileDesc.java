/*
 * Describes one music track: audio file, json file, cut points, download flag, id and display
 * name.
 */
package com.meicam.themehelper;

import java.util.ArrayList;

public class NvsMusicFileDesc{
    public String musicFile;
    public String jsonFile;
    public ArrayList<NvsMusicPointDesc> pointsDesc = new ArrayList<>();
    public boolean isDownloadFile = false;
    public String id;
    public String displayName;
}
