/*
 * An immutable pair of double coordinates, set only in the constructor.
 */
package net.solsaro.android.talos.dto;

/**
 * A point of the guidance graphs.
 */
public class Point {
    private double x;
    private double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
