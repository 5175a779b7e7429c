// Stand-in for Google Fit's Subscription (not served by any registry); the app only declares a
// field of this type.
package com.google.android.gms.fitness.data;

public class Subscription {
}
