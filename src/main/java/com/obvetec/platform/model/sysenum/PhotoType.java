/*
 * Image kinds that each carry the drawable shown until the real picture loads. Right now there is
 * only one kind, for doctor photos.
 */
package com.obvetec.platform.model.sysenum;

import com.obvetec.platform.R;

/**
 * 图片类型：FinalBitmap.displayPhoto 在图片加载出来之前显示该类型的默认图片
 */
public enum PhotoType {
    /**
     * 医生头像
     */
    DOCTOR(R.drawable.default_doctor_pic);

    /**
     * A drawable resource id, fixed for each constant when the enum is created.
     */
    private final int placeholderResId;

    PhotoType(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    /**
     * 默认图片的资源id
     */
    public int getPlaceholderResId() {
        return placeholderResId;
    }
}
