package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;

import hmi.packages.HPGuidanceAPI;

/**
 * The HUD: the next turn, its distance, the next road and what remains, large on black, redrawn
 * each second from the running guider. With CldGuideUtil's HUD mode on it is drawn mirrored, to be
 * read in the windscreen. A tap tells the stop listener (leave the HUD).
 */
public class FullScreenGuideView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnStopListener stopListener;
	private HPGuidanceAPI.HPGDInfo info;
	private final Runnable refresh = new Runnable() {
		public void run() {
			CldGuider guider = CldGuide.getGuider();
			info = guider == null ? null : guider.requestNewGuideInfomation();
			invalidate();
			postDelayed(this, 1000);
		}
	};

	public interface OnStopListener {
		void onStop();
	}

	public FullScreenGuideView(Activity activity) {
		super(activity);
		setBackgroundColor(Color.BLACK);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (stopListener != null) {
					stopListener.onStop();
				}
			}
		});
		post(refresh);
	}

	public void setOnStopListener(OnStopListener listener) {
		stopListener = listener;
	}

	/** Stops redrawing and forgets the guidance shown. */
	public void reset() {
		removeCallbacks(refresh);
		info = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (info == null) {
			return;
		}
		float w = getWidth(), h = getHeight(), line = h / 8;
		if (CldGuideUtil.isHud()) {
			canvas.scale(1, -1, w / 2, h / 2);
		}
		Drawable turn = CldGuideUtil.drawNormalDirection(info);
		if (turn != null) {
			int s = (int) (line * 2);
			turn.setBounds((int) (w / 2 - s / 2), (int) line, (int) (w / 2 + s / 2), (int) line + s);
			turn.draw(canvas);
		}
		paint.setTextSize(line);
		canvas.drawText(CldGuideUtil.getNextCrossDistance(info).toString(), w / 2, line * 4.5f, paint);
		paint.setTextSize(line * 0.6f);
		canvas.drawText(CldGuideUtil.getNextCrossRoadName(info).toString(), w / 2, line * 5.5f, paint);
		String remain = CldGuideUtil.getRemainDistance(info, true) + "  " + CldGuideUtil.getRemainTime(info, true);
		// The bottom line fits the view's width as well (in portrait it is narrower than the height's size).
		paint.setTextSize(Math.min(line * 0.6f, line * 0.6f * w * 0.95f / paint.measureText(remain)));
		canvas.drawText(remain, w / 2, line * 7, paint);
	}
}
