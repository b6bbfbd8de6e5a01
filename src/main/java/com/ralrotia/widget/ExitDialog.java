/*
 * Builds a vertical dialog with a prompt, an exit button and a continue button. Only the exit
 * button reaches the callback, and both buttons dismiss the dialog.
 */
package com.ralrotia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Asks whether to leave the game: exit calls the callback, continue only closes. */
public class ExitDialog extends Dialog {

	public interface ExitCallBack {
		void exit();
	}

	public ExitDialog(Context context, final ExitCallBack callBack) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText("确定要退出游戏吗？");
		layout.addView(text);
		Button exit = new Button(context);
		exit.setText("退出游戏");
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so it still sees the dialog showing. If the
				// callback throws, dismiss is skipped and the dialog stays open.
				callBack.exit();
				dismiss();
			}
		});
		layout.addView(exit);
		Button stay = new Button(context);
		stay.setText("继续游戏");
		stay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The layout's child order is text 0, exit 1, continue 2. GameJobsTest and GameExample
		// click buttons by index, so reordering the addView calls breaks them.
		layout.addView(stay);
		setContentView(layout);
	}
}
