/*
 * Describes the target format of an ID photo: a type code, a physical size in millimetres, a pixel
 * size, head margins and a free-size flag. Passing a single type constant selects a preset, and
 * initSize fills every field from it. Passing two ints instead sets an explicit pixel size and
 * marks the config as free size. Instances are passed between Android components as a Parcelable,
 * and writeToParcel and the private Parcel constructor must keep the same field order.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.base;

import android.os.Parcel;
import android.os.Parcelable;

public class IDConfig implements Parcelable {
    /**
     * DEFAULT
     */
    public static final int DEFAULT = 0;

    /**
     * 二寸
     */
    public static final int TWO_INCH = 8;

    /**
     * 二寸小
     */
    public static final int TWO_INCH_SMALL = 9;

    /**
     * 二寸大
     */
    public static final int TWO_INCH_BIG = 10;

    /**
     * 1寸
     */
    public static final int ONE_INCH = 5;

    /**
     * 1寸小
     */
    public static final int ONE_INCH_SMALL = 6;

    /**
     * 1寸大
     */
    public static final int ONE_INCH_BIG = 7;

    /**
     * 中国身份证
     */
    public static final int ID_CN = 1;

    /**
     * 中国驾驶证
     */
    public static final int DRIVER_ID_CN = 4;

    /**
     * 美国签证
     */
    public static final int VISA_US = 3;

    /**
     * 护照
     */
    public static final int PASSPORT_EN = 2;

    /**
     * 自由尺寸
     */
    public static final int FREE_SIZE = -1;

    /**
     * Android rebuilds IDConfig objects from a parcel through this CREATOR. createFromParcel hands
     * the parcel to the private constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<IDConfig> CREATOR = new Parcelable.Creator<IDConfig>() {
        @Override
        public IDConfig createFromParcel(Parcel in) {
            return new IDConfig(in);
        }

        @Override
        public IDConfig[] newArray(int size) {
            return new IDConfig[size];
        }
    };



    /**
     * 证件类型标识
     */
    private int mIdType;

    /**
     * 证件尺寸宽度（mm）
     */
    private int mSizeWidth;

    /**
     * 证件尺寸高度（mm）
     */
    private int mSizeHeight;

    /**
     * 证件照片宽度（px）
     */
    private int mPxWidth;

    /**
     * 证件照片高度（px）
     */
    private int mPxHeight;

    /**
     * 头像左右边距
     */
    private float mMarginHorizontal;

    /**
     * 头像上部边距
     */
    private float mMarginTop;

    /**
     * 是否是自由尺寸
     */
    private boolean mIsFreeType = false;

    /**
     * 构造方法
     *
     * @param in in
     */

    private IDConfig(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them: five ints, then two
        // floats, then the flag as an int. Changing either side alone shifts every value that
        // follows.
        mIdType = in.readInt();
        mSizeWidth = in.readInt();
        mSizeHeight = in.readInt();
        mPxWidth = in.readInt();
        mPxHeight = in.readInt();
        mMarginHorizontal = in.readFloat();
        mMarginTop = in.readFloat();
        // Any nonzero int reads back as true, which matches the 1 or 0 that writeToParcel writes
        // for the flag.
        mIsFreeType = in.readInt() != 0;
    }

    /**
     * 构造函数
     *
     * @param idType 证件类型
     */
    public IDConfig(int idType) {
        // Stores the type first and then derives every size and margin field from it, so the
        // result depends only on idType.
        this.mIdType = idType;
        // For ID_CN, this produces 26 x 32 mm, 358 x 441 px, margins of 5.7 and 1.1, and
        // isFreeType() returning false.
        initSize();
    }

    /**
     * 构造函数(自由尺寸)
     *
     * @param pxWidth 证件照片宽度
     * @param pxHeight 证件照片高度
     */
    public IDConfig(int pxWidth, int pxHeight) {
        // A call with two ints selects this constructor rather than the preset one. Here the
        // millimetre sizes and margins are 0, so only the pixel size carries information, and that
        // size is not checked for zero or negative values.
        this.mIdType = FREE_SIZE;
        this.mSizeWidth = 0;
        this.mSizeHeight = 0;
        this.mPxWidth = pxWidth;
        this.mPxHeight = pxHeight;
        this.mMarginHorizontal = 0f;
        this.mMarginTop = 0f;
        this.mIsFreeType = true;
    }

    /**
     * 获取证件类型
     *
     * @return 类型
     */
    public int getIdType() {
        return mIdType;
    }

    /**
     * 获取左右边距
     *
     * @return margin horizontal
     */
    public float getMarginHorizontal() {
        return mMarginHorizontal;
    }

    /**
     * 获取上方边距
     *
     * @return margin top
     */
    public float getMarginTop() {
        return mMarginTop;
    }

    /**
     * 获取证件照片高
     *
     * @return px height
     */
    public int getPxHeight() {
        return mPxHeight;
    }

    /**
     * 获取证件照片宽
     *
     * @return px width
     */
    public int getPxWidth() {
        return mPxWidth;
    }

    /**
     * 获取证件尺寸高（mm）
     *
     * @return size height
     */
    public int getSizeHeight() {
        return mSizeHeight;
    }

    /**
     * 获取证件尺寸宽（mm）
     *
     * @return size width
     */
    public int getSizeWidth() {
        return mSizeWidth;
    }

    /**
     * 是否是自由尺寸
     *
     * @return true 是
     */
    public boolean isFreeType() {
        return mIsFreeType;
    }

    /**
     * parcel 用来序列化
     *
     * @return content
     * 0
     */
    @Override
    public int describeContents() {
        // Returns 0 because only ints and floats are written to the parcel, with no file
        // descriptors.
        return 0;
    }

    /**
     * write to parcel
     *
     * @param dest  dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor reads back. A new field
        // must be added to both at the same position.
        dest.writeInt(mIdType);
        dest.writeInt(mSizeWidth);
        dest.writeInt(mSizeHeight);
        dest.writeInt(mPxWidth);
        dest.writeInt(mPxHeight);
        dest.writeFloat(mMarginHorizontal);
        dest.writeFloat(mMarginTop);
        // The boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(mIsFreeType ? 1 : 0);
    }

    /**
     * 根据证件类型设置尺寸与边距
     */
    private void initSize() {
        // Each branch assigns all seven derived fields, so no earlier value survives. Only ID_CN,
        // PASSPORT_EN, VISA_US and DRIVER_ID_CN get nonzero margins and a false free-size flag.
        switch (mIdType) {
            case ID_CN:
                mSizeWidth = 26;
                mSizeHeight = 32;
                mPxWidth = 358;
                mPxHeight = 441;
                mMarginHorizontal = 5.7f;
                mMarginTop = 1.1f;
                mIsFreeType = false;
                break;
            case PASSPORT_EN:
                mSizeWidth = 35;
                mSizeHeight = 45;
                mPxWidth = 600;
                mPxHeight = 750;
                mMarginHorizontal = 10f;
                mMarginTop = 6f;
                mIsFreeType = false;
                break;
            case VISA_US:
                mSizeWidth = 51;
                mSizeHeight = 51;
                mPxWidth = 600;
                mPxHeight = 600;
                mMarginHorizontal = 16f;
                mMarginTop = 6f;
                mIsFreeType = false;
                break;
            case DRIVER_ID_CN:
                mSizeWidth = 22;
                mSizeHeight = 32;
                mPxWidth = 260;
                mPxHeight = 378;
                mMarginHorizontal = 4.8f;
                mMarginTop = 1.1f;
                mIsFreeType = false;
                break;
            // The one-inch and two-inch presets set both margins to 0 and isFreeType to true, even
            // though each fixes a pixel size. For example, ONE_INCH yields 295 x 413 px at 25 x 35
            // mm.
            case ONE_INCH:
                mSizeWidth = 25;
                mSizeHeight = 35;
                mPxWidth = 295;
                mPxHeight = 413;
                mMarginHorizontal = 0;
                mMarginTop = 0;
                mIsFreeType = true;
                break;
            case ONE_INCH_SMALL:
                mSizeWidth = 22;
                mSizeHeight = 32;
                mPxWidth = 260;
                mPxHeight = 378;
                mMarginHorizontal = 0;
                mMarginTop = 0;
                mIsFreeType = true;
                break;
            case ONE_INCH_BIG:
                mSizeWidth = 33;
                mSizeHeight = 48;
                mPxWidth = 390;
                mPxHeight = 567;
                mMarginHorizontal = 0;
                mMarginTop = 0;
                mIsFreeType = true;
                break;
            case TWO_INCH:
                mSizeWidth = 35;
                mSizeHeight = 49;
                mPxWidth = 413;
                mPxHeight = 579;
                mMarginHorizontal = 0;
                mMarginTop = 0;
                mIsFreeType = true;
               break;
            case TWO_INCH_SMALL:
                mSizeWidth = 35;
                mSizeHeight = 45;
                mPxWidth = 413;
                mPxHeight = 531;
                mMarginHorizontal = 0;
                mMarginTop = 0;
                mIsFreeType = true;
                break;
            case TWO_INCH_BIG:
                mSizeWidth = 35;
                mSizeHeight = 53;
                mPxWidth = 413;
                mPxHeight = 626;
                mMarginHorizontal = 0;
                mMarginTop = 0;
                mIsFreeType = true;
                break;
            default:
                // Reached by DEFAULT (0), FREE_SIZE (-1) and any unknown code. It gives 750 x 1000
                // px and 63 x 84 mm, with zero margins and the free-size flag set.
                mSizeWidth = 63;
                mSizeHeight = 84;
                mPxWidth = 750;
                mPxHeight = 1000;
                mMarginHorizontal = 0;
                mMarginTop = 0;
                mIsFreeType = true;
                break;
        }
    }
}
