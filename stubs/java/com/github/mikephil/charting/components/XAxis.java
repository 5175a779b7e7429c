// Stand-in for MPAndroidChart's XAxis (not served by any registry): the x labels, drawn at the
// top or the bottom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip = -1;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Labels drawn leave out this many between them; -1 leaves out as many as overlap. */
    public void setLabelsToSkip(int count) {
        labelsToSkip = count < 0 ? 0 : count;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    /** The stand-in keeps the first and last labels inside the chart always. */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
