/*
 * Draws a filled circle whose diameter is the view's width, with an optional line of white bold
 * text centred on it; colour and text come only from the setters.
 */
package net.solsaro.android.talos.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class DataMonitorCircle extends View {

    private String fillColor = "#FFFFFF";
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataMonitorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle's centre is (r, r), so the circle fits only when the view is at least as tall
        // as it is wide.
        int circleRadius = getWidth() / 2;

        paint.setStyle(Paint.Style.FILL);  //设置填满
        paint.setAntiAlias(true);    //设置画笔抗锯齿
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // setFillColor needs a value such as "#FF0000".
        paint.setColor(Color.parseColor(getFillColor()));     //设置画笔颜色
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);   //画圆

        // Empty text draws only the circle; null text throws NullPointerException here.
        if (text.length() > 0) {
            paint.setStrokeWidth(0); // 设置描边宽度
            paint.setColor(Color.WHITE);
            paint.setTextSize(25);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            float width = paint.measureText(text);
            // Width 100 gives r = 50; the text moves left by half its measured width and its
            // baseline sits at 50 + 12.5 - 5 = 57.5.
            canvas.drawText(text, circleRadius - width / 2, circleRadius + paint.getTextSize() / 2 - 5, paint);
        }

    }



    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
