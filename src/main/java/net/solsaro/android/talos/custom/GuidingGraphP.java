/*
 * Draws a side profile of a planned route and the machine segments placed on it, parsing two JSON
 * strings on every draw. onDraw reads the PlanData array in mileage and plots mileage across the
 * width against elevation, then calls drawProfileTbms to place up to three points from lastData.
 * getMileageIndex finds the plan segment holding each point, getInnerPoint interpolates inside
 * that segment and offsets the point across it, and drawTbm strokes each pair with an arrowhead.
 * setMileage and setLastData must both hold parseable JSON before the machine segments can appear.
 */
package net.solsaro.android.talos.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import net.solsaro.android.talos.dto.Point;
import net.solsaro.android.talos.dto.PointM;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidingGraphP extends View {
    /**
     * lineColor is used for the profile line and the no-data message; frontColor and backColor are
     * used for the segments drawn from point 1 to 2 and from point 2 to 3.
     */
    private final String lineColor = "#555555";
    private final String frontColor = "#9B0088";
    private final String backColor = "#168888";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both strings are stored as given and re-parsed on each draw; the setters only store them and
     * do not request a redraw.
     */
    private String lastData;
    private String mileage;

    public GuidingGraphP(Context context, AttributeSet set) {
        super(context, set);
    }

    public String getLastData() {
        return lastData;
    }

    public void setLastData(String lastData) {
        this.lastData = lastData;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        super.onDraw(viewCanvas);
        try {
            // Any exception thrown here ends this draw with nothing more drawn, so the view stays
            // blank until mileage holds JSON with a PlanData array.
            JSONObject planData = new JSONObject(mileage);
            JSONArray planDataArray = planData.getJSONArray("PlanData");
            // A profile needs at least two plan points to give a mileage span; with zero or one,
            // the centred message below is drawn instead.
            if (planDataArray.length() > 1) {
                double stdMileage = planDataArray.getJSONObject(0).getDouble("Mileage");
                double stdElev = planDataArray.getJSONObject(0).getDouble("Coordinate_Z");
                double endMileage = planDataArray.getJSONObject(planDataArray.length() - 1).getDouble("Mileage");
                planDataArray.getJSONObject(planDataArray.length() - 1).getDouble("Coordinate_Z");
                paint.setColor(Color.parseColor(lineColor));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                // Pixels per mileage unit fit the whole span into the width, e.g. width 1000 and
                // mileages 100 to 600 give 2, so mileage 350 lands at x 500.
                double scale = (double) getWidth() / Math.abs(endMileage - stdMileage);
                viewCanvas.save();
                // Moving the origin to mid-height puts the first plan point on the centre line;
                // the profile and the machine segments drawn later share this origin.
                viewCanvas.translate(0, getHeight() / 2);
                Path myPath = new Path();
                for (int i = 0; i < planDataArray.length(); ++i) {
                    double px = Math.abs((planDataArray.getJSONObject(i).getDouble("Mileage") - stdMileage) * scale);
                    // Elevation is scaled by 20 px per unit and inverted, so a point 1 unit above
                    // the first one is drawn 20 px higher.
                    double py = (stdElev - planDataArray.getJSONObject(i).getDouble("Coordinate_Z")) * 20;
                    if (i == 0) {
                        myPath.moveTo((float) px, (float) py);
                    } else {
                        myPath.lineTo((float) px, (float) py);
                    }
                    // Each plan point gets a 20 px upward tick, and the pen moves back down so the
                    // next lineTo starts from the point itself.
                    myPath.rLineTo(0, -20);
                    myPath.rMoveTo(0, +20);
                    viewCanvas.save();
                    paint.setTextSize(25);
                    viewCanvas.rotate(-90, (float) px, (float) (py - 30));
                    viewCanvas.restore();
                }
                viewCanvas.drawPath(myPath, paint);
                //绘制隧道机
                drawProfileTbms(viewCanvas);
                // The restore comes after drawProfileTbms so the machine segments use the same
                // translated origin as the profile.
                viewCanvas.restore();
            } else {
                Paint p = new Paint();
                p.setColor(Color.parseColor(lineColor));
                p.setStyle(Paint.Style.STROKE);
                p.setTextSize(40);
                // The text is centred horizontally by subtracting half its measured width from the
                // view's mid-x.
                viewCanvas.drawText("尚未上传线路规划数据", getWidth() / 2 - p.measureText("尚未上传线路规划数据") / 2, getHeight() / 2, p);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the direction from point 1 to point 2 in degrees, measured from +y toward +x:
     * (0,0)->(1,1) gives 45, (0,0)->(1,0) gives 90, and (0,0)->(1,-1) gives -45+180 = 135.
     */
    private double getAngle(double x1, double y1, double x2, double y2) {
        if (x2 == x1) {
            if (y2 >= y1) {
                return 0;
            }else {
                return 180;
            }
        }else if (y2 == y1) {
            if (x2 > x1) {
                return 90;
            }else {
                return -90;
            }
        }else {
            if(y2 < y1){
                return Math.atan((x2-x1)/(y2-y1))*180/Math.PI+180;
            } else {
                return Math.atan((x2-x1)/(y2-y1))*180/Math.PI;
            }
        }
    }

    /**
     * Straight-line distance between the two points.
     */
    private double getDistance(double x1, double y1, double x2, double y2) {
        double xDist = Math.abs(x1 - x2);
        double yDist = Math.abs(y1 - y2);
        return Math.sqrt(Math.pow(xDist, 2) + Math.pow(yDist, 2));
    }

    /**
     * Returns quietly when either string fails to parse or the plan is empty; only points whose
     * lastData key is non-empty are computed.
     */
    private void drawProfileTbms(Canvas viewCanvas) {
        try {
            JSONObject planData = new JSONObject(mileage);
            JSONArray planDataArray = planData.getJSONArray("PlanData");
            JSONObject lastDataObj = new JSONObject(lastData);
            if (planDataArray.length() == 0) {
                return;
            }
            double stdMileage = planDataArray.getJSONObject(0).getDouble("Mileage");
            double stdElev = planDataArray.getJSONObject(0).getDouble("Coordinate_Z");
            double endMileage = planDataArray.getJSONObject(planDataArray.length() - 1).getDouble("Mileage");
            planDataArray.getJSONObject(planDataArray.length() - 1).getDouble("Coordinate_Z");
            double scale = (double) getWidth() / Math.abs(endMileage - stdMileage);
            PointM pointM = getMileageIndex();
            Point tbm1Point = null, tbm2Point = null, tbm3Point = null;
            // An empty string for a key skips that point. The offsets lie across the line, in
            // elevation, so they are scaled by the profile's 20 px per unit.
            if (lastDataObj.getString("J412").length() > 0) {
                tbm1Point = getInnerPoint(pointM.getI1(), pointM.getM1(), lastDataObj.getDouble("J412"), 20, false);
            }
            if (lastDataObj.getString("J422").length() > 0) {
                tbm2Point = getInnerPoint(pointM.getI2(), pointM.getM2(), lastDataObj.getDouble("J422"), 20, false);
            }
            if (lastDataObj.getString("J432").length() > 0) {
                tbm3Point = getInnerPoint(pointM.getI3(), pointM.getM3(), lastDataObj.getDouble("J432"), 20, false);
            }
            // The front segment needs both of the first two points; the back segment starts at
            // point 2.
            if (tbm1Point != null && tbm2Point != null) {
                drawTbm(tbm1Point, tbm2Point, stdMileage, stdElev, scale, viewCanvas, frontColor, true);
            }
            if (tbm3Point != null) {
                drawTbm(tbm2Point, tbm3Point, stdMileage, stdElev, scale, viewCanvas, backColor, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The points are in mileage and elevation units and are mapped with the same scale and 20 px
     * per elevation unit as the profile.
     */
    private void drawTbm(Point pointA, Point pointB, double stdMileage, double stdElev, double scale, Canvas canvas, String color, boolean withArrowHead) {
        double arrowDegree=15;
        double arrowEdge=20.0;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        double px1 = (pointA.getX() - stdMileage) * scale;
        double py1 = (stdElev - pointA.getY()) * 20;
        double px2 = (pointB.getX() - stdMileage) * scale;
        double py2 = (stdElev - pointB.getY()) * 20;
        // When A's mileage is below B's, both x values are negated, mirroring the segment about x
        // = 0.
        if (pointA.getX() < pointB.getX()) {
            px1 = -px1;
            px2 = -px2;
        }
        Path path = new Path();
        path.moveTo((float) px1, (float) py1);
        if (withArrowHead) {
            double angle = getAngle(px1, py1, px2, py2);
            // Sine gives x and cosine gives y because getAngle measures from +y; the two 20 px
            // strokes lie 15 degrees on either side of the direction toward B, so the arrow tip
            // sits at A.
            double x1 = arrowEdge * Math.sin((angle + arrowDegree) * Math.PI / 180);
            double y1 = arrowEdge * Math.cos((angle + arrowDegree) * Math.PI / 180);
            double x2 = arrowEdge * Math.sin((angle - arrowDegree) * Math.PI / 180);
            double y2 = arrowEdge * Math.cos((angle - arrowDegree) * Math.PI / 180);
            path.rLineTo((float) x1, (float) y1);
            // Each stroke is undone with a relative move so the pen is back at A before the main
            // line is drawn to B.
            path.rMoveTo((float) -x1, (float) -y1);
            path.rLineTo((float) x2, (float) y2);
            path.rMoveTo((float) -x2, (float) -y2);
        }
        path.lineTo((float) px2, (float) py2);
        canvas.drawPath(path, paint);
    }

    /**
     * 获取刀盘中心所在的里程与管片i的对应关系
     * I1->TBM1,I2->TBM2,I3->TBM3
     */
    private PointM getMileageIndex() {
        // Returns null if either string fails to parse or a key is missing.
        try {
            JSONObject planData = new JSONObject(mileage);
            JSONArray planDataArray = planData.getJSONArray("PlanData");
            JSONObject lastDataObj = new JSONObject(lastData);
            double currentMileage = lastDataObj.getDouble("J001");//当前里程
            // When the current mileage lies below the first plan point, the two other positions
            // are found by adding FrontLen and BackLen; otherwise they are found by subtracting
            // them.
            boolean isAdd = currentMileage < planDataArray.getJSONObject(0).getDouble("Mileage");
            double searchMileage2;
            double searchMileage3;
            if (isAdd) {
                searchMileage2 = planData.getDouble("FrontLen") + currentMileage;
                searchMileage3 = planData.getDouble("BackLen") + searchMileage2;
            } else {
                // E.g. current 500 with FrontLen 10 and BackLen 8 gives 490 and 482.
                searchMileage2 = currentMileage - planData.getDouble("FrontLen");
                searchMileage3 = searchMileage2 - planData.getDouble("BackLen");
            }
            int i1 = 0;
            int i2 = 0;
            int i3 = 0;
            // Each index is the first plan point at or beyond its mileage in the search direction,
            // so points i-1 and i bracket it. A match at index 0 leaves the value at 0, so a later
            // match can still replace it; with no match it stays 0.
            for (int i = 0; i < planDataArray.length(); ++i) {
                double cMileage = planDataArray.getJSONObject(i).getDouble("Mileage");
                if (isAdd) {
                    if (currentMileage >= cMileage && i1 == 0) {
                        i1 = i;
                    }
                    if (searchMileage2 >= cMileage && i2 == 0) {
                        i2 = i;
                    }
                    if (searchMileage3 >= cMileage && i3 == 0) {
                        i3 = i;
                    }
                } else {
                    if (currentMileage <= cMileage && i1 == 0) {
                        i1 = i;
                    }
                    if (searchMileage2 <= cMileage && i2 == 0) {
                        i2 = i;
                    }
                    if (searchMileage3 <= cMileage && i3 == 0) {
                        i3 = i;
                    }
                }
            }
            //计算当前轨迹组在规划组中的位置
            return new PointM(i1, i2, i3, currentMileage, searchMileage2, searchMileage3);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 在第 i-1 与第 i 个规划点之间按里程插值，并沿线路方向偏移 extDist / scale。
     * useXY 为 true 时使用平面坐标 X/Y，否则使用里程与高程。
     */
    private Point getInnerPoint(int i, double mileage, double extDist, double scale, boolean useXY) {
        // Index 0 is raised to 1 so that a segment from i-1 to i always exists.
        if (i == 0) {
            i = 1;
        }
        try {
            JSONObject planData = new JSONObject(this.mileage);
            JSONArray planDataArray = planData.getJSONArray("PlanData");
            double xm2 = (useXY ? planDataArray.getJSONObject(i).getDouble("Coordinate_X") : planDataArray.getJSONObject(i).getDouble("Mileage"));
            double ym2 = (useXY ? planDataArray.getJSONObject(i).getDouble("Coordinate_Y") : planDataArray.getJSONObject(i).getDouble("Coordinate_Z"));
            // Interpolation is always by mileage, even when useXY selects X/Y.
            double mileageZ = planDataArray.getJSONObject(i).getDouble("Mileage");
            double xm1 = (useXY ? planDataArray.getJSONObject(i - 1).getDouble("Coordinate_X") : planDataArray.getJSONObject(i - 1).getDouble("Mileage"));
            double ym1 = (useXY ? planDataArray.getJSONObject(i - 1).getDouble("Coordinate_Y") : planDataArray.getJSONObject(i - 1).getDouble("Coordinate_Z"));
            double mileageD = planDataArray.getJSONObject(i - 1).getDouble("Mileage");
            // The fraction of the way along the segment, e.g. mileages 100 and 110 with mileage
            // 104 give 0.4; the same fraction is applied to both coordinates.
            double dMile = (mileage - mileageD) / (mileageZ - mileageD);
            double xm = xm1 + (xm2 - xm1) * dMile;
            double ym = ym1 + (ym2 - ym1) * dMile;
            double xflag = 1;
            double yflag = -1;
            double angle = getAngle(xm1, ym1, xm2, ym2);
            // With the scale of 20 passed by drawProfileTbms, an offset of 2 becomes 0.1 elevation
            // units, which drawTbm turns back into 2 px.
            extDist /= scale;
            if (!useXY) {
                // In mileage and elevation mode the offset's sign flips when mileage increases
                // along the segment, e.g. a flat segment with rising mileage moves the point up by
                // the offset.
                if (mileageD < mileageZ) {
                    extDist = -extDist;
                }
            }
            // The vector (cos, -sin) is perpendicular to the segment's (sin, cos) direction from
            // getAngle, so the point is moved across the segment rather than along it.
            double xmx = xm + xflag * extDist * Math.cos(angle * Math.PI / 180);
            double ymy = ym + yflag * extDist * Math.sin(angle * Math.PI / 180);
            return new Point(xmx, ymy);
        } catch (Exception e) {
            return null;
        }
    }
}
