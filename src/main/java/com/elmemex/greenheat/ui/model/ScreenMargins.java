/*
 * Holds top, right, bottom and left margins, each starting at 7.
 */
package com.elmemex.greenheat.ui.model;

public class ScreenMargins {
    private final float defaultMargin = 7;
    public float top = defaultMargin;
    public float right = defaultMargin;
    public float bottom = defaultMargin;
    public float left = defaultMargin;

    /**
     * Only positive arguments replace a margin, and zero or negative ones keep the current value,
     * so on a fresh object init(20, 0, -3, 5) gives top 20, right 7, bottom 7 and left 5.
     */
    public void init(double top, double right, double bottom, double left) {
        if (top > 0) {
            this.top = (float) top;
        }

        if (right > 0) {
            this.right = (float) right;
        }

        if (bottom > 0) {
            this.bottom = (float) bottom;
        }

        if (left > 0) {
            this.left = (float) left;
        }
    }

    @Override
    public String toString() {
        return "ScreenMargins{" +
                "top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", left=" + left +
                '}';
    }
}
