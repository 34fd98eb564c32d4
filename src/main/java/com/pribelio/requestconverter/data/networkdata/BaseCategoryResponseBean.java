package com.pribelio.requestconverter.data.networkdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One response holding a list of items of type T. Gson can only build T entries when the full
 * parameterised type is given, for example through a TypeToken.
 */
public class BaseCategoryResponseBean<T extends BaseItemOfCategoryBean> {
    /**
     * Null when the "list" key is absent. An empty JSON array gives an empty list.
     */
    @SerializedName("list") private List<T> mItemOfCategoryBeanList;
    /**
     * These counters stay 0 when their keys are absent.
     */
    @SerializedName("number") private int mNumber;
    @SerializedName("sum") private int mSum;
    @SerializedName("offset") private int mOffset;
    @SerializedName("categoryId") private int mCategoryId;

    /**
     * Gets the value for CategoryId.
     *
     * @return the value for CategoryId
     */
    public int getCategoryId() {
        return mCategoryId;
    }

    /**
     * Gets the value for ItemOfCategoryBeanList.
     *
     * @return the value for ItemOfCategoryBeanList
     */
    public List<T> getItemOfCategoryBeanList() {
        // Returns the stored list itself, not a copy, so changes by the caller alter this bean.
        return mItemOfCategoryBeanList;
    }

    /**
     * Gets the value for Number.
     *
     * @return the value for Number
     */
    public int getNumber() {
        return mNumber;
    }

    /**
     * Gets the value for Offset.
     *
     * @return the value for Offset
     */
    public int getOffset() {
        return mOffset;
    }

    /**
     * Gets the value for Sum.
     *
     * @return the value for Sum
     */
    public int getSum() {
        return mSum;
    }

    /**
     * Sets the value of CategoryId.
     *
     * @param categoryId the value for CategoryId
     */
    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }

    /**
     * Sets the value of ItemOfCategoryBeanList.
     *
     * @param itemOfCategoryBeans the value for ItemOfCategoryBeanList
     */
    public void setItemOfCategoryBeanList(List<T> itemOfCategoryBeans) {
        this.mItemOfCategoryBeanList = itemOfCategoryBeans;
    }

    /**
     * Sets the value of Number.
     *
     * @param number the value for Number
     */
    public void setNumber(int number) {
        this.mNumber = number;
    }

    /**
     * Sets the value of Offset.
     *
     * @param offset the value for Offset
     */
    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    /**
     * Sets the value of Sum.
     *
     * @param sum the value for Sum
     */
    public void setSum(int sum) {
        this.mSum = sum;
    }

    @Override
    public String toString() {
        return "BaseCategoryResponseBean{"
                + "mItemOfCategoryBeanList='" + mItemOfCategoryBeanList + '\''
                + ", mNumber='" + mNumber + '\''
                + ", mSum='" + mSum + '\''
                + ", mOffset='" + mOffset + '\''
                + ", mCategoryId='" + mCategoryId + '\''
                + '}';
    }
}
