/*
 * Stand-in for the support library's media router (android.support.v7.media), for this app's
 * host, where that library is not available. It hands every call on to the framework's
 * android.media.MediaRouter. Own code, written from the app's callers.
 */
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the phone's media routes (its own speaker, a Bluetooth headset or speaker, routes that
 * apps publish), selects one, and reports route changes to callbacks.
 */
public final class MediaRouter {

    /**
     * Keep discovering routes while the callback is registered. The framework router discovers
     * for as long as any callback is registered, so this needs no framework flag.
     */
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    private static final String CATEGORY_LIVE_AUDIO = "android.media.intent.category.LIVE_AUDIO";
    private static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

    /** Every route type an app may ask the framework router about. */
    private static final int ALL_ROUTE_TYPES = android.media.MediaRouter.ROUTE_TYPE_LIVE_AUDIO
            | android.media.MediaRouter.ROUTE_TYPE_LIVE_VIDEO
            | android.media.MediaRouter.ROUTE_TYPE_USER;

    private final android.media.MediaRouter mRouter;
    private final Map<Callback, android.media.MediaRouter.Callback> mCallbacks =
            new HashMap<Callback, android.media.MediaRouter.Callback>();

    private MediaRouter(android.media.MediaRouter router) {
        mRouter = router;
    }

    /**
     * A router over the framework's MEDIA_ROUTER_SERVICE. Callbacks are removed through the
     * instance that added them.
     */
    public static MediaRouter getInstance(Context context) {
        return new MediaRouter((android.media.MediaRouter) context
                .getSystemService(Context.MEDIA_ROUTER_SERVICE));
    }

    /**
     * Registers callback for the routes whose types match the selector's categories: LIVE_AUDIO
     * is the framework's live-audio type, REMOTE_PLAYBACK its user-route type. Adding the same
     * callback again widens its route types.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        int types = 0;
        for (String category : selector.mControlCategories) {
            if (CATEGORY_LIVE_AUDIO.equals(category)) {
                types |= android.media.MediaRouter.ROUTE_TYPE_LIVE_AUDIO;
            } else if (CATEGORY_REMOTE_PLAYBACK.equals(category)) {
                types |= android.media.MediaRouter.ROUTE_TYPE_USER;
            }
        }
        android.media.MediaRouter.Callback frameworkCallback = mCallbacks.get(callback);
        if (frameworkCallback == null) {
            frameworkCallback = new FrameworkCallback(callback);
            mCallbacks.put(callback, frameworkCallback);
        }
        mRouter.addCallback(types, frameworkCallback);
    }

    public void removeCallback(Callback callback) {
        android.media.MediaRouter.Callback frameworkCallback = mCallbacks.remove(callback);
        if (frameworkCallback != null) {
            mRouter.removeCallback(frameworkCallback);
        }
    }

    /**
     * All routes the framework knows, in its order; the default route comes first.
     */
    public List<RouteInfo> getRoutes() {
        int count = mRouter.getRouteCount();
        List<RouteInfo> routes = new ArrayList<RouteInfo>(count);
        for (int i = 0; i < count; i++) {
            routes.add(new RouteInfo(mRouter, mRouter.getRouteAt(i)));
        }
        return routes;
    }

    /** The phone's own audio and video output. */
    public RouteInfo getDefaultRoute() {
        return new RouteInfo(mRouter, mRouter.getDefaultRoute());
    }

    /** The route media plays to now. */
    public RouteInfo getSelectedRoute() {
        return new RouteInfo(mRouter, mRouter.getSelectedRoute(ALL_ROUTE_TYPES));
    }

    /** Makes route the output for every type it supports. */
    public void selectRoute(RouteInfo route) {
        mRouter.selectRoute(route.mRoute.getSupportedTypes(), route.mRoute);
    }

    /**
     * One media route, read live from the framework route it wraps.
     */
    public static final class RouteInfo {
        private final android.media.MediaRouter mRouter;
        final android.media.MediaRouter.RouteInfo mRoute;

        RouteInfo(android.media.MediaRouter router, android.media.MediaRouter.RouteInfo route) {
            mRouter = router;
            mRoute = route;
        }

        /** The name shown to the user, such as a Bluetooth speaker's name. */
        public String getName() {
            CharSequence name = mRoute.getName();
            return name == null ? null : name.toString();
        }

        /** True while this route is the framework's selected route for its types. */
        public boolean isSelected() {
            return mRouter.getSelectedRoute(mRoute.getSupportedTypes()) == mRoute;
        }

        @Override
        public String toString() {
            return mRoute.toString();
        }
    }

    /**
     * A source of routes. The framework router has no providers, so no ProviderInfo is ever
     * handed out and the provider callbacks are not called.
     */
    public static final class ProviderInfo {
        private final List<RouteInfo> mRoutes;

        ProviderInfo(List<RouteInfo> routes) {
            mRoutes = routes;
        }

        public List<RouteInfo> getRoutes() {
            return mRoutes;
        }
    }

    /**
     * Route events. Every method does nothing here; override the ones of interest.
     */
    public static abstract class Callback {

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }

        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
        }
    }

    /**
     * Passes the framework router's route events on to one Callback, with this router and the
     * route wrapped.
     */
    private final class FrameworkCallback extends android.media.MediaRouter.SimpleCallback {
        private final Callback mCallback;

        FrameworkCallback(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onRouteSelected(android.media.MediaRouter router, int type,
                android.media.MediaRouter.RouteInfo info) {
            mCallback.onRouteSelected(MediaRouter.this, new RouteInfo(router, info));
        }

        @Override
        public void onRouteUnselected(android.media.MediaRouter router, int type,
                android.media.MediaRouter.RouteInfo info) {
            mCallback.onRouteUnselected(MediaRouter.this, new RouteInfo(router, info));
        }

        @Override
        public void onRouteAdded(android.media.MediaRouter router,
                android.media.MediaRouter.RouteInfo info) {
            mCallback.onRouteAdded(MediaRouter.this, new RouteInfo(router, info));
        }

        @Override
        public void onRouteRemoved(android.media.MediaRouter router,
                android.media.MediaRouter.RouteInfo info) {
            mCallback.onRouteRemoved(MediaRouter.this, new RouteInfo(router, info));
        }

        @Override
        public void onRouteChanged(android.media.MediaRouter router,
                android.media.MediaRouter.RouteInfo info) {
            mCallback.onRouteChanged(MediaRouter.this, new RouteInfo(router, info));
        }

        @Override
        public void onRouteVolumeChanged(android.media.MediaRouter router,
                android.media.MediaRouter.RouteInfo info) {
            mCallback.onRouteVolumeChanged(MediaRouter.this, new RouteInfo(router, info));
        }

        @Override
        public void onRoutePresentationDisplayChanged(android.media.MediaRouter router,
                android.media.MediaRouter.RouteInfo info) {
            mCallback.onRoutePresentationDisplayChanged(MediaRouter.this, new RouteInfo(router, info));
        }
    }
}
