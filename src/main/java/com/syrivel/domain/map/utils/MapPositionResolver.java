/*
 * Converts booth and geozone identifiers into map positions on a floorplan, and converts a map
 * position back into a distance or a booth ID. Each public method builds an
 * AndroidFloorplanProvider from the stored context and fetches the lattice point provider for one
 * floorplan. Lookups by ID resolve to a lattice point OID, which selectPosition turns into node
 * coordinates. A missing booth, a missing geozone or a negative OID yields
 * MapPosition.newNullPosition(). A geozone request whose name equals the localized "my position"
 * label skips the floorplan entirely and returns the persisted position.
 */
package com.syrivel.domain.map.utils;

import android.content.Context;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

public class MapPositionResolver implements PositionResolver {
	private Context context;

	public MapPositionResolver(Context context) {
		this.context = context;
	}

	@Override
	public MapPosition newPositionFromBooth(String exhibitorForeignID) {
		// The booth supplies the floorplan name that chooses which lattice to search; without a
		// booth there is no floorplan, so a null position is returned.
		Booth booth = new BoothDataProvider(context).getBoothByForeignID(exhibitorForeignID);
		if (booth == null) {
			return MapPosition.newNullPosition();
		}

		LatticePointNodeProvider latticePointProvider = new AndroidFloorplanProvider(context)
				.getLatticePointProvider(booth.getFloorplanName());
		// The exhibitor foreign ID is used directly as the geozone key in the lattice; a negative
		// result is handled by selectPosition.
		short targetPointOID = latticePointProvider.getGeozonePointOID(exhibitorForeignID);
		// The title is the localized "booth" pattern formatted with the exhibitor ID, and the same
		// ID is passed on as the booth ID.
		return selectPosition(targetPointOID, latticePointProvider, booth.getFloorplanName(), String.format(ResourceUtils.INSTANCE.getLocalizedString("booth"), exhibitorForeignID), exhibitorForeignID);
	}

	private MapPosition selectPosition(short targetPointOID, LatticePointNodeProvider latticePointProvider, String floorplanName, String title, String boothID) {
		// Only negative OIDs mean "no point", so OID 0 is treated as a valid lattice point.
		if (0 > targetPointOID) {
			return MapPosition.newNullPosition();
		} else {
			// The OID is boxed once and reused for both coordinate lookups.
			Short latticePointOID = Short.valueOf(targetPointOID);
			return MapPosition.newPosition(latticePointProvider.getNodeX(latticePointOID), latticePointProvider.getNodeY(latticePointOID),
					floorplanName, title, boothID);
		}
	}

	@Override
	public float distanceFromClosestLatticePoint(MapPosition mapPosition) {
		AndroidFloorplanProvider androidFloorplanProvider = new AndroidFloorplanProvider(context);
		LatticePointNodeProvider pointNodeProvider = androidFloorplanProvider.getLatticePointProvider(mapPosition.getFloorplanName());
		// Distance is measured against the lattice of the position's own floorplan, so positions
		// on different floorplans are never compared.
		return pointNodeProvider.getClosestPointOIDDistance(mapPosition.getX(), mapPosition.getY());
	}

	@Override
	public MapPosition newPositionFromGeozone(String geozoneID, String positionName) {
		// A null positionName skips this check and falls through to the normal geozone lookup.
		if (positionName != null && positionName.equals(ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button")))
			return MapPositionPersistentStorage.INSTANCE.loadAsMapPosition();
		else {
			Geozone geozone= GeozoneDataProvider.getGeozoneByForeignID(context, geozoneID);
			if(geozone==null){
				return MapPosition.newNullPosition();
			}
			LatticePointNodeProvider latticePointProvider = new AndroidFloorplanProvider(context).getLatticePointProvider(geozone.getFloorplanName());
			// The OID is looked up with the geozoneID argument, while the returned position
			// carries the foreign ID read from the geozone entity.
			short targetPointOID = latticePointProvider.getGeozonePointOID(geozoneID);
			String forgeinID=geozone.getForeignID();
			return selectPosition(targetPointOID, latticePointProvider, geozone.getFloorplanName(), positionName,forgeinID);
		}
	}

	@Override
	public MapPosition newPositionFromGeozone(String geozoneID) {
		// Without an explicit name, the title is built the same way as a booth title, using the
		// geozone ID.
		return newPositionFromGeozone(geozoneID, String.format(ResourceUtils.INSTANCE.getLocalizedString("booth"), geozoneID));
	}


	@Override
	public String boothForeignIDFromLocation(MapPosition location) {
		LatticePointNodeProvider latticePointProvider = new AndroidFloorplanProvider(context).getLatticePointProvider(location.getFloorplanName());
		// The location is snapped to its nearest lattice point, and the booth owning that point is
		// returned as the provider reports it.
		short closestPointOID = latticePointProvider.getClosestPointOID(location.getX(), location.getY());
		return latticePointProvider.getBoothID(closestPointOID);
	}
}
