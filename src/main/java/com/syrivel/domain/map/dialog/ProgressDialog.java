package com.syrivel.domain.map.dialog;

/**
 * A dialog shown while a task runs; the task's end dismisses it.
 */
public interface ProgressDialog extends Dialog {

    void dismiss();
}
