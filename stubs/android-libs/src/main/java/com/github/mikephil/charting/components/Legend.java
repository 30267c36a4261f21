/*
 * Stand-in for com.github.mikephil.charting.components.Legend (not served by any registry): where
 * a chart draws the colour key of its slices.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART, LEFT_OF_CHART
    }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
