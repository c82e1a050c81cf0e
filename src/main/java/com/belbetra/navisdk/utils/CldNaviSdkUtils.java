package com.belbetra.navisdk.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.belbetra.nv.env.CldNvBaseEnv;

/** Screen density and the turn icons of the guidance panels. */
public class CldNaviSdkUtils {
	public static float getDisplayScale() {
		return CldNvBaseEnv.getAppContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * The icon of an engine turn (0 straight on, 1 left, 2 right, 3 U-turn, 4 pass point,
	 * 5 destination); null for any other id (-1: none).
	 */
	public static Drawable getDrawableByID(int turn) {
		return turn < 0 || turn > 5 ? null : new TurnDrawable(turn);
	}

	/** A white arrow pointing the turn's way, or a ring for a pass point or the destination. */
	private static class TurnDrawable extends Drawable {
		private final int turn;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TurnDrawable(int turn) {
			this.turn = turn;
			paint.setColor(0xffffffff);
			paint.setStrokeWidth(8 * getDisplayScale());
			paint.setStyle(turn >= 4 ? Paint.Style.STROKE : Paint.Style.FILL);
		}

		@Override
		public void draw(Canvas canvas) {
			float w = getBounds().width(), h = getBounds().height();
			int saved = canvas.save();
			canvas.translate(getBounds().left + w / 2, getBounds().top + h / 2);
			if (turn >= 4) {
				canvas.drawCircle(0, 0, Math.min(w, h) / 3, paint);
				canvas.restoreToCount(saved);
				return;
			}
			canvas.rotate(new int[]{0, -90, 90, 180}[turn]);
			float s = Math.min(w, h) / 2;
			Path arrow = new Path();
			arrow.moveTo(0, -s);
			arrow.lineTo(s * 0.7f, 0);
			arrow.lineTo(s * 0.25f, 0);
			arrow.lineTo(s * 0.25f, s);
			arrow.lineTo(-s * 0.25f, s);
			arrow.lineTo(-s * 0.25f, 0);
			arrow.lineTo(-s * 0.7f, 0);
			arrow.close();
			canvas.drawPath(arrow, paint);
			canvas.restoreToCount(saved);
		}

		@Override
		public int getIntrinsicWidth() {
			return (int) (64 * getDisplayScale());
		}

		@Override
		public int getIntrinsicHeight() {
			return getIntrinsicWidth();
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter filter) {
			paint.setColorFilter(filter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
