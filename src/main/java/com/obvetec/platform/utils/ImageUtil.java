/*
 * Copies the nine values of a Matrix into a new array, in the order of the Matrix index constants.
 */
package com.obvetec.platform.utils;

import android.graphics.Matrix;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * 矩阵的 9 个值（Matrix.MSCALE_X=0、MSKEW_X、MTRANS_X、MSKEW_Y、MSCALE_Y、MTRANS_Y、MPERSP_0、MPERSP_1、MPERSP_2）
     */
    public static float[] getMatrixParameter(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
