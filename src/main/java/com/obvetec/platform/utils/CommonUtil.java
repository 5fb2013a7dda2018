/*
 * Static helpers with no shared state: MD5 hex strings, formatting of money amounts, a simple
 * dialog, sizing list views by measuring their rows, dp-to-pixel conversion, drawing a view to a
 * bitmap, and working out file names for URLs and the image cache. The list-height helpers measure
 * each row through the adapter and then write a fixed pixel height into the view's layout params.
 */
package com.obvetec.platform.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvetec.platform.application.BlueOceanApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用工具类
 */
public class CommonUtil {
    /**
     * 图片缓存目录（在应用缓存目录下）
     */
    private static final String IMAGE_CACHE_DIR = "imagecache";

    /**
     * 32 位小写十六进制 MD5（UTF-8）；str 为 null 时按空串计算
     */
    public static String md5(String str) {
        try {
            // The UTF-8 bytes are hashed, so the same text gives the same digest on any platform
            // charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Character.forDigit with radix 16 gives lowercase letters, unlike ByteUtils,
                // which gives uppercase. Each byte adds two characters, so the result is always
                // 32.
                sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are both required on the Java platform, so these checked exceptions
            // are rethrown unchecked instead of being passed to callers.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 金额显示：最多两位小数（四舍五入），去掉末尾的 0，如 25.0 → "25"，25.5 → "25.5"，25.555 → "25.56"
     */
    public static String doubleTranstoStr(double value) {
        // BigDecimal cannot hold NaN or infinity, so these are returned as Double's own text, such
        // as "NaN".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds HALF_UP to
        // 2.68. new BigDecimal(2.675) would see 2.67499… and give 2.67.
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Any zero, for example 0.004 rounded to 0.00, is printed as "0" whatever its scale.
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }

    /**
     * 显示详细内容的对话框（标题、正文、“确定”按钮），由调用者 show()
     */
    public static AlertDialog createDetailDialog(Context context, String title, String message) {
        // The button has a null listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
    }

    /**
     * 按所有行的高度设置 ListView 的高度（ListView 放在 ScrollView 中时使用）
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Rows are measured at the list's inner width when it is known. Before layout, they are
        // measured with an unspecified width.
        int widthSpec = widthSpec(listView);
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row for each position, so this is
            // costly for long lists.
            View listItem = listAdapter.getView(i, null, listView);
            totalHeight += measureHeight(listItem, widthSpec);
        }
        if (listAdapter.getCount() > 1) {
            // Dividers sit only between rows. For example, three rows of 100px with a 2px divider
            // give 300 + 4 = 304, before padding is added.
            totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
        }
        totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            // A list that is not yet attached to a parent gets new params here, with MATCH_PARENT
            // width and the measured height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        } else {
            params.height = totalHeight;
        }
        listView.setLayoutParams(params);
    }

    /**
     * 某一组展开后，ExpandableListView 的高度加上该组所有子项的高度
     */
    public static void setExpandedListViewHeightBasedOnChildren(ExpandableListView listView, int groupPosition) {
        int childrenHeight = childrenHeight(listView, groupPosition);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With no params, or no children to add, the height is left unchanged.
        if (params == null || childrenHeight == 0) {
            return;
        }
        // A negative height in the params stands for MATCH_PARENT or WRAP_CONTENT. In that case
        // currentHeight takes the view's real height, which is then clamped to at least 0.
        params.height = Math.max(0, currentHeight(listView, params)) + childrenHeight;
        listView.setLayoutParams(params);
    }

    /**
     * 某一组收起后，ExpandableListView 的高度减去该组所有子项的高度
     */
    public static void setCollapseListViewHeightBasedOnChildren(ExpandableListView listView, int groupPosition) {
        int childrenHeight = childrenHeight(listView, groupPosition);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null || childrenHeight == 0) {
            return;
        }
        // The result is clamped at 0, so collapsing more than was ever added cannot give a
        // negative height. A negative height would be read as a layout constant.
        params.height = Math.max(0, currentHeight(listView, params) - childrenHeight);
        listView.setLayoutParams(params);
    }

    /**
     * dp 转为像素
     */
    public static int GetPixelFromDips(Context context, int dips) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dips * density + 0.5f);
    }

    /**
     * 把 View（可以是还没有显示出来的）画成一张图片
     */
    public static Bitmap convertViewToBitmap(View view) {
        // A view that has not been laid out has zero size. So it is measured at its natural size
        // and laid out at 0,0 before drawing.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects a width or height of 0, so each side is at least 1 pixel.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * url 中的文件名（最后一个 / 之后、? 和 # 之前的部分）；没有文件名时用 url 的 MD5
     */
    public static String getUrlFileName(String url) {
        // A null url gives "", while an empty url gives the MD5 of "".
        if (url == null) {
            return "";
        }
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() == 0 ? md5(url) : name;
    }

    /**
     * 图片在本地缓存中的文件（应用缓存目录/imagecache/url 的 MD5），目录不存在时先创建
     */
    public static File getCacheFile(String url) throws IOException {
        File dir = new File(BlueOceanApplication.getInstance().getCacheDirPath(), IMAGE_CACHE_DIR);
        // If the directory is missing and cannot be created, an IOException is thrown, so callers
        // never get a file in a directory that does not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建缓存目录：" + dir);
        }
        // The cache name is the MD5 of the full URL, so URLs that differ only in their query
        // string get separate files.
        return new File(dir, md5(url));
    }

    private static int widthSpec(View listView) {
        // If the width is 0 or negative (not laid out, or eaten by padding), an unspecified width
        // is used instead.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        if (width > 0) {
            return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private static int measureHeight(View item, int widthSpec) {
        // Rows inflated with no parent have no layout params. Without this, measuring them could
        // fail or ignore the wrap-content height.
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The height is left unspecified so that each row reports its full content height.
        item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    private static int childrenHeight(ExpandableListView listView, int groupPosition) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        // An adapter that is missing, or a group index out of range, gives 0. The callers treat 0
        // as "change nothing".
        if (adapter == null || groupPosition < 0 || groupPosition >= adapter.getGroupCount()) {
            return 0;
        }
        int widthSpec = widthSpec(listView);
        int count = adapter.getChildrenCount(groupPosition);
        int height = 0;
        for (int i = 0; i < count; i++) {
            // The isLastChild argument is true only for the final child, so adapters that draw the
            // last row differently are measured as they will appear.
            View child = adapter.getChildView(groupPosition, i, i == count - 1, null, listView);
            height += measureHeight(child, widthSpec);
            // Here a divider is added for every child, unlike the count minus 1 rule in
            // setListViewHeightBasedOnChildren, so expanding and then collapsing the same group
            // adds and removes the same amount.
            height += listView.getDividerHeight();
        }
        return height;
    }

    private static int currentHeight(View view, ViewGroup.LayoutParams params) {
        // A height of 0 or more is an explicit pixel value. The negative constants fall back to
        // the height the view was last laid out at.
        return params.height >= 0 ? params.height : view.getHeight();
    }
}
