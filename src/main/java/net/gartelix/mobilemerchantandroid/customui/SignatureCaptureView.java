/*
 * Records a finger-drawn signature and renders it. Touch events add points to the current stroke,
 * lifting the finger moves that stroke into the finished strokes, and drawing renders both lists.
 * The stroke lists survive state saves through a Bundle, and a listener hears whether signature
 * data is present.
 */
package net.gartelix.mobilemerchantandroid.customui;

import app.orderui.Point2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.datepicker.ScreenCallbacks;

import java.util.ArrayList;

import net.gartelix.aim.emv.DoubleTapIgnorer;

public class SignatureCaptureView extends View implements View.OnTouchListener {

	public ScreenCallbacks stateListener; //Listener told whether the view holds signature data.
	
	public ArrayList<ArrayList<Point2>> segments = new ArrayList<>();	// Final set of pixels
	public ArrayList<Point2> points = new ArrayList<Point2>(); // list of coordinates for the current segment
	public final Paint strokePaint;

	public final GestureDetector gestureDetector;

	public SignatureCaptureView(Context context, AttributeSet set) {
		super(context, set, 0);
		strokePaint = new Paint();
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setOnTouchListener(this);
		gestureDetector = new GestureDetector(new DoubleTapIgnorer());

		strokePaint.setColor(Color.argb(0xff, 0x2d, 0x50, 0x7b));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(2);
		strokePaint.setColor(Color.argb(0xff, 0x2d, 0x50, 0x7b));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		// These later settings replace the earlier ones, so strokes are drawn 4 pixels wide.
		strokePaint.setStrokeWidth(4);
	}

	/**
	 * Create the bitmap to be returned with the response.
	 *
	 * @return the bitmap
	 */
	public final Bitmap captureBitmap() {
		this.setDrawingCacheEnabled(true);
		// The cache is copied before it is disabled, because disabling it can release the cached
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(this.getDrawingCache());
		this.setDrawingCacheEnabled(false);
		return bitmap;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Consecutive points are joined by lines, so a stroke of 3 points draws 2 lines; a
		// one-point current stroke draws nothing until it is committed.
		for (int i = 0; i < points.size(); i++) {
			final int next = i + 1;
			if (next < points.size()) {
				canvas.drawLine(points.get(i).x, points.get(i).y, points.get(next).x, points.get(next).y, strokePaint);
			}
		}
		for (ArrayList<Point2> segment : segments) {
			for (int i = 0; i < segment.size(); i++) {
				final int next = i + 1;
				if (next < segment.size()) {
					canvas.drawLine(segment.get(i).x, segment.get(i).y, segment.get(next).x, segment.get(next).y,
							strokePaint);
				} else  if (segment.size() == 1){
					canvas.drawPoint(segment.get(0).x, segment.get(0).y, strokePaint);
				}
			}
		}
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			final Bundle bundle = (Bundle) state;
			final int segmentCount = bundle.getInt("SEGMENT_COUNT", 0);
			// Restored strokes are appended to any strokes the view already holds.
			for (int i = 0; i < segmentCount; i++ ) {
				final ArrayList<Point2> segment = bundle.getParcelableArrayList
						("SIGNATURECAPTUREVIEW_SEGMENTS" + String.valueOf(i));

				if (segment != null) {
					segments.add(segment);
				}
			}

			final ArrayList<Point2> pointData = bundle.getParcelableArrayList("SIGNATURECAPTUREVIEW_POINTS");
			
			// The current stroke is replaced only when saved point data exists.
			if (pointData != null) {
				points = pointData;
			}
		}

		//Notify any listener that there is data to process, or to revert to not data state.
		if (stateListener != null) {
			if (points.size() != 0) {
				stateListener.B(true);
			} else if (segments.size() > 0 && segments.get(0).size() != 0) {
				stateListener.B(true);
			} else {
				stateListener.B(false);
			}
		}
		// The Bundle is not an AbsSavedState, so passing it to View would throw; the empty state
		// satisfies the superclass instead.
		super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
	}

	@Override
	public final Parcelable onSaveInstanceState() {
		// The superclass call is required because View checks that it ran, but its result is
		// discarded since only the Bundle is returned.
		super.onSaveInstanceState();
		final Bundle bundle = new Bundle();
		bundle.putInt("SEGMENT_COUNT", segments.size());
		for (int i = 0; i < segments.size(); i++) {
			// Each stroke gets its own indexed key; two strokes give keys ending in 0 and 1 with a
			// count of 2.
			bundle.putParcelableArrayList("SIGNATURECAPTUREVIEW_SEGMENTS" + String.valueOf(i), segments.get(i));
		}
		bundle.putParcelableArrayList("SIGNATURECAPTUREVIEW_POINTS", points);
		return bundle;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		gestureDetector.onTouchEvent(motionEvent);
		final int action = motionEvent.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The listener is notified only on the first point of a stroke, not on every move.
			if (stateListener != null && points.size() == 0) {
				stateListener.B(true);
			}
			final Point2 point = new Point2();
			point.x = (int) motionEvent.getX();
			point.y = (int) motionEvent.getY();
			points.add(point);
			invalidate();
		}

		if (action == MotionEvent.ACTION_UP) {
			if (points.size() != 0) {
				segments.add(points);
			}
			// A new list is created rather than clearing, since the old list is now stored in
			// segments.
			points = new ArrayList<>();
			invalidate();
		}

		// Consuming every event keeps the move and up events of the gesture arriving.
		return true;
	}
}
