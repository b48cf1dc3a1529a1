/*
 * Factory that gives every preference fragment passed in its own new PushPreferencesBuilder, so
 * each builder and the permission manager it creates belong to one fragment.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class PreferenceBuilderFactoryTask implements PreferenceBuilderFactory {

   @Override
   public PreferencesBuilder createPreferenceBuilder( PreferenceFragmentCompat preferenceFragment )
   {
      return new PushPreferencesBuilder( preferenceFragment );
   }

}
