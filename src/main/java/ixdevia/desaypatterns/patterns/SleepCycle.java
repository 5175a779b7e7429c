/*
 * Records a sleep cycle's start and its deep and light durations. The package-only constructor
 * sums the total once (90 + 150 = 240), so writing the public fields later does not update it.
 */
package ixdevia.desaypatterns.patterns;

public class SleepCycle {
    public long Start_Time = 0;
    public int Deep_Sleep_Long = 0;
    public int Light_Sleep_Long = 0;
    public int Sleep_Long = 0;

    SleepCycle(long starttime, int Deep_Sleep_2, int Light_Sleep_2) {
        Sleep_Long = Deep_Sleep_2 + Light_Sleep_2;
        Deep_Sleep_Long = Deep_Sleep_2;
        Light_Sleep_Long = Light_Sleep_2;
        Start_Time = starttime;
    }
}
