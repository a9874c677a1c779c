/*
 * Builds the 2D outlines of one projected cylinder sector of radius R whose top face sits at
 * start_y and whose bottom face lies depth below it, drawn through an IFProjection and shifted by
 * x and y. top() and bottom() project the slice arc at those two heights. front(), back(),
 * getBack() and getNegtiveBack() split the curved wall at two boundary angles, theta and 180 -
 * theta, taken from the projection's elevation and focus, and build the wall from strips made by
 * getSideIFChartGeneralPath. getStartSide() and getEndSide() give the flat radial faces, and
 * CylinderSide orders those faces by how near their angle is to 90 degrees. Every getter
 * recomputes from the current fields, so setAttrbute or the setters must run first.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFEllipse;
import com.fr.android.chart.shape.IFPoint2D;

public class IFCylinder {
	
	private static final double PIE_ANGLE = 180;
	
	private static final double ROUND_ANGLE = 360;
	
	/**
	 * Tolerance on the cross product in intersectsPoint; below it two lines count as parallel and
	 * no point is returned.
	 */
	private  static final double LE = 0.01;
	
	/**
	 * Tie tolerance, in degrees, under which compareTo re-measures both sides one degree inside
	 * their slices.
	 */
	private static final double FI = 0.05;
	
	/**
	 * Scales the unit circle to the half-width and half-height of the arc frame in topCenterPoint.
	 */
	private static final double HALF = 0.5;
	
	/**
	 * One radial face of a slice: the start face when isStart is true, otherwise the end face. The
	 * raw Comparable casts its argument, so comparing with anything other than a CylinderSide
	 * throws ClassCastException.
	 */
	public static class CylinderSide implements Comparable{
		
		public IFCylinder cylinder;
		
		public boolean isStart;
		
		public CylinderSide(IFCylinder cylinder, boolean isStart){
			this.cylinder = cylinder;
			this.isStart = isStart;
		}
		
		@Override
		public int compareTo(Object o) {
			// Each face angle is folded to its distance from 90 degrees, in the range 0..180: 30
			// gives 60, 200 gives 110, and 350 gives 260, which reflects to 100. Smaller distances
			// sort first, so the face nearest 90 degrees comes first; by getArcPoint, that angle
			// lies on the top edge of the frame.
			CylinderSide cylinderSide = (CylinderSide)o;
	        double angle_this = isStart ? cylinder.start : cylinder.start + cylinder.extent;
	        double angle_that = cylinderSide.isStart ? cylinderSide.cylinder.start : cylinderSide.cylinder.start + cylinderSide.cylinder.extent;
	        
	        double value_this = Math.abs(angle_this - 90) % ROUND_ANGLE;
	        double value_that = Math.abs(angle_that - 90) % ROUND_ANGLE;
	        value_this = value_this > PIE_ANGLE ? ROUND_ANGLE - value_this : value_this;
	        value_that = value_that > PIE_ANGLE ? ROUND_ANGLE - value_that : value_that;
	        
	        // Near ties, such as one slice ending where the next starts, are broken by moving each
	        // angle one degree into its own slice; extent/|extent| is +1 or -1. Example: an end
	        // face at 120 (start 30, extent 90) against a start face at 120 (extent 60) becomes
	        // 119 vs 121, so the distances are 29 vs 31 and the end face sorts first. A zero
	        // extent keeps the original angle, which avoids dividing by zero.
	        if(Math.abs(value_this - value_that) < FI){
	        	
	        	angle_this = cylinder.getExtent() != 0 ? (isStart ? cylinder.start + cylinder.getExtent() / Math.abs(cylinder.getExtent()) : cylinder.start + cylinder.getExtent() - cylinder.getExtent() / Math.abs(cylinder.getExtent())) : angle_this;
	        	angle_that = cylinderSide.cylinder.getExtent() != 0 ? cylinderSide.isStart ? cylinderSide.cylinder.start + cylinderSide.cylinder.getExtent() / Math.abs(cylinderSide.cylinder.getExtent()) : cylinderSide.cylinder.start + cylinderSide.cylinder.getExtent() - cylinderSide.cylinder.getExtent() / Math.abs(cylinderSide.cylinder.getExtent()) : angle_that;
	        	 
	        	 value_this = Math.abs(angle_this - 90) % ROUND_ANGLE;
	        	 value_that = Math.abs(angle_that - 90) % ROUND_ANGLE;
	        	 value_this = value_this > PIE_ANGLE ? ROUND_ANGLE - value_this : value_this;
	             value_that = value_that > PIE_ANGLE ? ROUND_ANGLE - value_that : value_that;
	        }
	        
	        if(value_this < value_that){
	        	return -1;
	        }else if (value_this > value_that) {
	        	return 1;
	        }else{
	        	return 0;
	        }
		}
	}
	
	
	/**
	 * Height handed to the projection for the top face; the bottom face is projected at start_y +
	 * depth.
	 */
	private double start_y = 0;
	
	private double x;
	
	private double y;
	
	/**
	 * Start angle and signed sweep in degrees. A negative extent sweeps the other way, and its
	 * sign picks the LessThanZero or MoreThanZero helpers.
	 */
	private double start = 0;
	
	private double extent = ROUND_ANGLE;
	
	private double depth = 60;
	
	/**
	 * Radius, held as float; it also enters get_sin_theta and isInner.
	 */
	private float R = 60;
	
	/**
	 * Assigned only here, so isStartEnable and isEndEnable both return true.
	 */
	private boolean startEnable = true;
	
	private boolean endEnable = true;
	
	private IFProjection projection = null;
	
	private IFColorInfo colorInfo = null;
	
	/**
	 * x and y start at 0, and start and extent at 0 and 360, until setAttrbute or the setters
	 * change them.
	 */
	public IFCylinder(double start_y, double depth, double R) {
		projection = new IFProjection();
		colorInfo = new IFColorInfo();
		this.start_y = start_y;
		this.depth = depth;
		this.R = (float)R;
	}
	
	/**
	 * The projection passed here replaces the one the constructor created, and every later shape
	 * is computed from it.
	 */
	public void setAttrbute(double x, double y, double start, double extent, IFProjection projection){
		this.x = x;
		this.y = y;
		this.start = start;
		this.extent = extent;
		this.projection = projection;
	}
	
	public IFChartArc2D bottom(){
		return getIFChartArc2D(depth);
		
	}
	
	/**
	 * Full 360-degree top ellipse, independent of start and extent, built from the projected arc's
	 * bounds moved by x and y.
	 */
	private IFEllipse getEllipseTop(){
		IFChartArc2D upper_IFChartArc2D = projection.projecteeArc(start_y, R, 0, 360);
		IFChartRect tb = upper_IFChartArc2D.getBounds2D();
		return new IFEllipse((float)(tb.getX() + x),(float)(tb.getY() + y),(float)tb.getWidth(),(float)tb.getHeight(),0,360,true);
	}
	
	private IFEllipse getEllipseBottom(){
		// Depth is cast to int here but not in getIFChartArc2D, so with a fractional depth this
		// ellipse can sit up to one unit above the slice's bottom arc.
		IFChartArc2D bottom_IFChartArc2D = projection.projecteeArc(start_y + (int)depth, R, 0, 360);
		IFChartRect bb = bottom_IFChartArc2D.getBounds2D();
		return new IFEllipse((float)(bb.getX() + x),(float)(bb.getY() + y),(float)bb.getWidth(),(float)bb.getHeight(),0,360,true);
	}
	
	/**
	 * Quadrilateral between the horizontal diameters of the top and bottom ellipses, joined with
	 * the whole top ellipse. back() and getNegtiveBack() clip strips to its bounds and, in some
	 * branches, return it as the wall itself.
	 */
	private IFChartGeneralPath getBackInBottom(IFEllipse top, IFEllipse bottom){
		IFChartGeneralPath between = new IFChartGeneralPath();
		between.moveTo(top.getX(), top.getCenterY());
		between.lineTo(top.getMaxX(), top.getCenterY());
		between.lineTo(bottom.getMaxX(), bottom.getCenterY());
		between.lineTo(bottom.getX(), bottom.getCenterY());
		between.closePath();
		between.append(top.getPath(), false);
		return between;
	}
	
	/**
	 * Boundary angle in degrees. With a positive focus and an elevation in 0..90 it is zero or
	 * negative, and the front half of the wall runs from 180 - theta to 360 + theta. Example: R
	 * 60, focus 240 and elevation 30 give sin_theta ≈ 0.072 and theta ≈ -4.1, so the front spans
	 * about 184.1 to 355.9 degrees.
	 */
	private double getTheta(){
		return Math.toDegrees(Math.asin(-get_sin_theta()));
	}
	
	/**
	 * Back wall for a negative sweep, chosen by whether start and end lie in front. Front start
	 * with back end gives 180 - theta to end. Back start with front end gives start to theta. Two
	 * back ends give start to end, or the two pieces around the front when the sweep reaches the
	 * back span 180 - 2*theta. Two front ends give the whole back region only when the sweep
	 * covers at least 180 + 2*theta. Null means no back wall.
	 */
	private IFChartGeneralPath initBackSideWhenExtentLessThanZero(IFChartArc2D arc_top, IFChartArc2D arc_bottom, IFEllipse top, IFEllipse bottom, IFChartGeneralPath back){
		IFChartGeneralPath back_side = null;
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		double theta = getTheta();
		IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
		IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
		IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
		IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
		
		if(isAngleAtFront(start)){
			if(isAngleAtBack(end)){
				back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, end, top_left, top_right, bottom_left, bottom_right);
			}else{
				// This is extent <= -(180 + 2*theta): both ends are in front, yet the sweep is
				// long enough to pass through the whole back span.
				if(!(extent > -(180 + 2 * theta))){
					back_side = back;
				}
			}
		}else{
			if(isAngleAtFront(end)){
				back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, theta, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(extent > -(180 - 2 * theta)){
					back_side =  getSideIFChartGeneralPath(arc_top, arc_bottom, start, end , top_left, top_right, bottom_left, bottom_right);
				}else{
					IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, start, top_left, top_right, bottom_left, bottom_right);
					IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, end, 180 - theta, top_left, top_right, bottom_left, bottom_right);
					back_side = side1;
					back_side.append(side2, false);
				}
			}
		}
		
		return back_side;
	} 
	
	/**
	 * Positive-sweep version of the method above, with from and to exchanged; for example, a front
	 * start with a back end gives theta to end. Angles past 360 need no normalizing, because
	 * getArcPoint works through cos and sin.
	 */
	private IFChartGeneralPath initBackSideWhenExtentMoreThanZero(IFChartArc2D arc_top, IFChartArc2D arc_bottom, IFEllipse top, IFEllipse bottom, IFChartGeneralPath back){
		IFChartGeneralPath back_side = null;
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		double theta = getTheta();
		IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
		IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
		IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
		IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
		
		if(isAngleAtFront(start)){
			if(isAngleAtBack(end)){
				back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, end, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(extent < 180 + 2 * theta)){
					back_side = back;
				}
			}
		}else{
			if(isAngleAtFront(end)){
				back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, start, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(extent < 180 - 2 * theta){
					back_side =  getSideIFChartGeneralPath(arc_top, arc_bottom, end, start , top_left, top_right, bottom_left, bottom_right);
				}else{
					IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, start, top_left, top_right, bottom_left, bottom_right);
					IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, end, top_left, top_right, bottom_left, bottom_right);
					back_side = side1;
					back_side.append(side2, false);
				}
			}
		}
		
		return back_side;
	}
	
	public boolean isStartEnable(){
		return startEnable;
	}
	
	public boolean isEndEnable(){
		return endEnable;
	}
	
	/**
	 * Back wall clipped to the bounds of getFrontIntTop. The thresholds compare the field extent
	 * rather than the arc's reported one. The result is never null: it is empty when no branch
	 * applies.
	 */
	public IFChartGeneralPath getBack(){
		IFChartGeneralPath back_side = new IFChartGeneralPath();
		IFChartArc2D arc_top = top();
		arc_top.setUseCenter(false);
		IFChartArc2D arc_bottom = bottom();
		arc_bottom.setUseCenter(false);
		
		IFEllipse top = getEllipseTop();
		IFEllipse bottom = getEllipseBottom();
		IFChartGeneralPath back = getFrontIntTop(top, bottom);
		
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
		IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
		IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
		IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
		double theta = getTheta();
		double endAnlge = theta < 0 ? theta + ROUND_ANGLE : theta;
		
		if(isAngleAtFront(start)){
			if(isAngleAtBack(end)){
				back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, endAnlge, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(this.extent < 180 + 2 * theta)){
					IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, end, top_left, top_right, bottom_left, bottom_right);
					IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, start, endAnlge, top_left, top_right, bottom_left, bottom_right);
					back_side.append(side1, false);
					back_side.append(side2, false);
				}else{
					back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, end, top_left, top_right, bottom_left, bottom_right);
				}
			}
		}else{
			if(isAngleAtFront(end)){
				back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, end, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(this.extent < 180 - 2 * theta)){
					back_side =  getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, endAnlge , top_left, top_right, bottom_left, bottom_right);
				}
			}
		}
		
		back_side.intersect(back.getBounds2D());
		return back_side;
	}
	
	/**
	 * Repeats the positive-sweep case analysis of initBackSideWhenExtentMoreThanZero against the
	 * field extent, clipped to the bounds of getBackInBottom. Branches with nothing visible leave
	 * the empty path, so the result is never null.
	 */
	public IFChartGeneralPath getNegtiveBack(){
		IFChartGeneralPath front_side = new IFChartGeneralPath();
		IFChartArc2D arc_top = top();
		arc_top.setUseCenter(false);
		IFChartArc2D arc_bottom = bottom();
		arc_bottom.setUseCenter(false);
		
		IFEllipse top = getEllipseTop();
		IFEllipse bottom = getEllipseBottom();
		IFChartGeneralPath back = getBackInBottom(top, bottom);
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
		IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
		IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
		IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
		double theta = getTheta();
		
		if(isAngleAtFront(start)){
			if(isAngleAtBack(end)){
				front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, end, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(this.extent < 180 + 2 * theta)){
					front_side = back;
				}
			}
		}else{
			if(isAngleAtFront(end)){
				front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, 180 - theta, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(this.extent < 180 - 2 * theta)){
					IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, end, top_left, top_right, bottom_left, bottom_right);
					IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, start, 180 - theta, top_left, top_right, bottom_left, bottom_right);
					front_side.append(side1, false);
					front_side.append(side2, false);
				}else{
					front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, end, top_left, top_right, bottom_left, bottom_right);
				}
			}
		}
		
		front_side.intersect(back.getBounds2D());
		return front_side;
	}
	
	/**
	 * An inner view returns the unclipped outline from whenInnerBack. Otherwise the sign of the
	 * arc's extent picks a helper, a zero extent or a hidden back gives an empty path, and any
	 * strip is clipped to the bounds of getBackInBottom.
	 */
	public IFChartGeneralPath back(){
		IFChartArc2D arc_top = top();
		arc_top.setUseCenter(false);
		IFChartArc2D arc_bottom = bottom();
		arc_bottom.setUseCenter(false);
		
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
         
		if(isInner()){
			return whenInnerBack(arc_top, arc_bottom, end);
		}else{
			IFEllipse top = getEllipseTop();
			IFEllipse bottom = getEllipseBottom();
			IFChartGeneralPath back = getBackInBottom(top, bottom);
			IFChartGeneralPath back_side = null;
			
			if(extent < 0){
				back_side = initBackSideWhenExtentLessThanZero(arc_top, arc_bottom, top, bottom, back);
			}else if(extent > 0){
				back_side = initBackSideWhenExtentMoreThanZero(arc_top, arc_bottom, top, bottom, back);
			}
			
			if(back_side != null){
				back_side.intersect(back.getBounds2D());
			}else{
				back_side = new IFChartGeneralPath();
			}
			return back_side;
		}
	}
	
	/**
	 * Builds one connected outline: the top arc, a line to the bottom arc's end point, then the
	 * bottom arc re-targeted to start at end and end at end - extent, the slice start. Both angles
	 * are truncated to whole degrees, and arc_bottom is changed in place.
	 */
	private IFChartGeneralPath whenInnerBack(IFChartArc2D arc_top, IFChartArc2D arc_bottom, double end){
		IFChartGeneralPath generalPath = new IFChartGeneralPath();
		generalPath.append(arc_top.getGeneralPath(), true);
		generalPath.lineTo((float)arc_bottom.getEndPoint().getX(), (float)arc_bottom.getEndPoint().getY());
		arc_bottom.setStart((int)end);
		arc_bottom.setEnd((int)(end - extent));
		generalPath.append(arc_bottom.getGeneralPath(), true);
		return generalPath;
	}
	
	/**
	 * Same midline quadrilateral as getBackInBottom, but joined with the slice's bottom arc from
	 * bottom() rather than the full top ellipse.
	 */
	private IFChartGeneralPath getFrontIntTop(IFEllipse top, IFEllipse bottom){
		IFChartGeneralPath between = new IFChartGeneralPath();
		between.moveTo(top.getX(), top.getCenterY());
		between.lineTo(top.getMaxX(), top.getCenterY());
		between.lineTo(bottom.getMaxX(), bottom.getCenterY());
		between.lineTo(bottom.getX(), bottom.getCenterY());
		between.closePath();
		between.append(bottom().getGeneralPath(), false);
		return between;
	}
	
	/**
	 * Visible front of the wall for a positive sweep. Front start with back end gives start to
	 * theta. Two front ends give the end-to-start strip, or, once the sweep reaches 180 + 2*theta
	 * and wraps through the back, the two front pieces on either side of it. Back start with front
	 * end gives 180 - theta to end. Two back ends give the whole front region only when the sweep
	 * covers 180 - 2*theta; otherwise the result is null.
	 */
	private IFChartGeneralPath initFrontSizeWhenExtentMoreThanZero(IFChartArc2D arc_top, IFChartArc2D arc_bottom, IFEllipse top, IFEllipse bottom, IFChartGeneralPath front){
		IFChartGeneralPath front_side = null;
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		double theta = getTheta();
		IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
		IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
		IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
		IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
				
		if(isAngleAtFront(start)){
			if(isAngleAtBack(end)){
				front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, theta, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(extent < 180 + 2 * theta)){
					IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, end, top_left, top_right, bottom_left, bottom_right);
					IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, start, theta, top_left, top_right, bottom_left, bottom_right);
					front_side = side1;
					front_side.append(side2, false);
				}else{
					front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, end, start, top_left, top_right, bottom_left, bottom_right);
				}
			}
		}else{
			if(isAngleAtFront(end)){
				front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, end, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(extent < 180 - 2 * theta)){
					front_side = front;
				}
			}
		}
		return front_side;
	}
	
	/**
	 * Negative-sweep version of the method above, with the boundary angles exchanged; for example,
	 * a front start with a back end gives 180 - theta to start. Two back ends give the whole front
	 * region only when extent <= -(180 - 2*theta).
	 */
	private IFChartGeneralPath initFrontSizeWhenExtentLessThanZero(IFChartArc2D arc_top , IFChartArc2D arc_bottom, IFEllipse top, IFEllipse bottom, IFChartGeneralPath front){
		IFChartGeneralPath front_side = null;
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		double theta = getTheta();
		IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
		IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
		IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
		IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
		
		if(isAngleAtFront(start)){
			if(isAngleAtBack(end)){
				front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, start, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(extent > -(180 + 2 * theta))){
					IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, 180 - theta, start, top_left, top_right, bottom_left, bottom_right);
					IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, end, theta, top_left, top_right, bottom_left, bottom_right);
					front_side = side1;
					front_side.append(side2, false);
				}else{
					front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, end, start, top_left, top_right, bottom_left, bottom_right);
				}
			}
		}else{
			if(isAngleAtFront(end)){
				front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, end, theta, top_left, top_right, bottom_left, bottom_right);
			}else{
				if(!(extent > -(180 - 2 * theta))){
					front_side = front;
				}
			}
		}
		
		return front_side;
	}
	
	/**
	 * An inner view has no front. A zero extent or a hidden front yields an empty path rather than
	 * null. Unlike back(), the arcs keep their center and the result is not clipped.
	 */
	public IFChartGeneralPath front(){
		IFChartGeneralPath front_side = null;
		
		if(isInner()){
			return new IFChartGeneralPath();
		}
		
		IFChartArc2D arc_top = top();
		arc_top.setUseCenter(true);
		IFChartArc2D arc_bottom = bottom();
		arc_bottom.setUseCenter(true);
		
		double extent = arc_top.getAngleExtent();
		
		IFEllipse top = getEllipseTop();
		IFEllipse bottom = getEllipseBottom();
		IFChartGeneralPath front = getFrontIntTop(top, bottom);
		
		if(extent < 0){
			front_side = initFrontSizeWhenExtentLessThanZero(arc_top, arc_bottom, top, bottom, front);
		}else if(extent > 0){
			front_side = initFrontSizeWhenExtentMoreThanZero(arc_top, arc_bottom, top, bottom, front);
		}
		
		if(front_side == null){
			front_side = new IFChartGeneralPath();
		}
		return front_side;
	}
	
	public IFChartArc2D top(){
		return getIFChartArc2D(0);
	}
	
	/**
	 * Flat face at the start angle: bottom center, bottom start point, top start point, top
	 * center, then closed. getEndSide traces the same shape at the end angle.
	 */
	public IFChartGeneralPath getStartSide(){
		IFChartArc2D top = top();
		IFChartArc2D bottom = bottom();
		IFChartGeneralPath startSide = new IFChartGeneralPath();
		startSide.moveTo((float)bottom.getCenterX(), (float)bottom.getCenterY());
		startSide.lineTo((float)bottom.getStartPoint().getX(), (float)bottom.getStartPoint().getY());
		startSide.lineTo((float)top.getStartPoint().getX(), (float)top.getStartPoint().getY());
		startSide.lineTo((float)top.getCenterX(), (float)top.getCenterY());
		startSide.closePath();
		return startSide;
	}
	
	public IFChartGeneralPath getEndSide(){
		IFChartArc2D top = top();
		IFChartArc2D bottom = bottom();
		IFChartGeneralPath endSide = new IFChartGeneralPath();
		endSide.moveTo((float)bottom.getCenterX(), (float)bottom.getCenterY());
		endSide.lineTo((float)bottom.getEndPoint().getX(), (float)bottom.getEndPoint().getY());
		endSide.lineTo((float)top.getEndPoint().getX(), (float)top.getEndPoint().getY());
		endSide.lineTo((float)top.getCenterX(), (float)top.getCenterY());
		endSide.closePath();
		return endSide;
	}
	
	/**
	 * Projects the slice arc at height start_y + depth, keeps its size and moves its frame by x
	 * and y, so top() at depth 0 and bottom() share one horizontal placement.
	 */
	private IFChartArc2D getIFChartArc2D(double depth){
		IFChartArc2D upper_IFChartArc2D = projection.projecteeArc(start_y + depth, R, start, extent);
		IFChartRect rect = upper_IFChartArc2D.getBounds2D();
		upper_IFChartArc2D.setFrame(rect.getX() + x, rect.getY() + y, rect.getWidth(), rect.getHeight());
		return upper_IFChartArc2D;
	}
	
	/**
	 * Outline of the slice: the front wall, then the top arc, then closed. When the front is
	 * empty, only the top arc contributes.
	 */
	public IFShape getShape(){
		IFChartGeneralPath generalPath = new IFChartGeneralPath();
		IFChartGeneralPath tmpPath = new IFChartGeneralPath();
		IFShape topShape = top();
		tmpPath.append(topShape, false);
		IFShape frontShape = front();
		if(frontShape != null){
			generalPath.append(frontShape, false);
		}
		generalPath.append(topShape, false);
		generalPath.closePath();
		return generalPath;
	}
	
	public void setProjection(IFProjection projection){
		this.projection = projection;
	}
	
	public IFProjection getProjection(){
		return this.projection;
	}
	
	public void setColorInfo(IFColorInfo colorInfo){
		this.colorInfo = colorInfo;
	}
	
	public IFColorInfo getColorInfo(){
		return this.colorInfo;
	}
	
	public void setX(double x){
		this.x = x;
	}
	
	public void setY(double y){
		this.y = y;
	}
	
	public void setStart(double start){
		this.start = start;
	}
	
	public void setExtent(double extend){
		this.extent = extend;
	}
	
	public double getExtent(){
		return extent;
	}
	
	/**
	 * Strip of the wall between angles from and to. At each angle, the line through the top-arc
	 * and bottom-arc points is extended to meet the top edge of the top ellipse (a, c) and the
	 * bottom edge of the bottom ellipse (b, d), and a-b-d-c is closed. If a line has no such
	 * crossing, for example at zero depth where the two arc points coincide, the strip is empty.
	 */
	private static IFChartGeneralPath getSideIFChartGeneralPath(IFChartArc2D arc_top, IFChartArc2D arc_bottom, double from, double to, IFPoint2D top_left, IFPoint2D top_right, IFPoint2D bottom_left, IFPoint2D bottom_right){
		IFPoint2D a = intersectsPoint(getArcPoint(arc_top, from), getArcPoint(arc_bottom, from), top_left, top_right);
		IFPoint2D b = intersectsPoint(getArcPoint(arc_top, from), getArcPoint(arc_bottom, from), bottom_left, bottom_right);
		IFPoint2D c = intersectsPoint(getArcPoint(arc_top, to), getArcPoint(arc_bottom, to), top_left, top_right);
		IFPoint2D d = intersectsPoint(getArcPoint(arc_top, to), getArcPoint(arc_bottom, to), bottom_left, bottom_right);
		
		if(a == null || b == null || c == null || d == null){
			return new IFChartGeneralPath();
		}
		
		IFChartGeneralPath generalPath = new IFChartGeneralPath();
		generalPath.moveTo((float)a.getX(), (float)a.getY());
		generalPath.lineTo((float)b.getX(), (float)b.getY());
		generalPath.lineTo((float)d.getX(), (float)d.getY());
		generalPath.lineTo((float)c.getX(), (float)c.getY());
		generalPath.closePath();
		
		return generalPath;
	}
	
	/**
	 * Intersects the infinite line through p1 and p2 with the one through p1_ and p2_ by Cramer's
	 * rule. alpha is the cross product of the two directions, and a_ and b are the lines' constant
	 * terms. Example: (0,0)-(0,10) against (-5,3)-(5,3) gives alpha -100, a_ -30 and b 0, hence
	 * the point (0, 3).
	 */
	private static IFPoint2D intersectsPoint(IFPoint2D p1, IFPoint2D p2, IFPoint2D p1_, IFPoint2D p2_) {  
		
        double alpha = (p2_.getY() - p1_.getY()) * (p2.getX() - p1.getX()) - (p2.getY() - p1.getY()) * (p2_.getX() - p1_.getX());  
        
        if(Math.abs(alpha) < LE){
        	return null;
        }
        
        double a_ = (p2_.getY() - p1_.getY()) * p1_.getX() - (p2_.getX() - p1_.getX()) * p1_.getY();
        double b = (p2.getY() - p1.getY()) * p1.getX() - (p2.getX() - p1.getX()) * p1.getY();
        
        
        double x = ((p2.getX() - p1.getX()) * a_ - (p2_.getX() - p1_.getX()) * b) / alpha;
        double y = ((p2.getY() - p1.getY()) * a_ - (p2_.getY() - p1_.getY()) * b) / alpha;
        
        return new IFPoint2D(x,y);
    }       

	/**
	 * True when cos(elevation) is at most sqrt(1 + a²) - a, with a = focus / 2R. Then back()
	 * returns the whole outline and front() is empty. Example: focus 240 and R 60 give a = 2 and a
	 * bound ≈ 0.236, so elevations from about 76 degrees qualify.
	 */
	private boolean isInner(){
		int elevation = projection.getElevation();
		int focus = projection.getFocus();
		
		double a = focus / (2 * (float)R);
		double b = Math.sqrt(1 + a * a) - a;
		
		return Math.cos(Math.toRadians(elevation)) <= b;
	}
	
	/**
	 * An angle is in front when its sine is below sin(theta); under getArcPoint's negated angle,
	 * that is the larger-y part of the ellipse. At elevation 0, theta is 0 and the front is the
	 * open range 180 to 360.
	 */
	private boolean isAngleAtFront(double angle){
		return Math.sin(Math.toRadians(angle)) < -get_sin_theta();
	}
	
	private boolean isAngleAtBack(double angle){
		return !isAngleAtFront(angle);
	}
	
	/**
	 * Computes R·sin²(elevation) / (cos(elevation)·focus), with elevation converted from degrees;
	 * it grows with R and elevation and shrinks as focus grows.
	 */
	private double get_sin_theta(){
		double elevation = Math.toRadians(this.projection.getElevation());
		int focus = this.projection.getFocus();
		return this.R * Math.pow(Math.sin(elevation), 2) / (Math.cos(elevation) * focus);
	}
	
	/**
	 * Finds the top arc's mid-angle, start + extent/2, locates that point on the ellipse framing
	 * the arc with getArcPoint's mapping, and returns the midpoint between it and centerPoint.
	 * Example: start 0 and extent 90 use 45 degrees.
	 */
	public IFPoint2D topCenterPoint(IFPoint2D centerPoint){
		IFChartArc2D topArc = top();
		double angle = Math.toRadians(-topArc.getAngleStart() - topArc.getAngleExtent() / 2);
		double x = topArc.getX() + (0.5 + Math.cos(angle) * HALF) * topArc.getWidth();
		double y = topArc.getY() + (0.5 + Math.sin(angle) * HALF) * topArc.getHeight();
		return new 	IFPoint2D((x + centerPoint.getX()) / 2, (y + centerPoint.getY()) / 2);
	}
	
	/**
	 * Maps an angle in degrees onto the ellipse inscribed in the arc's frame, negating it so that
	 * 0 lands at the right middle (x + w, y + h/2) and 90 at the top middle (x + w/2, y). Negative
	 * angles and angles past 360 work unchanged.
	 */
	public static IFPoint2D getArcPoint(IFChartArc2D arc, double angle){
		double x = arc.getX() + (0.5 + Math.cos(Math.toRadians(-angle)) / 2) * arc.getWidth();
		double y = arc.getY() + (0.5 + Math.sin(Math.toRadians(-angle)) / 2) * arc.getHeight();
		return new IFPoint2D(x, y);
	}
}
