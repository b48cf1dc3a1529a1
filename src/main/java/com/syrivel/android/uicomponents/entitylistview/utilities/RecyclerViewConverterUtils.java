package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.filter.ListFilter;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.hereandnow.HereAndNowQueryUtil;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.NearMeRangeResolver;
import com.syrivel.suggestion.map.MapConverter;
import com.syrivel.suggestion.map.MapConvertionRatio;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Builds the SQL for an entity list from its XML node. It fills tokens, adds sort fields, filters
 * and page limits, then turns each cursor row into an entity through a constructor that takes a
 * Cursor.
 */
public class RecyclerViewConverterUtils {

    /**
     * Constant to define a page size of items to display.
     */
    public static final int PAGE_SIZE = 50;

    /**
     * Token to define the current UTC offset of the show.
     */
    public static final String SHOW_UTC_OFFSET_TOKEN = ":editionUTCOffset";

    /**
     * Default header type.
     */
    private static final String DEFAULT_HEADER_TYPE = "alpha";

    /**
     * Token replaced by the logged user id.
     */
    private static final String USER_TOKEN = ":user";

    /**
     * Type of header for the section.
     */
    private String typeOfHeader;

    /**
     * Launcher application context.
     */
    private Context context;

    /**
     * Original XML node for the view description.
     */
    private XMLNode node;

    /**
     * Last bad query done.
     */
    private String lastBadQuery = "";

    /**
     * Returns the given type of header.
     *
     * @param typeOfHeader Type of header.
     * @return Type of header.
     */
    private String getTypeOfHeader(String typeOfHeader) {
        return typeOfHeader;
    }

    /**
     * Constructor for the class.
     *
     * @param context Application context.
     * @param node    XML node to use.
     */
    public RecyclerViewConverterUtils(Context context, XMLNode node) {
        // The header type starts as "alpha", so isHeaderOnlyFirstLetter is true unless the group
        // has a "type" attribute naming another header type.
        typeOfHeader = DEFAULT_HEADER_TYPE;
        this.context = context;
        this.node = node;
    }

    /**
     * Method used to get a display query from a XML node.
     *
     * @param node XML node to analyse.
     * @return Displayable query.
     */
    private String getQueryFromXmlNode(XMLNode node) {
        String query = getQuery(getSQLRequest(node));
        XMLNode group = getGroup(node);
        setTypeOfHeader(group.getAttribute("type"));
        List<XMLNode> xmlNodeSortList = group.getChildNodesByTag("sort");

        // The words after the last "order by" are matched case-insensitively, so "SELECT a FROM t
        // ORDER BY name ASC" gives "name" and "ASC". With no ORDER BY, lastIndexOf gives -1, so
        // the text starts at index 8 of the whole query.
        String queryFromOrderBy = query.substring(query.toLowerCase().lastIndexOf("order by ") + "order by ".length());
        String[] ordersAlreadyImplemented = StringUtils.split(queryFromOrderBy, " ");

        // A separator is only added when the group has sort nodes. " ORDER BY " is added only when
        // the query has none yet.
        if (!xmlNodeSortList.isEmpty()) {
            if (!isQueryHasWords(query, "order by")) {
                query += " ORDER BY ";
            } else {
                if (isOrdersAlreadyImplemented(ordersAlreadyImplemented, xmlNodeSortList)) {
                    query += ", ";
                }
            }
        }

        // Sort fields already named in the ORDER BY are skipped. ", " follows each added field
        // except the last sort node, so "name" and "date" give "name, date".
        for (XMLNode xmlNodeSort : xmlNodeSortList) {
            if (isOrderNotAlreadyImplemented(xmlNodeSort, ordersAlreadyImplemented)) {
                query += xmlNodeSort.getAttribute("field");

                if ((xmlNodeSortList.indexOf(xmlNodeSort) != xmlNodeSortList.size() - 1)) {
                    query += ", ";
                }
            }
        }
        return query;
    }

    /**
     * Check if order not already implemented.
     *
     * @param xmlNodeSort              xml node sort
     * @param ordersAlreadyImplemented orders already implemented
     * @return true if order not already implemented else false
     */
    private boolean isOrderNotAlreadyImplemented(XMLNode xmlNodeSort, String[] ordersAlreadyImplemented) {
        // The comparison ignores case but needs a whole-word match, so "name" does not match
        // "t.name" or "name,".
        for (String orderAlreadyImplemented : ordersAlreadyImplemented) {
            if (xmlNodeSort.getAttribute("field").toLowerCase().equals(orderAlreadyImplemented.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if query contains orders already implemented.
     *
     * @param ordersAlreadyImplemented order already implemented
     * @param xmlNodeSortList          XML node sort list
     * @return true if orders already implemented else false
     */
    private boolean isOrdersAlreadyImplemented(String[] ordersAlreadyImplemented, List<XMLNode> xmlNodeSortList) {
        for (String xmlNode : ordersAlreadyImplemented) {
            for (XMLNode xmlNodeSort : xmlNodeSortList) {
                if (xmlNodeSort.getAttribute("field").toLowerCase().equals(xmlNode.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if query has sql words.
     *
     * @param query sql query to test
     * @param word  string to test
     * @return true if contains word else false
     */
    private boolean isQueryHasWords(String query, String word) {
        // The word is compiled as a regex and matched against the lowercased query. It must be
        // lowercase, and its regex metacharacters are not treated literally.
        Pattern pattern = Pattern.compile(word);
        Matcher matcher = pattern.matcher(query.toLowerCase());
        return matcher.find();
    }

    /**
     * Method used to get the first word of a value.
     *
     * @param value Value to analyse.
     * @return First word of the value.
     */
    public String getFirstWordOfValue(String value) {
        return StringUtils.split(value, " ")[0];
    }

    /**
     * Method to get a SQL request from a XML node.
     *
     * @param node XML node to use.
     * @return Associated SQL request.
     */
    private String getSQLRequest(XMLNode node) {
        return node.getUniqueChildNodesByTag("sql").getContent();
    }

    /**
     * Method to get a XML node group.
     *
     * @param node XML node to use.
     * @return XML node group.
     */
    private XMLNode getGroup(XMLNode node) {
        XMLNode groups = node.getUniqueChildNodesByTag("groups");
        return groups.getUniqueChildNodesByTag("group");
    }

    /**
     * Add specific clause needed when using cursor adapter data.
     *
     * @param query String query.
     * @return Modified query.
     */
    private String addSpecificClauseNeededByCursorAdapter(String query) {
        String firstTableName = StringUtils.resolveMatchedCaseInsensitiveString(query,
                "(?<=(\\s|,))[0-9a-zA-Z_-]*(?=(\\.id|\\..* AS id))");
        int indexOf = StringUtils.resolveFirstIndexOfCaseInsensitiveMatchedString(query,
                "(?<=(\\s|,))[0-9a-zA-Z_-]*(?=(\\.id|\\..* AS id))");
        String replacement = firstTableName + ".id AS _id,";

        if (indexOf == -1) {
            return query.replace(" id,", " id AS _id,");
        } else {
            return query.substring(0, indexOf) + replacement + query.substring(indexOf);
        }
    }

    /**
     * Method to get a query from a query request.
     *
     * @param query Query request to modify.
     * @return Modified query.
     */
    private String getQuery(String query) {
        return replaceCommonToken(context, query);
    }

    /**
     * Replace common token with value.
     *
     * @param context context
     * @param query   query to modify
     * @return modified query
     */
    private static String replaceCommonToken(Context context, String query) {
        // Here-and-now tokens are replaced first. replaceAll treats tokens as regexes and "$" or
        // "\" in replacements as special. Any name that begins with ":user" loses that prefix to
        // the quoted user id.
        return HereAndNowQueryUtil.replaceHereAndNowTokens(context, query)
                .replaceAll(USER_TOKEN, StringUtil.surroundWithQuotes(LoginService.getLoggedUserId()))
                .replaceAll(SHOW_UTC_OFFSET_TOKEN, StringUtil.surroundWithQuotes(ShowService.resolveShowUTCOffset(context)));
    }

    /**
     * Sets the type of the header.
     *
     * @param typeOfHeader Type of header.
     */
    private void setTypeOfHeader(String typeOfHeader) {
        this.typeOfHeader = typeOfHeader;
    }

    /**
     * Method to get if the header is only the first letter.
     *
     * @return True if header is one first letter, else false.
     */
    public boolean isHeaderOnlyFirstLetter() {
        String type = getGroup(node).getAttribute("type");
        if (StringUtils.isNotNullAndNotEmpty(type)) {
            setTypeOfHeader(type);
        }
        return typeOfHeader.equals(DEFAULT_HEADER_TYPE);
    }

    /**
     * Method to modify the query with near me parameter.
     *
     * @param query   Query to modify.
     * @return Modified query.
     */
    private String modifyQueryWithNearMeParams(String query) {
        // The saved map position is in plist coordinates. It is scaled with the floorplan's
        // plist-to-database ratios so the query compares database coordinates.
        GeolocationPosition geolocationPosition = MapPositionPersistentStorage.INSTANCE.load();
        // Convert location coordinates from core to database.
        MapConverter mapConverter = new MapConverter(context);
        MapConvertionRatio ratios = mapConverter.resolvePListToDatabaseConversionRatio(geolocationPosition.getFloorplan());
        String[] closeIds = EditionPreferences.INSTANCE.getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS");
        String modifiedQuery = query.replaceAll(":range", Long.toString(new NearMeRangeResolver().resolve(context)));
        // ":near" uses a literal replace and becomes the comma-joined close geozone ids. The other
        // tokens use regex replaceAll.
        modifiedQuery = modifiedQuery.replace(":near", StringUtil.joinWithComma(closeIds));
        modifiedQuery = modifiedQuery.replaceAll(":start_x", Float.toString(ratios.convertX(geolocationPosition.getX())));
        modifiedQuery = modifiedQuery.replaceAll(":start_y", Float.toString(ratios.convertY(geolocationPosition.getY())));
        return modifiedQuery;
    }

    /**
     * Method to modify the query with given search.
     *
     * @param query  Query to modify.
     * @param search Text to search.
     * @return Modified query
     */
    private String modifyQueryLocalSearch(String query, String search) {
        // The search is wrapped as "%search%" for a LIKE match. The callers here pass "", which
        // gives "%%" and matches every non-null value.
        String modifiedQueryWithValues = query.replaceAll(":search", "\"%" + search + "%\"");

        return modifiedQueryWithValues;
    }

    /**
     * Logs the time elapsed since the given start time.
     *
     * @param startTimeTimer Start time of the timer.
     * @param method         Method which has been used.
     */
    private void stop(long startTimeTimer, String method) {
        // Logs the method name followed by the elapsed milliseconds.
        long stopTimer = System.currentTimeMillis();
        Timber.d("%s %s", method, (stopTimer - startTimeTimer));
    }

    /**
     * Method to load a items list from a XML node.
     *
     * @param clazz      Class to use to create the items list.
     * @param isNearMe   Boolean : true if use near me after finding signal, else false.
     * @param pageNumber Number of the page the user want to see.
     * @return Items list.
     */
    public <T extends AbstractEntity> ArrayList<T> loadDataRows(Class<T> clazz, boolean isNearMe, int pageNumber, List<ListFilter> filters) {
        // The order is tokens, then near-me values, then search, then filters, then limits.
        // LIMIT/OFFSET must come last so it ends the statement.
        String query = getQuery(getSQLRequest(node));

        query = modifyQueryLocalSearch(isNearMe ? modifyQueryWithNearMeParams(query) : query, "");
        query = filterQueryCategories(query, filters);

        ArrayList<T> itemsList = new ArrayList<>();

        if (hasUnknownParameters(query)) {
            return itemsList;
        }

        // Page 0 gets no LIMIT, so every row is returned. Page 2 gives LIMIT 50 OFFSET 100.
        if (pageNumber > 0) {
            query = paginateQuery(query, pageNumber);
        }

        try {
            // The entity class must declare a constructor taking a Cursor. A missing constructor
            // or a failed query is logged and gives an empty list.
            Constructor<T> constructor = clazz.getDeclaredConstructor(Cursor.class);
            itemsList = new ArrayList<>(
                    SQLiteQueryFactory.buildShowDataQuery(context, query)
                            .list(constructor::newInstance));
        } catch (Exception e) {
            Timber.e(e);
        }

        return itemsList;
    }

    /**
     * Method to load one row from a XML node.
     *
     * @param clazz      Class to use to create the items list.
     * @param isNearMe   Boolean : true if use near me after finding signal, else false.
     * @param pageNumber Number of the page the user want to see.
     * @return Items list.
     */
    public <T extends AbstractEntity> T loadOneRow(Class<T> clazz, boolean isNearMe, int pageNumber, List<ListFilter> filters) {
        String query = getQuery(getSQLRequest(node));

        query = modifyQueryLocalSearch(isNearMe ? modifyQueryWithNearMeParams(query) : query, "");
        query = filterQueryCategories(query, filters);

        if (hasUnknownParameters(query)) {
            return null;
        }

        // pageNumber is a row offset here, not a page. 3 gives LIMIT 1 OFFSET 3.
        query = limitOneRow(query, pageNumber);

        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor(Cursor.class);
            return SQLiteQueryFactory.buildShowDataQuery(context, query).applyTemplate(constructor::newInstance, null);

        } catch (Exception e) {
            Timber.e(e);
        }

        // Reached when the constructor lookup or the query throws.
        return null;
    }

    /**
     * Method to generate query paginated.
     *
     * @param query   Query to use.
     * @param newPage Number of the page to display.
     * @return Generated query.
     */
    private String paginateQuery(String query, int newPage) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(query);
        queryBuilder.append('\n');
        queryBuilder.append("LIMIT ");
        queryBuilder.append(PAGE_SIZE);
        queryBuilder.append(" OFFSET ");
        // The offset is PAGE_SIZE times the page number, so page 1 starts at row 50.
        queryBuilder.append(PAGE_SIZE * newPage);
        return queryBuilder.toString();
    }

    /**
     * Method to filter categories in query.
     *
     * @param query   Query to filter.
     * @param filters Filters involved with the categories.
     * @return Filtered query.
     */
    private String filterQueryCategories(String query, List<ListFilter> filters) {

        // Join.
        String joinQueryToAdd = "";

        // Where.
        String whereQueryToAdd = "";
        // Filter fragments are joined with no separator, so each ListFilter.query() must carry its
        // own leading spaces and keywords. With null filters, ":wheres" is simply removed.
        if (filters != null) {
            for (ListFilter filter : filters) {
                whereQueryToAdd += filter.query();
            }
        }

        // ":joins" is always replaced with an empty string. Both tokens are replaced literally.
        query = query.replace(":joins", joinQueryToAdd).replace(":wheres", whereQueryToAdd);

        return query;
    }

    /**
     * Limit query to the selected page.
     *
     * @param query      Query to filter.
     * @param pageNumber Page number to display.
     * @return Filtered query.
     */
    private String limitOneRow(String query, int pageNumber) {
        StringBuilder modifiedQuery = new StringBuilder();
        modifiedQuery.append(query);
        modifiedQuery.append("\n");
        modifiedQuery.append("LIMIT 1 OFFSET ");
        modifiedQuery.append(pageNumber);
        return modifiedQuery.toString();
    }

    /**
     * Logs the query; the unknown parameters check is disabled.
     *
     * @param query query to check
     * @return always false
     */
    private boolean hasUnknownParameters(String query) {
        Timber.d(query);
        return false;
    }
}
