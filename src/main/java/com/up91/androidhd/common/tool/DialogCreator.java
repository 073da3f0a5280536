/*
 * Builds a confirm dialog without showing it: it has an info icon, a prompt title and the given
 * message. The OK button runs the given listener, and the cancel button has no listener, so it
 * just closes the dialog.
 */
package com.up91.androidhd.common.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.up91.androidhd.c1039.R;

/**
 *
 * 创建一般性，重复性dialog
 */



public class DialogCreator
{
    public static AlertDialog normalDialog(Context context,String content,DialogInterface.OnClickListener lis)
    {
        AlertDialog mAlertDialog ;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setIcon(android.R.drawable.ic_dialog_info);
        mBuilder.setTitle(context.getResources().getString(R.string.my_prompt));
        mBuilder.setMessage(content);
        mBuilder.setPositiveButton(context.getResources().getString(R.string.sure),lis);
        mBuilder.setNegativeButton(context.getResources().getString(R.string.cancel),null);
        mAlertDialog=mBuilder.create();

        // The caller must call show() on the returned dialog.
        return mAlertDialog;
    }
}
