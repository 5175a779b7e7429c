/*
 * This job does no work: returning false from onStartJob ends it at once, and returning false from
 * onStopJob skips rescheduling.
 */
package com.ixdevia.base.framework.fcm

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class FCMJobService : JobService() {
    override fun onStartJob(job: JobParameters?): Boolean {
        return false
    }

    override fun onStopJob(job: JobParameters?): Boolean {
        return false
    }
}
