/*
 * A dialog with a close button and three tip texts, each showing an image drawn over the first
 * character of its string. The image is centred vertically in the text line by a local ImageSpan
 * subclass.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.base.framework.R;

public class ExerciseTipsDialog extends DialogFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.exercise_tips_dialog, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView textView = (TextView) view.findViewById(R.id.textView_tips1);
		SpannableString spannableString1 = new SpannableString(getString(R.string.exercise_tips_1));
		Drawable drawable = getResources().getDrawable(R.drawable.exercise_tips_mark_1);
		// ImageSpan sizes and draws the image from its bounds, so each drawable is given its
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// draws the image vertically centred within the line
		class AlignCenterImageSpan extends ImageSpan {

			public AlignCenterImageSpan(Drawable drawable) {
				super(drawable);
			}

			@Override
			public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
							 Paint paint) {
				try {
					Drawable drawable = getDrawable();
					canvas.save();
					// The image's top is set so that equal space remains above and below it: for a
					// line from top 0 to bottom 60 and a 40-pixel image, transY is (60 - 0 - 40) /
					// 2 + 0 = 10.
					int transY = ((bottom - top - drawable.getBounds().bottom) / 2 + top);
					canvas.translate(x, transY);
					drawable.draw(canvas);
					canvas.restore();
				} catch (Exception e) {
				}
			}
		}
		// The span covers the first character only, so each tip string must have at least one
		// character.
		spannableString1.setSpan(new AlignCenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString1);
		// The same steps repeat for the second and third tips, each with its own drawable and
		// span.
		textView = (TextView) view.findViewById(R.id.textView_tips2);
		SpannableString spannableString2 = new SpannableString(getString(R.string.exercise_tips_2));
		drawable = getResources().getDrawable(R.drawable.exercise_tips_mark_2);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		spannableString2.setSpan(new AlignCenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString2);
		textView = (TextView) view.findViewById(R.id.textView_tips3);
		SpannableString spannableString3 = new SpannableString(getString(R.string.exercise_tips_3));
		drawable = getResources().getDrawable(R.drawable.exercise_tips_mark_3);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		spannableString3.setSpan(new AlignCenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString3);
	}
}
