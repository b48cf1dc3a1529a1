/*
 * Variant of the web view screen that logs in first and sends the token.
 */
package com.syrivel.android.gui;

public class InternalWebViewActivityAuth extends InternalWebViewActivity {
    @Override
    public boolean authenticated() {
        return true;
    }
}
