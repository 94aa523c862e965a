package com.seldanix.bubble;

/**
 * A board cell: x is the row, y the column. Equal by value, so lists of cells can be searched.
 */
public class MyPoint {
    public int x;
    public int y;

    public MyPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyPoint)) return false;
        MyPoint p = (MyPoint) o;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
