/*
 * Turns a ColumnChartData into pixels in two stages. setColumnChartData computes the maximum
 * viewport and the automatic y marks once. onDraw then maps that viewport onto whatever area is
 * left after padding and room for the labels. Y marks, x marks and bars are drawn in that order,
 * so bars paint over grid lines. A single Paint and RectF are reused for all drawing, so each
 * helper sets the colour, alignment or text size it needs.
 */
package com.lorrirex.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorrirex.lib.hellocharts.model.Axis;
import com.lorrirex.lib.hellocharts.model.AxisValue;
import com.lorrirex.lib.hellocharts.model.Column;
import com.lorrirex.lib.hellocharts.model.ColumnChartData;
import com.lorrirex.lib.hellocharts.model.SubcolumnValue;
import com.lorrirex.lib.hellocharts.model.Viewport;
import com.lorrirex.lib.hellocharts.util.AxisAutoValues;

import java.math.BigDecimal;
import java.util.List;

/**
 * Draws a ColumnChartData: column i stands at x = i, its bars side by side from zero to their
 * values, the value labels above them, the bottom axis labels under the columns and the left
 * axis marks (round values picked for the data when the axis has none) with optional grid lines.
 */
public class ColumnChartView extends View {

	/** Share of the room between two columns that a column fills. */
	private static final float FILL_RATIO = 0.75f;
	private static final int AXIS_TEXT_SP = 12;
	private static final int AXIS_TEXT_COLOR = 0xFF888888;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	/**
	 * The y range is split into about this many steps; computeAutoValues' rounding decides the
	 * real count.
	 */
	private static final int Y_AXIS_STEPS = 5;

	/**
	 * Starts as an empty chart so onDraw never sees null.
	 */
	private ColumnChartData data = new ColumnChartData(null);
	/**
	 * Recomputed only in setColumnChartData; changing the columns later does not move it until the
	 * data is set again.
	 */
	private final Viewport maximumViewport = new Viewport();
	private final AxisAutoValues yAutoValues = new AxisAutoValues();
	private boolean zoomEnabled = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ColumnChartView(Context context) {
		this(context, null);
	}

	public ColumnChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColumnChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Goes through the same path as a later data change, so the viewport and auto marks exist
		// before the first draw.
		setColumnChartData(null);
	}

	/** Replaces the data drawn; null draws an empty chart. */
	public void setColumnChartData(ColumnChartData data) {
		this.data = data != null ? data : new ColumnChartData(null);
		calculateMaximumViewport();
		invalidate();
	}

	public ColumnChartData getColumnChartData() {
		return data;
	}

	/** From half a column before the first to half after the last, and from min(0, lowest) to max(0, highest). */
	public Viewport getMaximumViewport() {
		return maximumViewport;
	}

	/** The marks the left axis shows when it has no values of its own. */
	public AxisAutoValues getAutoAxisValues() {
		return yAutoValues;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	private void calculateMaximumViewport() {
		// Starting both ends at zero keeps zero in the range, so every bar grows from a visible
		// baseline: values 3 and 7 give bottom 0, top 7.
		float top = 0;
		float bottom = 0;
		for (Column column : data.getColumns()) {
			for (SubcolumnValue value : column.getValues()) {
				top = Math.max(top, value.getValue());
				bottom = Math.min(bottom, value.getValue());
			}
		}
		// All values zero or no columns would give zero height and a division by zero for scaleY
		// in onDraw; the range becomes 0..1 instead.
		if (top == bottom) {
			top = bottom + 1;
		}
		// Column i is centred at x = i with half a slot of room on each side: 4 columns give
		// -0.5..3.5, width 4.
		maximumViewport.set(-0.5f, top, data.getColumns().size() - 0.5f, bottom);
		// With 0..7 in 5 steps the raw step 1.4 rounds to 2, giving marks 0, 2, 4, 6 with no
		// decimals.
		computeAutoValues(bottom, top, Y_AXIS_STEPS, yAutoValues);
	}

	/**
	 * Fills out with the round values from start to stop, about steps apart: the step is 1, 2 or 5
	 * times a power of ten (0..100 in 5 steps gives 0, 20, ... 100).
	 */
	static void computeAutoValues(float start, float stop, int steps, AxisAutoValues out) {
		// calculateMaximumViewport guarantees stop > start, so raw is positive and its log10 is
		// defined.
		double raw = (stop - start) / steps;
		// Largest power of ten not above the raw step: raw 0.35 gives 0.1 and a ratio of 3.5.
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double ratio = raw / magnitude;
		// Rounding the ratio up to 1, 2, 5 or 10 keeps the step at or above the raw one, so the
		// marks never exceed about steps + 1.
		double step = (ratio > 5 ? 10 : ratio > 2 ? 5 : ratio > 1 ? 2 : 1) * magnitude;
		// First multiple of the step at or above start: start -3 with step 2 gives -2.
		double first = Math.ceil(start / step) * step;
		// The 1e-6 keeps a stop lying on a multiple from being lost to float error: (100 - 0) / 20
		// gives 5, so 6 marks.
		int count = (int) Math.floor((stop - first) / step + 1e-6) + 1;
		out.values = new float[count];
		for (int i = 0; i < count; i++) {
			out.values[i] = (float) (first + i * step);
		}
		out.valuesNumber = count;
		// Digits the step needs: 0.1 needs 1, 0.05 needs 2; the 1e-9 keeps an exact power of ten
		// from rounding up one digit too many.
		out.decimals = step < 1 ? (int) Math.ceil(-Math.log10(step) - 1e-9) : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// density turns dp into pixels for margins and strokes; scaledDensity turns sp into pixels
		// and follows the user's font scale.
		float density = getResources().getDisplayMetrics().density;
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		float margin = 4 * density;
		Axis axisX = data.getAxisXBottom();
		Axis axisY = data.getAxisYLeft();

		// Set first because the left band and the bottom band are measured with the axis font.
		paint.setTextSize(AXIS_TEXT_SP * scaled);
		// Full line height of the axis font; ascent is negative, hence the minus.
		float axisTextHeight = -paint.ascent() + paint.descent();
		float labelTextSize = data.getValueLabelTextSize() * scaled;

		float left = getPaddingLeft() + margin;
		if (axisY != null) {
			// Room for the widest y label as getMaxLabelChars widths of the digit 0 plus a margin;
			// labels are right-aligned against this edge.
			left += paint.measureText("0") * axisY.getMaxLabelChars() + margin;
		}
		// Two value-label heights above the plot keep labels over the tallest bars from being
		// clipped.
		float top = getPaddingTop() + margin + 2 * labelTextSize;
		float right = getWidth() - getPaddingRight() - margin;
		float bottom = getHeight() - getPaddingBottom() - margin;
		if (axisX != null) {
			bottom -= axisTextHeight + margin;
		}
		// A view too small for its margins draws nothing instead of a flipped plot.
		if (right <= left || bottom <= top) {
			return;
		}
		// Pixels per value unit: 400 px over 4 columns is 100 px per column.
		float scaleX = (right - left) / maximumViewport.width();
		float scaleY = (bottom - top) / maximumViewport.height();

		paint.setStrokeWidth(density);
		if (axisY != null) {
			paint.setTextAlign(Paint.Align.RIGHT);
			if (axisY.isAutoGenerated()) {
				for (int i = 0; i < yAutoValues.valuesNumber; i++) {
					float v = yAutoValues.values[i];
					// Canvas y grows downward, so the distance above the viewport bottom is
					// subtracted from the plot bottom.
					float y = bottom - (v - maximumViewport.bottom) * scaleY;
					// Auto marks are printed with the step's decimals, rounded half up from the
					// float's string so noise like 0.6000001 prints as 0.6; a baseline a third of
					// a line lower roughly centres the text on its mark.
					drawMark(canvas, axisY, left, y, right, y,
							new BigDecimal(Float.toString(v)).setScale(yAutoValues.decimals,
									BigDecimal.ROUND_HALF_UP).toPlainString(),
							left - margin, y + axisTextHeight / 3);
				}
			} else {
				for (AxisValue value : axisY.getValues()) {
					float y = bottom - (value.getValue() - maximumViewport.bottom) * scaleY;
					drawMark(canvas, axisY, left, y, right, y, label(value), left - margin,
							y + axisTextHeight / 3);
				}
			}
		}
		if (axisX != null) {
			paint.setTextAlign(Paint.Align.CENTER);
			for (AxisValue value : axisX.getValues()) {
				// x marks are placed in column units, so value i sits under column i, and the grid
				// line spans the whole plot height.
				float x = left + (value.getValue() - maximumViewport.left) * scaleX;
				// Adding the negative ascent puts the top of the label a margin below the plot.
				drawMark(canvas, axisX, x, top, x, bottom, label(value), x,
						bottom + margin - paint.ascent());
			}
		}

		// Pixel row of zero: viewport bottom is zero or negative, so bottom -2 at 10 px per unit
		// puts zero 20 px above the plot bottom.
		float zeroY = bottom + maximumViewport.bottom * scaleY;
		// A column fills three quarters of its slot: at 100 px per unit the bars span 75 px and
		// neighbours are 25 px apart.
		float columnWidth = scaleX * FILL_RATIO;
		List<Column> columns = data.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			Column column = columns.get(i);
			List<SubcolumnValue> values = column.getValues();
			// Columns without bars keep their slot but draw nothing.
			if (values == null || values.isEmpty()) {
				continue;
			}
			// Bars share the column width equally: 3 bars in 75 px are 25 px each.
			float subWidth = columnWidth / values.size();
			float x0 = left + (i - maximumViewport.left) * scaleX - columnWidth / 2;
			for (int j = 0; j < values.size(); j++) {
				SubcolumnValue value = values.get(j);
				float valueY = zeroY - value.getValue() * scaleY;
				// min and max order the edges so negative values draw downward from zero.
				rect.set(x0 + j * subWidth, Math.min(zeroY, valueY), x0 + (j + 1) * subWidth,
						Math.max(zeroY, valueY));
				paint.setColor(value.getColor());
				canvas.drawRect(rect, paint);
				// Positive values are labelled above the bar's top, negative ones below its
				// bottom.
				if (column.hasLabels()) {
					drawValueLabel(canvas, column.getFormatter().formatChartValue(value),
							rect.centerX(), value.getValue() >= 0 ? rect.top : rect.bottom,
							value.getValue() >= 0, labelTextSize, value.getColor(), margin);
				}
			}
		}
	}

	private String label(AxisValue value) {
		// Without a label the raw float is printed, as in 2.0.
		return value.getLabel() != null ? value.getLabel() : String.valueOf(value.getValue());
	}

	private void drawMark(Canvas canvas, Axis axis, float x0, float y0, float x1, float y1,
			String text, float textX, float textY) {
		// The line is drawn before the text so the text is never covered by its own grid line.
		if (axis.hasLines()) {
			paint.setColor(LINE_COLOR);
			canvas.drawLine(x0, y0, x1, y1, paint);
		}
		paint.setColor(AXIS_TEXT_COLOR);
		canvas.drawText(text, textX, textY, paint);
	}

	private void drawValueLabel(Canvas canvas, String text, float x, float barEnd, boolean above,
			float textSize, int barColor, float margin) {
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float height = -paint.ascent() + paint.descent();
		// Above puts the label's bottom a margin over the bar; below puts its top a margin under
		// the bar end.
		float bottom = above ? barEnd - margin : barEnd + margin + height;
		if (data.isValueLabelBackgroundEnabled()) {
			// The background reaches a margin past the text on each side and uses four fifths of
			// each colour channel, so red 200 becomes 160, always opaque.
			float half = paint.measureText(text) / 2 + margin;
			paint.setColor(Color.rgb(Color.red(barColor) * 4 / 5, Color.green(barColor) * 4 / 5,
					Color.blue(barColor) * 4 / 5));
			canvas.drawRect(x - half, bottom - height - margin / 2, x + half, bottom + margin / 2,
					paint);
		}
		paint.setColor(data.getValueLabelTextColor());
		// Subtracting descent sets the baseline so descenders end on the computed bottom.
		canvas.drawText(text, x, bottom - paint.descent(), paint);
		// Leaves the shared paint at the axis text size it had on entry.
		paint.setTextSize(AXIS_TEXT_SP * getResources().getDisplayMetrics().scaledDensity);
	}
}
