package com.oplus.gallery.photo_page.viewmodel.dataloading;

/**
 * Receives list diff results. Move reports a single item; the other calls give a start position
 * and a count.
 */
@SuppressWarnings({"PMD"})
public interface ListUpdateCallback {
    /**
     * 当插入项更改时调用。更改项目的数量也可能不为零。
     *
     * @param position 表示在适配器中更改的数据集中第一个项目位置。
     * @param count    计数表示更改的项目数。
     */
    void onInserted(int position, int count);

    /**
     * 当删除项更改时调用。更改项目的数量也可能不为零。
     *
     * @param position 表示在适配器中更改的数据集中第一个项目位置。
     * @param count    计数表示更改的项目数。
     */
    void onRemoved(int position, int count);

    /**
     * 当项目移动位置时调用。
     *
     * @param fromPosition 从
     * @param toPosition   到
     */
    void onMoved(int fromPosition, int toPosition);

    /**
     * 当项目内容更改时调用。
     *
     * @param position 第一项索引
     * @param count    索引个数
     */
    void onChanged(int position, int count);
}
