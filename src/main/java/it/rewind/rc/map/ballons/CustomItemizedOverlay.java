/*
 * Holds map items in a list drawn with one marker drawable, and shows a single shared balloon view
 * for the last tapped item. Items go through addOverlay, which calls populate so the base overlay
 * reads them again via size and createItem; the populate call in the constructor covers the empty
 * start. onTap fills the balloon from the item and adds it as a child of the map view, anchored to
 * the item's point.
 */
package it.rewind.rc.map.ballons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import it.rewind.rc.R;

import java.util.ArrayList;

/**
 * Markers drawn with one drawable. A tap on a marker shows the balloon over the map at that item,
 * with its title, snippet and, for a CustomOverlayItem, its image; the close control hides it.
 */
public class CustomItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final ArrayList<Item> items = new ArrayList<Item>();
	private final MapView mapView;
	private final int markerHeight;
	private View balloonView;

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		// Read once: the balloon offset in onTap assumes every marker has the default drawable's
		// height.
		this.markerHeight = defaultMarker.getIntrinsicHeight();
		populate();
	}

	public void addOverlay(Item item) {
		items.add(item);
		populate();
	}

	@Override
	protected Item createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		Item item = getItem(index);
		Context context = mapView.getContext();
		// The balloon is inflated once and reused. On later taps it is removed first, because
		// adding a view that already has a parent fails.
		if (balloonView == null) {
			balloonView = LayoutInflater.from(context).inflate(R.layout.custom_balloon_overlay, mapView, false);
			balloonView.findViewById(R.id.balloon_close).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mapView.removeView(balloonView);
				}
			});
		} else {
			mapView.removeView(balloonView);
		}
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		ImageView image = (ImageView) balloonView.findViewById(R.id.balloon_item_image);
		// Only a CustomOverlayItem carries an image name, which is looked up as a drawable in the
		// app's package; other items hide the image slot.
		if (item instanceof CustomOverlayItem) {
			image.setImageResource(context.getResources().getIdentifier(
					((CustomOverlayItem) item).getImageName(), "drawable", context.getPackageName()));
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}
		// The balloon's bottom centre goes to the item's point, shifted up by the marker height.
		mapView.addView(balloonView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -markerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		// Returning true marks the tap as handled.
		return true;
	}
}
