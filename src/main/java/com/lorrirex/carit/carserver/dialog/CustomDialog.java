/*
 * Builder collects texts and listeners, then create builds a new CustomDialog on
 * carserver_custom_dialog and wires both buttons through bind. create does not show the dialog, so
 * the caller must call show. Texts given as resource ids are resolved at once with the builder's
 * context. A builder can be used again, since each create builds a new dialog from the current
 * fields.
 */
package com.lorrirex.carit.carserver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrirex.carit.R;

/**
 * A prompt with a title, a message and up to two buttons. A button's listener gets
 * BUTTON_POSITIVE or BUTTON_NEGATIVE and closes the dialog itself; a button without a listener
 * just closes it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * All fields start null. A null title hides the title view, and a null button text hides that
	 * button.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The resource-id overloads read the string right away, so a bad id throws here rather
		 * than in create.
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		/**
		 * The text and the listener are replaced together, so a second call overrides both.
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		/** A null text leaves the dialog without this button. */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// The content view must be set before the findViewById calls below, which search
			// inside it.
			dialog.setContentView(R.layout.carserver_custom_dialog);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
			TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
			tvTitle.setText(title);
			// Only the title is hidden when null; the message view stays visible even with no
			// text.
			tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
			tvMessage.setText(message);
			bind(dialog, (Button) dialog.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// No text means no button: it is hidden and gets no listener.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is the BUTTON_ constant captured for this button, so one listener
						// can serve both buttons.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
