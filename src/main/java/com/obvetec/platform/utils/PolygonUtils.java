package com.obvetec.platform.utils;

import android.graphics.Point;
import android.widget.ImageView;

/**
 * Static state is shared by every call, so posOfPoint and nextPoint are not safe to run from two
 * threads at once; nextPoint reads x[0], y[0] and radius left by the last posOfPoint call.
 */
public class PolygonUtils {
    static int radius;//多边形的边长
    static int startX;//第一个点的x坐标
    static int startY;//第一个点的y坐标
    static Point[] point;
    static int[] x, y;

    /**
     * 计算多边形各顶点的坐标
     *
     * @param bianshu 多边形的边数
     * @param sx      第一个点的x坐标
     * @param sy      第一个点的y坐标
     * @param r       每条边的边长
     * @param xz      整体旋转的角度
     * @param mc_x    旋转中心的x坐标
     * @param mc_y    旋转中心的y坐标
     * @return 旋转后的各顶点坐标
     */
    public static Point[] posOfPoint(int bianshu, int sx, int sy, int r, float xz, int mc_x, int mc_y) {
        radius = r;//多边形的边长
        x = new int[bianshu];
        y = new int[bianshu];
        // The angle is narrowed to float before use, so the rotation carries float precision only.
        double k = new Float(Math.toRadians((double) xz)).floatValue();
        startX = sx;//第一个点的x坐标
        startY = sy;//第一个点的y坐标
        x[0] = sx;
        y[0] = sy;
        point = new Point[bianshu];//边的点集合
        Point pi = new Point();  //边的点
        // Clockwise rotation by k about (mc_x, mc_y); with k = 0 the point stays at (sx, sy).
        float xx = new Float((startX - mc_x) * Math.cos(k) + (startY - mc_y) * Math.sin(k) + mc_x);
        float yy = new Float(-(startX - mc_x) * Math.sin(k) + (startY - mc_y) * Math.cos(k) + mc_y);
        // Casting truncates toward zero, so -0.7 becomes 0 and 2.9 becomes 2.
        pi.x = (int) xx;
        pi.y = (int) yy;
        point[0] = pi;//以（sx、sy）旋转后作为第一个点的坐标
        // With bianshu of 0 the arrays are empty and point[0] throws; 1 returns only the rotated
        // start point.
        for (int i = 1; i < bianshu; i++) {
            Point p = new Point();//定义边的坐标
            p = nextPoint((2 * Math.PI) / bianshu * i);
            //将算出的点绕（mc_x、mc_y）旋转k弧度
            float xt = new Float((p.x - mc_x) * Math.cos(k) + (p.y - mc_y) * Math.sin(k) + mc_x);
            float yt = new Float(-(p.x - mc_x) * Math.sin(k) + (p.y - mc_y) * Math.cos(k) + mc_y);
            x[i] = (int) xt;//计算点的坐标旋转
            y[i] = (int) yt;
            p.x = x[i];
            p.y = y[i];
            point[i] = p;
        }

        return point;
    }

    /**
     * 获得View测量后的宽高
     *
     * @param auto_dress_up 需要动态设置的View
     * @return 宽高组成的点
     */
    public static Point getScreenMetrics(ImageView auto_dress_up) {
        int w_screen = auto_dress_up.getMeasuredWidth();
        int h_screen = auto_dress_up.getMeasuredHeight();
        return new Point(w_screen, h_screen);
    }

    /**
     * 按弧度计算下一个顶点（未旋转）
     *
     * @param arc 弧度
     * @return 顶点坐标
     */
    public static Point nextPoint(double arc) {
        Point p = new Point();
        // Vertices lie on a circle of radius r centred at (sx, sy + r), so r is the radius, not
        // the side length; arc = π gives (sx, sy + 2r).
        p.x = (int) (x[0] - radius * Math.sin(arc));
        p.y = (int) (y[0] + radius - radius * Math.cos(arc));
        return p;
    }
}
