/*
 * Shows a dialog that lists the floor plans found on disk and passes the chosen map id to a
 * listener. The constructor builds and shows the dialog at once, so it needs both the current plan
 * id and the listener. The list comes from scanning the localized release folder for files named
 * map*.page. Each file is parsed as XML to get the first map item's mapForeignId and the page
 * title. Files lacking either value, or failing to parse, are skipped, and the rest are sorted by
 * title. The static field is overwritten by every lookup, so each dialog and each title lookup
 * rescans the folder.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class FloorPlanSelector {

    /**
     * Can match several items, but only the first match's mapForeignId attribute is used.
     */
    private static final String XPATH_FLOORPLAN_MAP = "/page/items/item[@type='map']";
    private static final String XPATH_FLOORPLAN_MAP_TITLE = "/page/title/text()";

    private final String currentFloorPlanId;

    private final OnFloorPlanSelectorListener listener;

    /**
     * Holds the list from the most recent scan; getCachedFloorPlanInfo replaces it on every call.
     */
    private static ArrayList<FloorPlanInfo> cachedFloorPlanInfo;

    public interface OnFloorPlanSelectorListener {
        void onFloorPlanSelected(String mapId);
    }

    public FloorPlanSelector(Context context, String currentFloorPlanId, OnFloorPlanSelectorListener listener) {
        this.currentFloorPlanId = currentFloorPlanId;
        this.listener = listener;
        // The adapter reads currentFloorPlanId and listener, so both are assigned before the
        // dialog is built.
        init(context);
    }

    private void init(Context context) {
        ArrayAdapterWithIcon arrayAdapter = new ArrayAdapterWithIcon(context, getCachedFloorPlanInfo(context));
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(ResourceUtils.INSTANCE.getLocalizedString("map_select_floorplan"))
                .setAdapter(arrayAdapter, arrayAdapter.newOnClickListener())
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .create()
                .show();
    }

    private static ArrayList<FloorPlanInfo> getCachedFloorPlanInfo(Context context) {
        // loadInfo runs on every call, so the disk is read again each time.
        cachedFloorPlanInfo = FloorPlanSelector.loadInfo(context);
        return cachedFloorPlanInfo;
    }

    public static String getFloorPlanTitleById(Context context, String floorPlanId) {
        // Default when no plan matches. A null floorPlanId never matches, because mapId is always
        // non-empty. The first match wins.
        String title = ResourceUtils.INSTANCE.getLocalizedString("no_item_found");
        for (FloorPlanInfo info : getCachedFloorPlanInfo(context)) {
            if (info.mapId.equals(floorPlanId)) {
                title = info.title;
                break;
            }
        }
        return title;
    }

    /**
     * Load the FloorPlanInfo belonging to the given current project path
     *
     * @param context the current context
     * @return a list of FloorPlanInfo objects
     */
    private static ArrayList<FloorPlanInfo> loadInfo(Context context) {

        ArrayList<FloorPlanInfo> infoList = new ArrayList<>();
        // An empty file name gives the release folder itself.
        String floorPlanFolderName = SherpaFileUtils.localizedAppDriverReleaseFilePath(context, "");
        // Keeps only names starting with "map" and ending with ".page". listFiles returns null
        // when the path is not a readable directory, which the check below handles.
        File[] files = new File(floorPlanFolderName).listFiles((dir, name) -> name.startsWith("map") && name.endsWith(".page"));
        FloorPlanInfo info;
        InputStream fileInputStream;
        if (files != null && files.length > 0) {
            try {
                XPathExpression exprMap = XMLParser.newXPathExpression(XPATH_FLOORPLAN_MAP);
                XPathExpression exprTitle = XMLParser.newXPathExpression(XPATH_FLOORPLAN_MAP_TITLE);
                // The XPath expressions and the builder are created once and reused for each file.
                DocumentBuilder builder = XMLParser.newDocumentBuilder();
                for (File mapFile : files) {
                    fileInputStream = null;
                    try {
                        fileInputStream = XMLParser.openStream(mapFile.getPath());
                        Document doc = builder.parse(fileInputStream);
                        info = lookupFloorPlanInfo(doc, exprMap, exprTitle);

                        if (info != null) {
                            infoList.add(info);
                        }
                    } catch (SAXException | IOException e) {
                        // Skip invalid/unsupported map files.
                    } finally {
                        // Runs whether parsing succeeded or not. closeQuietly also accepts the
                        // null left when openStream threw.
                        IOUtils.closeQuietly(fileInputStream);
                    }
                }
            } catch (XPathExpressionException | ParserConfigurationException e) {
            }
            // Sorts with String.compareTo, which is case-sensitive, so "Hall B" sorts before "hall
            // A".
            Collections.sort(infoList, (lhs, rhs) -> lhs.title.compareTo(rhs.title));
        }
        return infoList;
    }

    /**
     * Gets the FloorPlanInfo (its ID and its name) from an XML document containing a details of a map (floorplan)
     *
     * @param doc       the XML document
     * @param exprMap   XPathExpression used to get the XML-Map
     * @param exprTitle XPathExpression used to get the XML-Title
     * @return a FloorPlanInfo
     */
    private static FloorPlanInfo lookupFloorPlanInfo(Document doc, XPathExpression exprMap, XPathExpression exprTitle) {

        FloorPlanInfo info = null;

        // A missing or empty attribute leaves info null, and the file is dropped.
        String mapId = XMLParser.getFirstNodeAttributeValue(XMLParser.getNodes(doc, exprMap), "mapForeignId");
        if (!TextUtils.isEmpty(mapId)) {
            String title = XMLParser.getFirstNodeTextContent(XMLParser.getNodes(doc, exprTitle));
            if (!TextUtils.isEmpty(title)) {
                info = new FloorPlanInfo(mapId, title);
            }
        }
        return info;
    }

    /**
     * Pairs a map id with its display title. Both are non-empty, as checked in
     * lookupFloorPlanInfo.
     */
    private static class FloorPlanInfo {
        final String mapId;
        final String title;

        FloorPlanInfo(String mapId, String title) {
            this.mapId = mapId;
            this.title = title;
        }
    }

    /**
     * For each list item, display a map icon at the start. The current map is shown in bold
     * with a highlighted icon, the others with a grey icon.
     */
    private class ArrayAdapterWithIcon extends ArrayAdapter<FloorPlanInfo> {

        /**
         * The same list is handed to super, so a row position and the dialog's which index both
         * point into it.
         */
        private final ArrayList<FloorPlanInfo> maps;
        private final Drawable icon;
        private final PorterDuffColorFilter colorFilter;
        private final PorterDuffColorFilter colorFilterUnselected;
        private final int padding;

        ArrayAdapterWithIcon(Context context, ArrayList<FloorPlanInfo> maps) {
            super(context, R.layout.map_floorplan_list_item, maps);
            this.maps = maps;
            padding = getContext().getResources().getDimensionPixelSize(R.dimen.icon_margin);
            icon = ContextCompat.getDrawable(context, R.drawable.ic_map);
            // The current plan's icon uses the edition's tone6 colour and the others use grey.
            // SRC_IN replaces the icon's colours but keeps its alpha.
            int custom_map_icon = EditionPackageResources.Companion.getInstance().getTone6();
            colorFilter = new PorterDuffColorFilter(custom_map_icon, PorterDuff.Mode.SRC_IN);
            int customMapIconUnselected = ContextCompat.getColor(getContext(), R.color.grey_ton2);
            colorFilterUnselected = new PorterDuffColorFilter(customMapIconUnselected, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView textView = view.findViewById(R.id.title);

            FloorPlanInfo item = maps.get(position);
            // Compares by map id. A null currentFloorPlanId leaves every row unbolded and grey.
            boolean currentMap = item.mapId.equals(currentFloorPlanId);
            textView.setText(item.title);

            textView.setCompoundDrawablePadding(padding);
            textView.setTypeface(currentMap ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            // Each row gets its own mutated copy, so its tint does not spread to the shared icon
            // or to other rows.
            Drawable leftIcon = icon.getConstantState().newDrawable().mutate();
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, null, null);
            leftIcon.setColorFilter(currentMap ? colorFilter : colorFilterUnselected);

            return view;
        }

        DialogInterface.OnClickListener newOnClickListener() {
            return (dialog, which) -> {
                // which is the row position, which matches the index in maps.
                FloorPlanInfo item = maps.get(which);
                listener.onFloorPlanSelected(item.mapId);
            };
        }
    }
}
