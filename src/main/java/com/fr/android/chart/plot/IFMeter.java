/*
 * Lays out a circular gauge whose dial spans 180, 270 or 360 degrees, and draws its title. The
 * layout is shared with subclasses through protected fields. Each draw first fixes the value range
 * in the style. In automatic design mode it derives a nine-tick range from the current value and
 * splits it into three coloured thirds; otherwise it takes the range from the configured
 * intervals. initTransientValue then measures the title, snaps the dial angle, fits radius and
 * centre into the bounds, builds the dial arc and picks the colour of the interval holding the
 * value. Layout coordinates are relative to the bounds origin, which draw translates to and back
 * from around the title.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

public abstract class IFMeter extends IFSpecialGlyph implements IFAnimationSetter {
	/**
	 * Dial sweeps in degrees; initTransientValue snaps the style's max arrow angle to PIE, CHORD
	 * or CIR.
	 */
	protected static final int PIE = 180;
	protected static final int CIR = 360;
	private static final int CHORD = 270;
	private static final int DEFAULT_HEIGHT = 250;
	private static final double METER_WIDTH_OFF = 8;
	private static final double OFF_ANGLE = 5;
	private static final double BASIC_ANGLE = 90;
	private static final int HUNDRED = 100;
	private static final int TEN = 10;
	private static final double BASE = 0.09;
	/**
	 * Dial centre relative to the bounds origin, recomputed on every draw together with radius.
	 */
	transient protected double meterMiddleX;
	transient protected double meterMiddleY;
	transient protected double radius;
	protected IFChartRect bounds;
	/**
	 * Angle of the start value and signed sweep to the end value; extentAngle is negative because
	 * valueToAngle falls as the value rises.
	 */
	transient protected double startAngle;
	transient protected double extentAngle;
	protected IFMeterStyle meterStyle;
	protected IFChartTextGlyph titleGlyph;
	transient protected IFChartDimension titleDim = new IFChartDimension(0, 0);
	protected double value;
	protected IFChartArc2D meterShape;
	protected IFChartDimension maxLabelDim;
	private static final double GAP_BASE = 0.07;
	/**
	 * Colour set by dealChosenColor; it keeps its previous value when no interval holds value.
	 */
	protected int chosenColor = Color.rgb(252, 112, 112);
	private static final int INTERVAL = 9;
	private static final double METER_ANOTHER_ANGLE = 190;
	private static final double CURRENT_GAP = 0.18;
	protected float factor = 1f;

	public IFMeter(IFChartTextGlyph title, double value, IFMeterStyle meterStyle) {
		setTitle(title);
		setValue(value);
		this.meterStyle = meterStyle;

	}

	public void setBounds(IFChartRect bounds) {
		this.bounds = bounds;
	}

	/**
	 * @return bounds(x,y,w,h)
	 */
	public IFChartRect getBounds() {
		return bounds;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Order matters: resetBeforeDraw sets the start, end and tick size that initTransientValue
		// reads through valueToAngle and dealChosenColor.
		resetBeforeDraw();
		initTransientValue();
		canvas.translate((float) bounds.getX(), (float) bounds.getY());
		if (titleGlyph != null && meterStyle.isShowCategoryTitle()) {
			// The title is centred horizontally, and its bottom sits radius plus METER_WIDTH_OFF -
			// 1 above the dial centre.
			titleGlyph.setBounds(new IFChartRect(meterMiddleX - titleDim.getWidth() / 2, meterMiddleY - titleDim.getHeight() - radius
					- (METER_WIDTH_OFF - 1), titleDim.getWidth(), titleDim.getHeight()));
			paint.reset();
			getTitle().draw(canvas, paint);
		}
		// Undoes the translation so the canvas is returned with the offset it came in with.
		canvas.translate((float) -bounds.getX(), (float) -bounds.getY());

	}

	public void resetBeforeDraw() {
		// Design type 0 is automatic mode. The tick size is computed before resetAutoMax or
		// resetAutoMax4Negative, because those build the final range as nine ticks.
		if (meterStyle.getDesignType() == 0) {
			meterStyle.clearAllInterval();
			if (value < 0) {
				// Provisional range of three times value up to zero, used only to size the tick.
				// Example: value -10 gives -30..0, tick 4 and, with order 0, a final range of
				// -36..0.
				meterStyle.setStartValue(new BigDecimal(value * 3));
				meterStyle.setEndValue(new BigDecimal(0));
				double tickSize = getTickSize();
				meterStyle.setTickSize(new BigDecimal(tickSize));
				resetAutoMax4Negative();
			} else {
				// Provisional end of 1.5 times value: value 40 gives end 60, tick 7 and, with
				// order 0, a final range of 0..63.
				meterStyle.setEndValue(new BigDecimal(value * 3 / 2));
				double tickSize = getTickSize();
				meterStyle.setTickSize(new BigDecimal(tickSize));
				resetAutoMax();
			}
		} else {
			// Custom mode takes the range from the first interval's begin to the last interval's
			// end, so at least one interval must exist.
			resetCustomMax();
			double tickSize = getTickSize();
			meterStyle.setTickSize(new BigDecimal(tickSize));
		}
	}

	protected void resetCustomMax() {
		int count = meterStyle.getIntervalCount();
		meterStyle.setEndValue(meterStyle.getInterval(count - 1).getEndValue());
		meterStyle.setStartValue(meterStyle.getInterval(0).getBeginValue());
	}

	/**
	 * 自动模式下从0开始按刻度生成范围，并划分为三个等分区间。
	 */
	protected void resetAutoMax() {
		if (meterStyle.getDesignType() == 0) {
			meterStyle.clearAllInterval();
			double start = 0;
			// Nine ticks scaled back up by 10^order, because getTickSize works in order units.
			double end = start + meterStyle.getTickSizeFormula() * INTERVAL * getOrder();
			meterStyle.setStartValue(new BigDecimal(start));
			meterStyle.setEndValue(new BigDecimal(end));
			// Three equal thirds coloured red, yellow and green from low to high, e.g. 0..21,
			// 21..42 and 42..63. The BigDecimals are built from the doubles' string form.
			IFMeterInterval meterInterval = new IFMeterInterval("\u56fe\u8868\u4eea\u8868\u76d8\u533a\u57df", new BigDecimal(""
					+ start), new BigDecimal("" + end / 3));
			meterInterval.setBackgroundColor(Color.rgb(252, 112, 112));
			meterStyle.addInterval(meterInterval);
			meterInterval = new IFMeterInterval("\u56fe\u8868\u4eea\u8868\u76d8\u533a\u57df", new BigDecimal(""
					+ end / 3), new BigDecimal("" + 2 * end / 3));
			meterInterval.setBackgroundColor(Color.rgb(255, 226, 50));
			meterStyle.addInterval(meterInterval);
			meterInterval = new IFMeterInterval("\u56fe\u8868\u4eea\u8868\u76d8\u533a\u57df", new BigDecimal(
					"" + 2 * end / 3), new BigDecimal("" + end));
			meterInterval.setBackgroundColor(Color.rgb(124, 224, 145));
			meterStyle.addInterval(meterInterval);
		}
	}

	/**
	 * 自动模式下负值从0向下按刻度生成范围，并划分为三个等分区间。
	 */
	protected void resetAutoMax4Negative() {
		if (meterStyle.getDesignType() == 0) {
			meterStyle.clearAllInterval();
			double end = 0;
			// Mirror of resetAutoMax below zero: with tick 4 and order 0, start is -36 and the
			// intervals are -36..-24, -24..-12 and -12..0.
			double start = end - meterStyle.getTickSizeFormula() * INTERVAL * getOrder();
			meterStyle.setStartValue(new BigDecimal(start));
			meterStyle.setEndValue(new BigDecimal(end));
			IFMeterInterval meterInterval = new IFMeterInterval("\u56fe\u8868\u4eea\u8868\u76d8\u533a\u57df", new BigDecimal("" + start), new BigDecimal(""
					+ start * 2 / 3));
			meterInterval.setBackgroundColor(Color.rgb(252, 112, 112));
			meterStyle.addInterval(meterInterval);
			meterInterval = new IFMeterInterval("\u56fe\u8868\u4eea\u8868\u76d8\u533a\u57df", new BigDecimal(""
					+ 2 * start / 3), new BigDecimal("" + start / 3));
			meterInterval.setBackgroundColor(Color.rgb(255, 226, 50));
			meterStyle.addInterval(meterInterval);
			meterInterval = new IFMeterInterval("\u56fe\u8868\u4eea\u8868\u76d8\u533a\u57df", new BigDecimal(
					"" + start / 3), new BigDecimal("" + end));
			meterInterval.setBackgroundColor(Color.rgb(124, 224, 145));
			meterStyle.addInterval(meterInterval);
		}
	}

	protected IFChartDimension getCurrentValueDim() {
		// The value is measured in order units, rounded to two decimals; value 12340 with order 3
		// measures "12.34".
		double value = dealWithDoubleValue(this.value / getOrder());
		String valueString = String.valueOf(value);
		IFChartTextAttr textAttr = meterStyle.getValueTextAttr();
		return IFGlyphUtils.calculateTextDimensionWithNoRotation(valueString, textAttr);
	}

	public IFChartDimension getTickLabelDim() {
		double orderNumber = getOrder();
		// Ticks are walked in order units, where the style's tick size already lives, and measured
		// with a default text attr to keep the widest. The loop ends only for a positive tick
		// size.
		double start = meterStyle.getStartValueResult() / orderNumber;
		double end = meterStyle.getEndValueFormula() / orderNumber;
		double tickSize = meterStyle.getTickSizeFormula();

		IFChartDimension result = new IFChartDimension();
		IFChartTextAttr textAttr = new IFChartTextAttr();
		for (double tickValue = start; tickValue <= end; tickValue += tickSize) {
			String valueString = String.valueOf(tickValue).trim(); // 字符类型
			IFChartDimension dim = IFGlyphUtils
					.calculateTextDimensionWithNoRotation(valueString, textAttr);
			if (dim.getWidth() > result.getWidth()) {
				result = dim;
			}
		}

		return result;
	}

	//保留两位小数
	protected double dealWithDoubleValue(double tickValue) {
		// Locale.US symbols keep '.' as the decimal separator so parseDouble can read the result
		// under any default locale; e.g. 3.14159 becomes 3.14.
		DecimalFormat df = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(tickValue));
	}

	//这里smart,就是简单的显示
	protected String dealWithDisplayValue(double value) {
		// Whole numbers print without decimals, e.g. 5.0 as "5". Values outside int range fail
		// this test and take the two-decimal branch.
		if (value == (int) value) {
			Format format = IFFormatFactory.string2Format("##");
			return format.format(value);
		} else {
			Format format = IFFormatFactory.string2Format("##.##");
			return format.format(value);
		}
	}

	protected double getOrder() {
		int order = meterStyle.getOrder();
		// Order 3 gives 1000, so values are shown in thousands.
		return Math.pow(TEN, order);
	}

	//计算刻度间隔，总范围分为INTERVAL份
	protected double getTickSize() {
		double orderNumber = getOrder();
		// The result is gap / 9, where gap is the smallest multiple of base not below the range.
		// Since base is 0.09 times a power of ten, each tick is a multiple of 0.01 times that
		// power.
		double gapValue = (meterStyle.getEndValueFormula() - meterStyle
				.getStartValueResult()) / orderNumber;
		if (gapValue < TEN) {
			BigDecimal base = new BigDecimal(Double.toString(BASE));
			BigDecimal maxValue = new BigDecimal(Double.toString(meterStyle.getEndValueFormula() / orderNumber));
			BigDecimal minValue = new BigDecimal(Double.toString(meterStyle.getStartValueResult() / orderNumber));
			BigDecimal gap = maxValue.subtract(minValue);
			// Dividing gap by itself gives 1, so this loop runs at most once and base is 0.09 or
			// 0.9. Example: range 5 gives base 0.9, gap 5.4 and tick 0.6.
			while (gap.doubleValue() > 1) {
				gap = gap.divide(gap, 10, BigDecimal.ROUND_HALF_EVEN);
				base = base.multiply(new BigDecimal(Double.toString(TEN)));
			}
			gap = base;
			while (gap.doubleValue() < maxValue.subtract(minValue).doubleValue()) {
				gap = gap.add(base);
			}
			return gap.doubleValue() / INTERVAL;
		} else {
			double base = BASE;
			double maxValue = meterStyle.getEndValueFormula() / orderNumber;
			double minValue = meterStyle.getStartValueResult() / orderNumber;
			double gap = maxValue - minValue;
			// Each division by ten raises base tenfold. Range 60 goes to 6 and then 0.6 with base
			// 9, then gap grows 9, 18 and so on up to 63, giving tick 7.
			while (gap > 1) {
				gap /= TEN;
				base *= TEN;
			}
			gap = base;
			while (gap < maxValue - minValue) {
				gap = gap + base;
			}
			return gap / INTERVAL;
		}
	}

	/**
	 * A full circle takes half the smaller side. Sweeps of 180 or more need height r(1 +
	 * sin((angle - 180) / 2)) because the arc dips below the centre; smaller sweeps need height r
	 * and width 2r. The halving is integer division, so 270 uses sin 45° and r = H / 1.707.
	 */
	private void calculateRadius(int angle, double meterW, double meterH) {
		if (angle == CIR) {
			radius = Math.min(meterW, meterH) / 2;
		} else {
			if (angle >= PIE) {
				radius = Math.min(meterH / (1 + Math.sin(((angle - 180) / 2) * Math.PI / 180)), meterW / 2);
			} else {
				radius = Math.min(meterH, meterW / 2);
			}
		}
		// The centre goes radius below the title when the dial is taller than half of meterH,
		// otherwise to meterH / 2.
		if (radius > meterH / 2) {
			meterMiddleY = radius + titleDim.getHeight();
		} else {
			meterMiddleY = meterH / 2;
		}
	}

	/*
     * 对表盘半径进行最终调整
     * 因为表盘高度受当前值的长度影响，可能越界，所以要减小表盘半径
     */
	protected void adjustRadius(double meterW, double meterH) {
		int angle = getMeterStyle().getMeterAngle();
		//粗略计算，当前值离表盘中心比例
		double totalGap = getCurrentValueDim().getHeight() + radius * CURRENT_GAP;
		if (meterMiddleY + totalGap > bounds.getHeight()) {
			meterH -= (meterMiddleY + totalGap - bounds.getHeight());
		}
		if (angle == CIR) {
			radius = Math.min(meterW, meterH) / 2;
		} else {
			if (angle > PIE) {
				radius = Math.min(meterH / (1 + Math.sin(((angle - 180) / 2) * Math.PI / 180)), meterW / 2);
			} else {
				radius = Math.min(meterH, meterW / 2);
			}
		}
		// The centre sits radius below the title but never above half the bounds height.
		meterMiddleY = radius + titleDim.getHeight();
		meterMiddleY = Math.max(meterMiddleY, bounds.getHeight() / 2);
	}

	protected void initTransientValue() {
		//先算title
		if (titleGlyph != null) {
			String title = titleGlyph.getText();
			titleDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(title, getMeterStyle().getTitleTextAttr());
		}
		//指针角度
		if (meterStyle.getMaxArrowAngle() <= PIE) {
			meterStyle.setMeterAngle(PIE);
		} else {
			if (meterStyle.getMaxArrowAngle() <= CHORD) {
				meterStyle.setMeterAngle(CHORD);
			} else {
				meterStyle.setMeterAngle(CIR);
			}
		}
		double gapHorizontal = 6;
		double gapVertical = 6;
		// Each axis loses 8 of offset plus a 6 gap, and height also loses the title. Example:
		// 300×250 with no title gives 286×236, and a 180-degree dial gets radius 143 and centre y
		// 143 before adjustRadius.
		double meterW = bounds.getWidth() - METER_WIDTH_OFF - gapHorizontal;
		double meterH = bounds.getHeight() - METER_WIDTH_OFF - gapVertical - titleDim.getHeight();
		meterMiddleX = bounds.getWidth() / 2;
		if (meterStyle.getMeterAngle() == CIR) {
			radius = Math.min(meterW, meterH) / 2;
		} else {
			int angle = getMeterStyle().getMeterAngle();
			if (angle > PIE) {
				radius = Math.min(meterH / (1 + Math.sin(((angle - 180) / 2) * Math.PI / 180)), meterW / 2);
			} else {
				radius = Math.min(meterH, meterW / 2);
			}
		}
		meterMiddleY = radius + titleDim.getHeight();
		// adjustRadius needs the provisional radius and centre set above, and the shape and colour
		// use its final values.
		adjustRadius(meterW, meterH);
		calculateMeterShape();
		dealChosenColor();
	}

	private void dealChosenColor() {
		// Values above the range take the last interval's colour. Others take the first interval
		// whose closed range holds them, so a value on a shared boundary gets the lower interval's
		// colour.
		if (value > meterStyle.getEndValueFormula()) {
			IFMeterInterval interval = meterStyle.getInterval(meterStyle.getIntervalCount() - 1);
			chosenColor = interval.getBackgroundColor();
		} else {
			for (int i = 0;i < meterStyle.getIntervalCount();i++) {
				IFMeterInterval interval = meterStyle.getInterval(i);
				if (value >= interval.getStartValueResult() && value <= interval.getEndValueResult()) {
					chosenColor = interval.getBackgroundColor();
					break;
				}

			}
		}
	}

	//表盘区域
	//IFChartArc2D其实是椭圆，但圆也是它的特殊情况
	protected void calculateMeterShape() {
		// Sweeps under 190 degrees, which after snapping is only 180, move both ends by OFF_ANGLE:
		// a 180 sweep passes 185 and -5. Larger sweeps pass the exact angles.
		startAngle = valueToAngle(meterStyle.getStartValueResult(), getMeterStyle().getMeterAngle());
		extentAngle = valueToAngle(meterStyle.getEndValueFormula(), getMeterStyle().getMeterAngle()) - startAngle;
		if (meterStyle.getMeterAngle() < METER_ANOTHER_ANGLE) {
			meterShape = new IFChartArc2D(meterMiddleX - radius, meterMiddleY - radius, 2 * radius, 2 * radius,
					startAngle + OFF_ANGLE, startAngle + extentAngle - OFF_ANGLE, true);//保证区域不会超出范围
		} else {
			meterShape = new IFChartArc2D(meterMiddleX - radius, meterMiddleY - radius, 2 * radius, 2 * radius,
					startAngle, startAngle + extentAngle, true);
		}
	}

	@Override
	public IFShape getShape() {
		return bounds;
	}

	protected double valueToAngle(double value, int angleRange) {
		value -= getMeterStyle().getStartValueResult();
		// The start value maps to half the sweep plus 90, and the end value to that minus the
		// sweep: 180 gives 180..0, 270 gives 225..-45, 360 gives 270..-90. Value 21 in 0..63 on a
		// 180 sweep gives 120.
		double baseAngle = angleRange / 2 + BASIC_ANGLE;//默认开始角度是90
		return baseAngle - value / (getMeterStyle().getEndValueFormula() - getMeterStyle().getStartValueResult()) * angleRange;
	}

	protected double deal4Begin(int index, IFMeterInterval interval) {
		double count = meterStyle.getIntervalCount();
		// Fallback used when the interval has no begin value; its own begin replaces it, and the
		// result is clamped to the range start.
		double begin = meterStyle.getStartValueResult() + extentAngle * index / count;
		Number min = interval.getBeginValue();
		if (min != null) {
			begin = min.doubleValue();
		}
		if (begin < meterStyle.getStartValueResult()) {
			begin = meterStyle.getStartValueResult();
		}
		return begin;

	}

	protected double deal4End(int index, IFMeterInterval interval) {
		double count = meterStyle.getIntervalCount();
		// Same as deal4Begin for the upper edge, clamped to the range end.
		double end = meterStyle.getStartValueResult() + extentAngle * (index + 1) / count;
		Number max = interval.getEndValue();
		if (max != null) {
			end = max.doubleValue();
		}
		if (end > meterStyle.getEndValueFormula()) {
			end = meterStyle.getEndValueFormula();
		}
		return end;
	}

	protected IFChartDimension getValueTextDim(String valueString, IFChartTextAttr textAttr, double radius) {
		float numSize = textAttr.getFont().getSize();
		IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(valueString, textAttr);
		// Shrinks the font one point at a time until the text is no wider than radius. The passed
		// attr's font is changed in place, so the caller keeps the smaller size.
		while (dim.getWidth() > radius) {
			textAttr.getFont().setSize(--numSize);
			dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(valueString, textAttr);
		}
		return dim;
	}

	public void setMeterStyle(IFMeterStyle meterStyle) {
		this.meterStyle = meterStyle;
	}

	public IFMeterStyle getMeterStyle() {
		return this.meterStyle;
	}

	public void setValue(double value) {
		this.value = value;
	}


	public double getValue() {
		return this.value;
	}

	public void setTitle(IFChartTextGlyph title) {
		this.titleGlyph = title;
	}

	public void setMaxLabelDim(IFChartDimension dim) {
		this.maxLabelDim = dim;
	}

	public IFChartTextGlyph getTitle() {
		return titleGlyph;
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}

	@Override
	public void setAnimationType(IFAnimationType type) {

	}

	@Override
	public IFAnimationType getAnimationType() {
		return null;
	}

	@Override
	public IFAnimationSetter getAnimationObject() {
		return null;
	}
}
