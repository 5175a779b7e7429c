package com.example.OTAManager;

/**
 * What OTAManager reports while it updates a device: start, text for the log, progress in percent,
 * errors with their code, the end, and its OTA_EVENT_* events.
 */
public interface OTAManagerCallbacks {
    void onOTAManagerStarted();

    void onOTAManagerInform(String info);

    void onOTAManagerMessage(String message);

    void onOTAManagerProgress(int progress);

    void onOTAManagerError(String message, int errorCode);

    void onOTAManagerFinished();

    void onOTAManagerEvent(int event);
}
