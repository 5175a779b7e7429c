// Stand-in for Firebase JobDispatcher's JobParameters (not served by any registry): the job a
// JobService is asked to run.
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
