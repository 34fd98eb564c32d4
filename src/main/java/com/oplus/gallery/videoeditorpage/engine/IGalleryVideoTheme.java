package com.oplus.gallery.videoeditorpage.engine;


/**
 * The themes of a video: install them, apply one by item or id, and save or restore the choice; T is the theme item.
 */
public interface IGalleryVideoTheme<T> {
    boolean addVideoTheme(T themeItem, int position);

    T getCurrentVideoThemePos();

    void installDownloadTheme(int position, T themeItem);

    boolean addVideoTheme(String themeId);

    void removeVideoTheme();

    void resetVideoThemeState();

    void saveVideoThemeState();

    String getCurrentVideoTheme();

    void installVideoThemeRes(String[] themeFileList, String[] licFileList);

    void installVideoThemeFilterRes(String[] videoFxFileList, String[] videoFxLicFileList);

    void setThemeMusicMute(boolean mute);
}
