package com.syrivel.domain.map.listener;

import android.content.Context;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;

/**
 * Saves and restores map state: the instance state (IBundle) and the objects kept across a
 * configuration change (IObjectBundle).
 */
public interface SaveRestoreStateListener extends EventListener {

    void onSave(IBundle outState);

    void onLoad(Context context, IBundle savedInstanceState);

    void onExpensiveObjectRestored(IObjectBundle retainedObject);

    void onExpensiveObjectSaved(IObjectBundle retainedObject);
}
