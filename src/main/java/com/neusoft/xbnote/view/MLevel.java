/*
 * A five-star rating bar. The constructor adds five 48dp image children tagged with their index.
 * Each child's touch listener repaints every star when a finger lifts and stores a grade of 1 to
 * 10 in half-star steps, which getGrade returns. The grade is 0 until the first tap.
 */
package com.neusoft.xbnote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.util.DensityUtil;

public class MLevel extends LinearLayout implements View.OnTouchListener {
	private int grade;

	public MLevel(Context context) {
		this(context, null);
	}

	public MLevel(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.level_zero);// 设置初始时都为0图片
			LinearLayout.LayoutParams params = new LayoutParams(
					DensityUtil.dip2px(context, 48),
					DensityUtil.dip2px(context, 48));
			int margin = DensityUtil.dip2px(context, 2);
			params.setMargins(margin, 0, margin, 0);
			this.addView(imageView, params);
			imageView.setOnTouchListener(this);
			imageView.setTag(i);// 设置tag标签为其位置
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			// The tag set in the constructor gives the touched star's index.
			Integer po = (Integer) v.getTag();// 获取当前触摸View tag
			for (int i = 0; i < getChildCount(); i++) {
				ImageView img = (ImageView) getChildAt(i);
				if (i < po) {// 设置点中位置左边的为1图片
					img.setImageResource(R.drawable.level_one);
				} else if (i == po) {
					// For example, lifting on the left half of the star at index 2 makes stars 0
					// and 1 full, star 2 half and the rest empty, with grade 2*2+1 = 5. The right
					// half gives (2+1)*2 = 6.
					if (event.getX() <= v.getWidth() / 2D) {
						grade = i * 2 + 1;// 记录点中半颗星
						img.setImageResource(R.drawable.level_half);
					} else {
						grade = (i + 1) * 2;// 记录点中全颗星
						img.setImageResource(R.drawable.level_one);
					}
				} else {
					img.setImageResource(R.drawable.level_zero);
				}
			}
		}
		// Returning true consumes the whole gesture, so this listener keeps getting events up to
		// ACTION_UP.
		return true;
	}

	public int getGrade() {
		return grade;
	}

}
