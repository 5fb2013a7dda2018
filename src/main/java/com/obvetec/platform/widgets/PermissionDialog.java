/*
 * Builds a fixed alert with a title, a message and one positive button. Callers only construct and
 * show it.
 */
package com.obvetec.platform.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 服务端返回800（无权限）时显示的提示框，告诉用户当前账号没有权限使用该功能。
 */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(Context context) {
        super(context);
        setTitle("提示");
        setMessage("您没有权限使用此功能");
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button does nothing except close the dialog.
                dialog.dismiss();
            }
        });
    }
}
