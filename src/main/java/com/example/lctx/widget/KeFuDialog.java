/*
 * Builds an alert dialog whose message is the kefu_tel string. Its one positive button makes the
 * given activity start an ACTION_DIAL intent for that number.
 */
package com.example.lctx.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.lctx.R;

//客服电话对话框：显示客服电话，点击拨打
public class KeFuDialog extends AlertDialog {
	public KeFuDialog(final Activity act) {
		super(act);
		final String tel = act.getString(R.string.kefu_tel);
		setTitle("客服电话");
		setMessage(tel);
		setButton(BUTTON_POSITIVE, "拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
	}
}
