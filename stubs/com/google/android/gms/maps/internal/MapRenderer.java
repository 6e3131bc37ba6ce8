/* Stand-in for the Google Maps renderer: the Play services maps module that on a device answers the
   delegate interfaces of play-services-maps 17.0.0 (a device part, not rebuilt here). It is put where
   the library keeps the renderer's creator once loaded (com.google.android.gms.maps.internal.zzbz.zzcl,
   an ICreator), so the library's own MapView, GoogleMap, Marker, CameraUpdateFactory and
   BitmapDescriptorFactory run on it. It makes a map per map view, hands it to getMapAsync's callback
   from the main loop, and keeps what the app puts on the map (markers, polygons, tile overlays, the
   camera and its limits); a camera move is reported to the camera-change listener, as the renderer does.
   Calls the app does not make are refused. The host's start (AppLauncher) installs it, as the device's
   Play services would be there. */
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class MapRenderer {

    /** One map, as one map view shows it. */
    public static final class GoogleMapState {
        public final List<Pin> markers = new ArrayList<>();
        public final List<PolygonOptions> polygons = new ArrayList<>();
        public final List<TileOverlayOptions> tiles = new ArrayList<>();
        public final Map<String, Object> settings = new HashMap<>();
        public CameraPosition camera;
    }

    /** A marker on a map. */
    public static final class Pin {
        public String title, snippet;
        public LatLng position;
        public boolean visible, draggable, infoWindowShown;
        public Object icon;
    }

    public final List<GoogleMapState> maps = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The map the app shows last. */
    public GoogleMapState map() {
        return maps.get(maps.size() - 1);
    }

    /** Titles of the markers of the last map that are on it and shown, in the order they were added. */
    public List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (Pin pin : map().markers) {
            if (pin.visible) {
                titles.add(pin.title);
            }
        }
        return titles;
    }

    /** Puts a new renderer where the library keeps the loaded one; the maps made from then on are its. */
    public static MapRenderer install() throws ReflectiveOperationException {
        MapRenderer renderer = new MapRenderer();
        Field creator = zzbz.class.getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, proxy(zze.class, (name, args) -> {
            if (name.equals("zza") && args.length == 2 && (args[1] == null || args[1] instanceof GoogleMapOptions)) {
                return renderer.mapView((Context) ObjectWrapper.unwrap((IObjectWrapper) args[0]), (GoogleMapOptions) args[1]);
            } else if (name.equals("zze")) {
                return renderer.cameraUpdates();
            } else if (name.equals("zzf")) {
                return renderer.bitmapDescriptors();
            }
            throw new UnsupportedOperationException(name);
        }));
        return renderer;
    }

    private IMapViewDelegate mapView(Context context, GoogleMapOptions options) {
        GoogleMapState state = new GoogleMapState();
        state.camera = options != null && options.getCamera() != null ? options.getCamera()
                : new CameraPosition(new LatLng(0, 0), 0, 0, 0);
        maps.add(state);
        IGoogleMapDelegate map = googleMap(state);
        View surface = new View(context);
        return proxy(IMapViewDelegate.class, (name, args) -> {
            switch (name) {
                case "getView":
                    return ObjectWrapper.wrap(surface);
                case "getMap":
                    return map;
                case "getMapAsync":
                    zzap ready = (zzap) args[0];
                    main.post(() -> {
                        try {
                            ready.zza(map);
                        } catch (android.os.RemoteException e) {
                            throw new RuntimeException(e);
                        }
                        cameraChanged(state);
                    });
                    return null;
                case "onCreate": case "onStart": case "onResume": case "onPause": case "onStop":
                case "onDestroy": case "onLowMemory": case "onSaveInstanceState":
                    return null;
            }
            throw new UnsupportedOperationException(name);
        });
    }

    private IGoogleMapDelegate googleMap(GoogleMapState state) {
        return proxy(IGoogleMapDelegate.class, (name, args) -> {
            switch (name) {
                case "getCameraPosition":
                    return state.camera;
                case "moveCamera": case "animateCamera":
                    state.camera = limit(state, ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0])).apply(state.camera));
                    main.post(() -> cameraChanged(state));
                    return null;
                case "addMarker":
                    return marker(state, (MarkerOptions) args[0]);
                case "addPolygon":
                    state.polygons.add((PolygonOptions) args[0]);
                    return proxy(com.google.android.gms.internal.maps.zzw.class, (n, a) -> {
                        throw new UnsupportedOperationException(n);
                    });
                case "addTileOverlay":
                    state.tiles.add((TileOverlayOptions) args[0]);
                    return proxy(com.google.android.gms.internal.maps.zzac.class, (n, a) -> {
                        throw new UnsupportedOperationException(n);
                    });
            }
            if (name.startsWith("set") && args != null && args.length == 1) {
                // map type, my-location layer, zoom and camera limits, the app's listeners and adapters
                state.settings.put(name.substring(3), args[0]);
                return null;
            }
            throw new UnsupportedOperationException(name);
        });
    }

    private Object marker(GoogleMapState state, MarkerOptions options) {
        Pin pin = new Pin();
        pin.title = options.getTitle();
        pin.snippet = options.getSnippet();
        pin.position = options.getPosition();
        pin.visible = options.isVisible();
        pin.draggable = options.isDraggable();
        pin.icon = options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zzb());
        state.markers.add(pin);
        Object[] self = new Object[1];
        self[0] = proxy(com.google.android.gms.internal.maps.zzt.class, (name, args) -> {
            switch (name) {
                case "getId": return "m" + state.markers.indexOf(pin);
                case "getTitle": return pin.title;
                case "setTitle": pin.title = (String) args[0]; return null;
                case "getSnippet": return pin.snippet;
                case "getPosition": return pin.position;
                case "setPosition": pin.position = (LatLng) args[0]; return null;
                case "isVisible": return pin.visible;
                case "setVisible": pin.visible = (Boolean) args[0]; return null;
                case "setDraggable": pin.draggable = (Boolean) args[0]; return null;
                case "showInfoWindow": pin.infoWindowShown = true; return null;
                case "hideInfoWindow": pin.infoWindowShown = false; return null;
                case "remove": state.markers.remove(pin); return null;
                case "zzg": pin.icon = args[0] == null ? null : ObjectWrapper.unwrap((IObjectWrapper) args[0]); return null;
                // equals / hashCode of the library's Marker
                case "zzj": return args.length == 0 ? System.identityHashCode(pin) : (Object) (args[0] == self[0]);
            }
            throw new UnsupportedOperationException(name);
        });
        return self[0];
    }

    private ICameraUpdateFactoryDelegate cameraUpdates() {
        return proxy(ICameraUpdateFactoryDelegate.class, (name, args) -> {
            UnaryOperator<CameraPosition> update;
            switch (name) {
                case "newLatLng":
                    update = c -> new CameraPosition((LatLng) args[0], c.zoom, c.tilt, c.bearing);
                    break;
                case "newLatLngZoom":
                    update = c -> new CameraPosition((LatLng) args[0], (Float) args[1], c.tilt, c.bearing);
                    break;
                case "zoomTo":
                    update = c -> new CameraPosition(c.target, (Float) args[0], c.tilt, c.bearing);
                    break;
                case "newLatLngBounds":
                    // the zoom at which the bounds fill a 256-pixel-wide world tile
                    LatLngBounds b = (LatLngBounds) args[0];
                    double span = Math.max(b.northeast.longitude - b.southwest.longitude, b.northeast.latitude - b.southwest.latitude);
                    float zoom = (float) (Math.log(360 / Math.max(span, 1e-9)) / Math.log(2));
                    update = c -> new CameraPosition(b.getCenter(), zoom, c.tilt, c.bearing);
                    break;
                default:
                    throw new UnsupportedOperationException(name);
            }
            return ObjectWrapper.wrap(update);
        });
    }

    private Object bitmapDescriptors() {
        return proxy(com.google.android.gms.internal.maps.zze.class, (name, args) -> {
            // a drawable resource id or a bitmap: what the marker is drawn with
            if (name.equals("zza") && args.length == 1 && (args[0] instanceof Integer || args[0] instanceof android.graphics.Bitmap)) {
                return ObjectWrapper.wrap(args[0]);
            }
            throw new UnsupportedOperationException(name);
        });
    }

    /** Keeps the camera within the zoom and target limits the app set. */
    private static CameraPosition limit(GoogleMapState state, CameraPosition c) {
        float zoom = c.zoom;
        if (state.settings.get("MinZoomPreference") != null) {
            zoom = Math.max(zoom, (Float) state.settings.get("MinZoomPreference"));
        }
        if (state.settings.get("MaxZoomPreference") != null) {
            zoom = Math.min(zoom, (Float) state.settings.get("MaxZoomPreference"));
        }
        LatLng target = c.target;
        LatLngBounds bounds = (LatLngBounds) state.settings.get("LatLngBoundsForCameraTarget");
        if (bounds != null) {
            target = new LatLng(Math.min(Math.max(target.latitude, bounds.southwest.latitude), bounds.northeast.latitude),
                    Math.min(Math.max(target.longitude, bounds.southwest.longitude), bounds.northeast.longitude));
        }
        return new CameraPosition(target, zoom, c.tilt, c.bearing);
    }

    private static void cameraChanged(GoogleMapState state) {
        Object listener = state.settings.get("OnCameraChangeListener");
        if (listener != null) {
            try {
                ((zzl) listener).onCameraChange(state.camera);
            } catch (android.os.RemoteException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private interface Call {
        Object answer(String name, Object[] args) throws Exception;
    }

    /** A renderer-side object of the library's delegate interface, in this process (no binder). */
    private static <T> T proxy(Class<T> type, Call call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "asBinder": return null;
                case "equals": return self == args[0];
                case "hashCode": return System.identityHashCode(self);
                case "toString": return type.getSimpleName() + " stand-in";
            }
            return call.answer(method.getName(), args == null ? new Object[0] : args);
        }));
    }
}
