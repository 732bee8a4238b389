/*
 * Draws a planned route and up to two joined marker segments over it from two JSON strings. The
 * mileage field holds the plan: a PlanData array of points with Coordinate_X, Coordinate_Y,
 * Coordinate_Z and Mileage, plus FrontLen and BackLen. lastData holds the readings J001, J411,
 * J421 and J431. onDraw scales and rotates the canvas so the first plan point sits at bottom
 * centre and the last at top centre, draws the route, then calls drawPlanTbms in that same frame.
 * drawPlanTbms uses getMileageIndex to find plan segments, getInnerPoint to place points beside
 * them and drawTbm to join them; parse failures leave parts undrawn.
 */
package net.solsaro.android.talos.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.dto.Point;
import net.solsaro.android.talos.dto.PointM;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidingGraph extends View {

    private final String lineColor = "#555555";
    private final String frontColor = "#9B0088";
    private final String backColor = "#168888";
    private String lastData;    //最新的数据
    /**
     * Holds the plan JSON rather than a single number; every draw parses it again.
     */
    private String mileage;
    private String guidingType;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuidingGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initial values come from the GuidingGraph XML attributes; recycle must come after the
        // reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GuidingGraph);
        lastData = a.getString(R.styleable.GuidingGraph_lastData);
        mileage = a.getString(R.styleable.GuidingGraph_mileage);
        guidingType = a.getString(R.styleable.GuidingGraph_guidingType);
        a.recycle();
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
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Any exception here, such as null mileage or a point without coordinates, falls into the
        // empty catch, leaving only what super drew.
        try {
            JSONObject jsonObject = new JSONObject(mileage);
            JSONArray jsonArray = jsonObject.getJSONArray("PlanData");

            // Fewer than two points, including an empty PlanData, shows the notice instead of the
            // route.
            if (jsonArray.length() >= 2) {  //至少两个点
                double x1 = jsonArray.getJSONObject(0).getDouble("Coordinate_X");
                double y1 = jsonArray.getJSONObject(0).getDouble("Coordinate_Y");
                double x2 = jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("Coordinate_X");
                double y2 = jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("Coordinate_Y");

                paint.setColor(Color.parseColor(lineColor));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);

                double distance = getDistance(x1, y1, x2, y2);
                // Pixels per plan unit, chosen so the straight first-to-last distance spans the
                // view height: height 800 and distance 400 give 2. Equal first and last points
                // make distance 0 and the scale infinite.
                float multiple = (float) getHeight() / (float) distance;
                // Y is negated to match screen axes, and getAngle plus 180 turns the first-to-last
                // direction upward. Example: last point due north of the first gives 180 and a
                // rotation of 360, so the route runs straight up; due east gives 90, rotated 270.
                float angle = 180 + (float) getAngle(x1, -y1, x2, -y2);
                canvas.save();
                // The first point maps to (0, 0) below, so moving the origin here puts it at
                // bottom centre.
                canvas.translate(getWidth() / 2, getHeight());
                canvas.rotate(angle);
                Path path = new Path();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Coordinates are taken relative to the first point, and Y is negated because
                    // canvas Y grows downward.
                    float x = (float) (jsonArray.getJSONObject(i).getDouble("Coordinate_X") - x1) * multiple;
                    float y = (float) (-jsonArray.getJSONObject(i).getDouble("Coordinate_Y") + y1) * multiple;
                    if (i == 0)
                        path.moveTo(x, y);
                    else
                        path.lineTo(x, y);
                    // Each point gets a tick width/40 pixels long (integer division, 27 for a
                    // 1080-wide view); after the canvas rotation this direction comes out
                    // horizontal, pointing right on screen.
                    float dx = (float) (getWidth() / 40 * Math.cos(angle * Math.PI / 180));
                    float dy = (float) (-getWidth() / 40 * Math.sin(angle * Math.PI / 180));
                    path.rLineTo(dx, dy);  //相对于当前点
                    // Moving back returns the pen to the plan point so the next lineTo continues
                    // the route from there, not from the tick end.
                    path.rMoveTo(-dx, -dy);
                    canvas.save();
                    paint.setTextSize(25);
                    canvas.rotate(-angle, x + dx * 2, y + dy * 2);
                    canvas.restore();
                }
                canvas.drawPath(path, paint);

                // Called before restore so the markers share the route's translation and rotation.
                drawPlanTbms(canvas);
                canvas.restore();

            } else {
                Paint p1 = new Paint();
                p1.setColor(Color.parseColor(lineColor));
                p1.setStyle(Paint.Style.STROKE);
                p1.setTextSize(40);
                // The notice is centred by subtracting half its measured width.
                canvas.drawText("尚未上传线路规划数据", getWidth() / 2 - p1.measureText("尚未上传线路规划数据") / 2, getHeight() / 2, p1);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the bearing of p2 from p1 in degrees, measured from +Y toward +X: 0 along +Y, 90
     * along +X, 180 along -Y and -90 along -X, with identical points giving 0. Otherwise
     * atan(dx/dy) lies between -90 and 90, and 180 is added when dy is negative: (0,0) to (1,1)
     * gives 45, and (0,0) to (1,-1) gives -45 + 180 = 135. (sin, cos) of the result is thus the
     * unit direction from p1 to p2.
     */
    private double getAngle(double x1, double y1, double x2, double y2) {
        if (x2 == x1) {
            if (y2 >= y1) {
                return 0;
            } else
                return 180;
        } else if (y2 == y1) {
            if (x2 > x1) {
                return 90;
            } else
                return -90;
        } else {
            double angle = 180 * Math.atan((x2 - x1) / (y2 - y1)) / Math.PI;
            if (y2 < y1) {
                angle = 180 + angle;
            }
            return angle;
        }
    }

    /**
     * 坐标计算两点距离
     *
     * @param x1 点1 x坐标
     * @param y1 点1 y坐标
     * @param x2 点2 x坐标
     * @param y2 点2 y坐标
     * @return 距离结果
     */
    private double getDistance(double x1, double y1, double x2, double y2) {
        double x = Math.abs(x1 - x2);
        double y = Math.abs(y1 - y2);
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }


    private int getPlanPointIndex(JSONArray array, double mileage) {
        int index = -1;

        try {
            if (array.length() > 1) {
                if (array.getJSONObject(array.length() - 1).getInt("Mileage") > array.getJSONObject(0).getInt("Mileage")) {
                    for (int i = 0; i < array.length(); i++) {
                        if (i < array.length() - 1) {
                            if (array.getJSONObject(i).getInt("Mileage") <= mileage && array.getJSONObject(i + 1).getInt("Mileage") >= mileage) {
                                index = i;
                            }
                        } else {
                            if (index < 0) {
                                if (mileage >= array.getJSONObject(i).getInt("Mileage")) {
                                    index = i;
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        if (i < array.length() - 1) {
                            if (array.getJSONObject(i).getInt("Mileage") >= mileage && array.getJSONObject(i + 1).getInt("Mileage") <= mileage) {
                                index = i;
                            }
                        } else {
                            if (index < 0) {
                                if (mileage >= array.getJSONObject(i).getInt("Mileage")) {
                                    index = i;
                                }
                            }
                        }
                    }
                }
            } else if (array.length() == 1) {
                index = 0;
            }
        } catch (Exception e) {
        }
        return index;
    }

    /**
     * Interpolates the spot at the given mileage on the plan segment between points
     * PlanPointIndex-1 and PlanPointIndex, then shifts it sideways. Index 0 is raised to 1 so the
     * previous point exists; an index past the end or a missing key returns null.
     */
    private Point getInnerPoint(int PlanPointIndex, double mileage, double length, double multiple, boolean useXY) {//useXY为true时取平面坐标X/Y，否则取里程与Z坐标
        //指定位置的点
        if (PlanPointIndex == 0) PlanPointIndex = 1;
        try {
            JSONObject planObj = new JSONObject(this.mileage);
            JSONArray jsonArray = planObj.getJSONArray("PlanData");
            double x1 = useXY ? jsonArray.getJSONObject(PlanPointIndex).getDouble("Coordinate_X") : jsonArray.getJSONObject(PlanPointIndex).getDouble("Mileage");
            double y1 = useXY ? jsonArray.getJSONObject(PlanPointIndex).getDouble("Coordinate_Y") : jsonArray.getJSONObject(PlanPointIndex).getDouble("Coordinate_Z");
            double m1 = jsonArray.getJSONObject(PlanPointIndex).getDouble("Mileage");
            double x2 = useXY ? jsonArray.getJSONObject(PlanPointIndex - 1).getDouble("Coordinate_X") : jsonArray.getJSONObject(PlanPointIndex - 1).getDouble("Mileage");
            double y2 = useXY ? jsonArray.getJSONObject(PlanPointIndex - 1).getDouble("Coordinate_Y") : jsonArray.getJSONObject(PlanPointIndex - 1).getDouble("Coordinate_Z");
            double m2 = jsonArray.getJSONObject(PlanPointIndex - 1).getDouble("Mileage");
            // Fraction of the way along the segment: m2 = 100, m1 = 200 and mileage 150 give 0.5,
            // the midpoint. Values outside the segment extrapolate, and m1 == m2 yields an
            // infinite or NaN fraction rather than an exception.
            double dix = (mileage - m2) / (m1 - m2);

            //设计交点
            double dx = x2 + (x1 - x2) * dix;
            double dy = y2 + (y1 - y2) * dix;
            //计算修正后的点
            double angle = getAngle(x2, y2, x1, y1);

            // length is divided by the pixel scale to get plan units: length 20 with multiple 2
            // shifts 10 units.
            double distance = length / multiple;
            // In the mileage/Z mode the side flips when mileage rises from point index-1 to index.
            if (!useXY && m2 < m1) {
                distance = -distance;
            }
            double sjX, sjY;
            // getAngle's direction is (sin, cos), so (cos, -sin) is perpendicular to the segment,
            // on its right side when Y points up; a negative length shifts to the left.
            sjX = dx + distance * Math.cos(angle * Math.PI / 180);
            sjY = dy - distance * Math.sin(angle * Math.PI / 180);
            return new Point(sjX, sjY);

        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Looks up J001 as currentMileage, then steps FrontLen and then BackLen from it. The step is
     * added when currentMileage is before the first point's Mileage and subtracted otherwise.
     * Returns null on any parse error.
     */
    private PointM getMileageIndex() {
        //公里数有对应线路的索引位置
        PointM p = null;
        //刀盘中心点和前护盾中心点 公里里程索引位置 （1，2，3位置），及具体所处的公里数
        try {
            // The indices and mileages found here feed getInnerPoint; a missing key or unparsable
            // string returns null.
            JSONObject planObj = new JSONObject(mileage);
            JSONArray jsonArray = planObj.getJSONArray("PlanData");
            JSONObject lastDataObj = new JSONObject(lastData);
            int i1 = 0, i2 = 0, i3 = 0;
            double currentMileage = lastDataObj.getDouble("J001");     //当前tbm在线路的位置M,M1,M2
            double searchMileage2 = 0;
            double searchMileage3 = 0;
            boolean isFront = currentMileage < jsonArray.getJSONObject(0).getDouble("Mileage");   //true:当前里程小于线路起点里程
            //刀盘距离轨道上公里数
            if (isFront) {
                searchMileage2 = currentMileage + planObj.getDouble("FrontLen");
                searchMileage3 = searchMileage2 + planObj.getDouble("BackLen");
            } else {
                searchMileage2 = currentMileage - planObj.getDouble("FrontLen");
                searchMileage3 = searchMileage2 - planObj.getDouble("BackLen");
            }
            // Each index takes the first point whose Mileage the target has reached in the route's
            // direction. With mileages 100, 200, 300, J001 250, FrontLen 30 and BackLen 40, the
            // targets 250, 220 and 180 give i1 = 2, i2 = 2, i3 = 1. Zero marks an unset index, so
            // a target never reached stays 0, which getInnerPoint turns into 1.
            for (int j = 0; j < jsonArray.length(); j++) {
                double m = jsonArray.getJSONObject(j).getDouble("Mileage");
                if (isFront) {
                    if (currentMileage >= m && i1 == 0) i1 = j;
                    if (searchMileage2 >= m && i2 == 0) i2 = j;
                    if (searchMileage3 >= m && i3 == 0) i3 = j;
                } else {
                    if (currentMileage <= m && i1 == 0) i1 = j;
                    if (searchMileage2 <= m && i2 == 0) i2 = j;
                    if (searchMileage3 <= m && i3 == 0) i3 = j;
                }
            }
            p = new PointM(i1, i2, i3, currentMileage, searchMileage2, searchMileage3);
        } catch (Exception ex) {
        }
        return p;
    }


    /**
     * 绘制tbm图形
     */
    private void drawTbm(Point p1, Point p2, double cx, double cy, double multiple, Canvas canvas, String color, boolean withArrowHead) {
        // Both plan points are converted into the route's drawing frame using the same offset from
        // (cx, cy), scale and Y flip as onDraw, so the segment lines up with the drawn route.
        Paint p = new Paint();
        p.setColor(Color.parseColor(color));
        p.setStrokeWidth(10);
        p.setStyle(Paint.Style.STROKE);
        //坐标有放大
        double x1 = (p1.getX() - cx) * multiple;
        double y1 = (cy - p1.getY()) * multiple;
        double x2 = (p2.getX() - cx) * multiple;
        double y2 = (cy - p2.getY()) * multiple;

        Path path = new Path();
        path.moveTo((float) x1, (float) y1);
        if (withArrowHead) {
            // Direction from p1 to p2; the two 20-pixel barbs lie 15 degrees either side of it and
            // start at p1, so the head sits at p1 and opens toward p2.
            double angle = getAngle(x1, y1, x2, y2) ;
            int len = 20; //箭头长度
            int bjAngle = 15;  //箭头角度
            double jtx1, jty1, jtx2, jty2;
            jtx1 = len * Math.sin((angle + bjAngle) * Math.PI / 180);  //交点加上偏移的箭头位置 x
            jty1 = len * Math.cos((angle + bjAngle) * Math.PI / 180);  //交点加上偏移的箭头位置 y
            jtx2 = len * Math.sin((angle - bjAngle) * Math.PI / 180);
            jty2 = len * Math.cos((angle - bjAngle) * Math.PI / 180);
            path.rLineTo((float) jtx1, (float) jty1);
            // rMoveTo returns the pen to p1 after each barb, so the shaft below starts there.
            path.rMoveTo((float) -jtx1, (float) -jty1);
            path.rLineTo((float) jtx2, (float) jty2);
            path.rMoveTo((float) -jtx2, (float) -jty2);
        }

        path.lineTo((float) x2, (float) y2);
        canvas.drawPath(path, p);
    }

    /**
     * Rebuilds the first point and scale exactly as onDraw does, because drawTbm needs them as its
     * frame origin and multiplier.
     */
    private void drawPlanTbms(Canvas canvas) {
        try {
            JSONArray jsonArray = new JSONObject(mileage).getJSONArray("PlanData");
            JSONObject lastDataObj = new JSONObject(lastData);

            if (jsonArray.length() == 0) {
                return;
            }

            double x1 = jsonArray.getJSONObject(0).getDouble("Coordinate_X");
            double y1 = jsonArray.getJSONObject(0).getDouble("Coordinate_Y");
            double x2 = jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("Coordinate_X");
            double y2 = jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("Coordinate_Y");

            double distance = getDistance(x1, y1, x2, y2);
            float multiple = (float) getHeight() / (float) distance;

            double angle = getAngle(x1, -y1, x2, -y2);

            // pM is null when getMileageIndex fails; the pM getters below then throw, and the
            // outer catch skips all markers.
            PointM pM = getMileageIndex();   //公里数有对应线路的索引位置

            Point p1 = null, p2 = null, p3 = null;

            // getString throws when a key is absent, ending the whole method; an empty value skips
            // only that point. p1 sits at J001's mileage offset by J411, p2 at the FrontLen target
            // offset by J421, and p3 at the BackLen target offset by J431.
            if (lastDataObj.getString("J411").length() > 0) {
                p1 = getInnerPoint(pM.getI1(), pM.getM1(), lastDataObj.getDouble("J411"), multiple, true); //刀盘设计点
            }
            if (lastDataObj.getString("J421").length() > 0) {
                p2 = getInnerPoint(pM.getI2(), pM.getM2(), lastDataObj.getDouble("J421"), multiple, true);//前护盾设计点
            }
            if (lastDataObj.getString("J431").length() > 0) {
                p3 = getInnerPoint(pM.getI3(), pM.getM3(), lastDataObj.getDouble("J431"), multiple, true);//后护盾设计点
            }

            // The front segment needs p1 and p2; the back segment needs p2 and p3.
            if (p2 != null) {
                // The front segment uses frontColor and the back segment uses backColor, each with
                // its arrowhead at its first point.
                if (p1 != null)
                    drawTbm(p1, p2, x1, y1, multiple, canvas, frontColor, true);
                if (p3 != null)
                    drawTbm(p2, p3, x1, y1, multiple, canvas, backColor, true);   //后护盾连接线
            }

        } catch (Exception ex) {
        }
    }

}
