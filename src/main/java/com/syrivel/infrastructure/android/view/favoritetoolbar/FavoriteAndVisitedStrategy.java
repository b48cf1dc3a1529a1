/*
 * Adds a visited flag to the favorite strategy for one target type. Reads go through
 * VisitedService. Writes and deletes go through UserDataProvider, and each one is reported to
 * StatisticSender from the current page. Entity ids arrive as strings and are parsed as ints, so a
 * non-numeric id throws NumberFormatException.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.Visited;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.VisitedService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class FavoriteAndVisitedStrategy extends AddTargetItemToFavoriteStrategy {

  private final TargetType targetType;

  public FavoriteAndVisitedStrategy(TargetType targetType) {
    super(targetType);
    this.targetType = targetType;
  }

  @Override
  public boolean isVisited(Context context, String entityId) {
    return VisitedService.isVisited(context, Integer.parseInt(entityId), targetType);
  }

  @Override
  public void setAsVisited(Context context, String entityId) {
    // The stored row carries the parsed id, this strategy's type and the fixed "regular" value.
    // The statistic is sent only after the insert call returns.
    UserDataProvider.insert(context, new Visited(Integer.parseInt(entityId), targetType,
        "regular"));

    StatisticSender.sendFromCurrentPage(context, EventStatType.VISITED,
        entityId);
  }

  @Override
  public void setAsUnvisited(Context context, String entityId) {
    // The delete is keyed by id, the lowercased type name and the two string arguments exactly as
    // passed.
    UserDataProvider.delete(context, Integer.valueOf(Integer.parseInt(entityId)),
        targetType.toString().toLowerCase(), "flag_ex",
        "visited");

    StatisticSender.sendFromCurrentPage(context, EventStatType.UNVISITED,
        entityId);
  }

  @Override
  public void shortList(Context context, String entityId) {

    // The early return keeps repeated calls from inserting a second row or sending a second
    // ADD_TO_SHORTLIST statistic.
    if (isShortlisted(context, entityId)) {
      return;
    }
    UserDataProvider.insert(context, new ShortList(Integer.parseInt(entityId), targetType,
        "regular"));

    StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST,
        targetType.toString(), entityId);
  }

  @Override
  public boolean canBeVisited() {
    // The parent type's answer is overridden, so every entity of this strategy supports the
    // visited button.
    return true;
  }

}
