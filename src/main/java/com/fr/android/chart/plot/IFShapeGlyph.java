/*
 * Wraps one IFShape as a drawable glyph. When an IFChartStyle is attached, drawing goes through
 * it; otherwise the inherited general info fills the shape returned by getOutline4Fill. An
 * optional fold line is then drawn on top. Animation-type calls are forwarded to the wrapped
 * shape, while setFactor stores a fade level that the two-argument draw applies.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFGeneralGlyph;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.shape.IFChartFoldLine;

import org.json.JSONObject;

public class IFShapeGlyph extends IFGeneralGlyph implements IFAnimationSetter{
	private IFShape shape;
    protected IFChartStyle dataSeriesStyle;
    protected IFChartFoldLine foldLine;
    /**
     * Fade level on a 0–255 scale; at 255 the general info's own alpha is left untouched.
     */
    private float alpha = 255f;

    public IFShapeGlyph() {
    }

    public IFShapeGlyph(JSONObject jo) {
         super(jo);
    }
    public IFShapeGlyph( IFShape shape) {
        this.shape = shape;
    }
    
    public void setShape(IFShape shape) {
        this.shape = shape;
    }

    public IFShape getShape() {
        return shape;
    }

    public void setAnimationType(IFAnimationType type) {
        shape.setAnimationType(type);
    }
    public IFAnimationType getAnimationType() {
        return shape.getAnimationType();
    }
    public IFAnimationSetter getAnimationObject() {
        return shape;
    }
    public IFShape getOutline4Fill() {
        return shape;
    }

    
    public void setStyle(IFChartStyle dataSeriesStyle) {
		this.dataSeriesStyle = dataSeriesStyle;
	}
   
    public void draw(Canvas g, Paint info) {
        if (dataSeriesStyle != null) {
        	dataSeriesStyle.paintStyle(g,info);
        } else {
        	// The configured alpha is saved and restored after drawing, so the fade lasts for this
        	// draw only: a factor of 0.5 gives 127.5, which is drawn as 127.
        	int alpha = getGeneralInfo().getAlpha();
        	if(this.alpha != 255) {
        		getGeneralInfo().setAlpha((int)this.alpha);
        	}
           
        	getGeneralInfo().draw(g, info, getOutline4Fill());
        	getGeneralInfo().setAlpha(alpha);
        }
        if (foldLine != null) {
        	foldLine.draw(g, info);
        }
    }

    

	@Override
    public void draw(Canvas g, Paint info, int alpha) {
        if (dataSeriesStyle != null) {
        	dataSeriesStyle.paintStyle(g,info);
        } else {
        	getGeneralInfo().draw(g, info, getOutline4Fill(), alpha);
        }
    }

    public void drawDragBorder(Canvas g, Paint info) {
        if(shape != null){
            // A 1-pixel stroke, adjusted by the background for drag borders, is set before the
            // shape draws its own border.
            info.setStrokeWidth(1);

            getBackground().change4DragBorder(info);

            shape.drawDragBorder(g,info);

        }
    }

    @Override
    public void setFactor(float factor) {
        this.alpha = factor * 255;
    }
	public void setFoldLine(IFChartFoldLine foldLine) {
		this.foldLine = foldLine;
	}


}
