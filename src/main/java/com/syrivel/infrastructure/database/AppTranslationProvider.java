/*
 * Resolves a translated string for a lookup value, first from an in-memory map, then through a SQL
 * query built from a string resource, and finally from ResourceUtils using the separate key. Only
 * non-empty query results are cached, so fallback answers are looked up again on every call. The
 * single instance registers on the event bus when first created, and each sync-finished event
 * empties the cache.
 */
package com.syrivel.infrastructure.database;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class AppTranslationProvider {
  private static AppTranslationProvider instance;
  private Map<String, String> cache = new HashMap<>();

  private AppTranslationProvider(){
  }

  private static AppTranslationProvider getInstance() {
    if (instance == null) {
      instance = new AppTranslationProvider();
      BaseEventBus.register(instance);
    }
    return instance;
  }

  public static String getString(Context context, String lookup, String key){
    return getInstance().getCachedString(context, lookup, key);
  }

  private String getCachedString(Context context, String lookup, String key){
    if (cache.containsKey(lookup)){
      return cache.get(lookup);
    }
    // The query only receives the lookup value, bound to ":lookup"; the key is used solely for the
    // fallback below.
    String localized = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_app_translation).addStringParam(":lookup", lookup).execForString();
    if (StringUtils.isNotNullAndNotEmpty(localized)){
      cache.put(lookup, localized);
      return localized;
    }
    return ResourceUtils.INSTANCE.getLocalizedString(key);
  }

  @Subscribe
  public void OnSyncFinishedEvent(OnSyncFinishedEvent event) {
    cache.clear();
  }
}
