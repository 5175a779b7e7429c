// Stand-in for Firebase JobDispatcher's GooglePlayDriver (not served by any registry): runs a job
// at once by starting its JobService with the job's tag.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    void schedule(Job job) {
        context.startService(new Intent(context, job.service).putExtra(JobService.EXTRA_TAG, job.getTag()));
    }
}
