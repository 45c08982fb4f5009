package com.cynetor.HomeTeaching.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynetor.HomeTeaching.R;

public class MaterialDialog {

	Dialog mDialog;
	TextView titleTv, messageTv;
	FrameLayout contentFl;
	Button positiveBtn, negativeBtn;

	public MaterialDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.material_dialog);
		titleTv = (TextView) mDialog.findViewById(R.id.dialogTitle);
		messageTv = (TextView) mDialog.findViewById(R.id.dialogMessage);
		contentFl = (FrameLayout) mDialog.findViewById(R.id.dialogContent);
		positiveBtn = (Button) mDialog.findViewById(R.id.dialogPositive);
		negativeBtn = (Button) mDialog.findViewById(R.id.dialogNegative);
	}

	public void setTitle(String title) {
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
	}

	public void setContentView(View view) {
		contentFl.addView(view);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveBtn.setText(text);
		positiveBtn.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		negativeBtn.setText(text);
		negativeBtn.setOnClickListener(listener);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

}
