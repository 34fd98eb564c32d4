// Stand-in for the video request converter's clip resource: holds the detail object a clip is made from.
package com.pribelio.requestconverter.data;

public class Resource<T> {
    private T mDetail;

    public T getDetail() {
        return mDetail;
    }

    public void setDetail(T detail) {
        mDetail = detail;
    }

    @Override
    public String toString() {
        return "Resource{mDetail=" + mDetail + '}';
    }
}
