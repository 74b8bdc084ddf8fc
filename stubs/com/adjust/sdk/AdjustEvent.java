package com.adjust.sdk;

/** Stand-in for the Adjust SDK (attribution is not rebuilt): an event to track. */
public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
