/*
 * Stand-in for Google Maps' GoogleMap (the old maps API is not served by any registry): it holds
 * the markers and the camera, and its fragment's view shows them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;
    private final Runnable onChange;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public MarkerOptions addMarker(MarkerOptions options) {
        markers.add(options);
        onChange.run();
        return options;
    }

    public void clear() {
        markers.clear();
        onChange.run();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        onChange.run();
    }

    /** What the map shows: the camera, then a line per marker. */
    String describe() {
        StringBuilder text = new StringBuilder();
        text.append("camera: ").append(camera == null ? "none" : camera.target + " zoom " + camera.zoom);
        text.append("\nmarkers: ").append(markers.size());
        for (MarkerOptions marker : markers) {
            text.append("\n").append(marker);
        }
        return text.toString();
    }
}
