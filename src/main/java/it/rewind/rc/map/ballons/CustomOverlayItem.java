package it.rewind.rc.map.ballons;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Overlay item that also carries the name of the drawable shown in its balloon.
 */
public class CustomOverlayItem extends OverlayItem {

	private final String imageName;

	public CustomOverlayItem(GeoPoint point, String title, String snippet, String imageName) {
		super(point, title, snippet);
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}
}
