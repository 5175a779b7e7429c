// Stand-in for MPAndroidChart's Legend (not served by any registry); the stand-in charts draw no
// legend, so only the switch is kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
