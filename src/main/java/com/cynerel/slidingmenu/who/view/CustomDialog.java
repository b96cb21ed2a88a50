/*
 * The Builder collects a title and one listener for each choice. create inflates
 * dialog_normal_layout into a new dialog themed R.style.Dialog and wires each row's click to its
 * listener, passing the dialog and a button constant. Each create call builds a fresh dialog from
 * the values set so far.
 */
package com.cynerel.slidingmenu.who.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.R;

/**
 * 设置头像对话框: a title and two choices, from the album (capturephotoll) or the camera
 * (takephotoll). Each choice's listener gets the dialog when its row is clicked.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private DialogInterface.OnClickListener capturephotollClickListener;
		private DialogInterface.OnClickListener takephotollClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCapturephotoll(DialogInterface.OnClickListener listener) {
			this.capturephotollClickListener = listener;
			return this;
		}

		public Builder settakephotoll(DialogInterface.OnClickListener listener) {
			this.takephotollClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Inflated with no parent, because the dialog has no view tree until setContentView.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			layout.findViewById(R.id.capturephotoll).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The album row passes BUTTON_POSITIVE and the camera row passes
					// BUTTON_NEGATIVE, so one listener can tell them apart, and the dialog
					// argument lets it dismiss the dialog.
					capturephotollClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			layout.findViewById(R.id.takephotoll).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takephotollClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
