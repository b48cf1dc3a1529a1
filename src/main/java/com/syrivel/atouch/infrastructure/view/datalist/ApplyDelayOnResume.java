package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * Whether a data list waits before refreshing itself when its page resumes.
 */
public enum ApplyDelayOnResume {
    YES,
    NO
}
