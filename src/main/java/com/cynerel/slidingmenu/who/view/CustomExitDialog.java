/*
 * Uses the same builder pattern as CustomDialog, with a text and a listener stored for each
 * button. create inflates dialog_exit_layout into a new R.style.Dialog dialog and sets the title,
 * both button texts and click handlers that pass the dialog with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. No code here dismisses the dialog on a click; the listeners receive it so they
 * can.
 */
package com.cynerel.slidingmenu.who.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.R;

/**
 * 退出对话框: a title and two buttons with the given texts. Each button's listener gets the dialog
 * when the button is clicked.
 */
public class CustomExitDialog extends Dialog {

	public CustomExitDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Text and listener are set together, so one call configures a whole button.
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomExitDialog create() {
			final CustomExitDialog dialog = new CustomExitDialog(context, R.style.Dialog);
			// Inflated with no parent; the dialog gets its view tree from setContentView below.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_exit_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			// An unset text shows as an empty button, since TextView treats null as empty text.
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
