/*
 * Keeps one process-wide MediaRouter registration that actively discovers routes offering live
 * audio or remote playback, and remembers the last non-default route selected. The inner callback
 * sets that remembered route on selection, clears it on route removal and only logs other route
 * and provider events. getSelectedRoute reads the remembered route and falls back to the router's
 * route list when there is none. Callers share the instance through getMediaRouterCallBack and
 * call removeCallback to stop discovery.
 */
package com.quavorio.jblmusicflow.config;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.ProviderInfo;
import android.support.v7.media.MediaRouter.RouteInfo;

public class MediaRouterCallBack {
    /**
     * Created on first use, so only the first caller's context is used to obtain the router.
     */
    private static MediaRouterCallBack mediaRouterCallBack;
    private MediaRouter mediaRouter;
    private MediaRouteSelector mSelector;
    private MediaRouter.Callback mCallback;
    protected static final String TAG = "MediaRouterCallBack";
    /**
     * Last selected non-default route; null before any such selection and after any route removal.
     */
    private RouteInfo routeInfo;

    /**
     * CALLBACK_FLAG_REQUEST_DISCOVERY makes the router actively scan for matching routes for as
     * long as this callback stays registered, which is until removeCallback is called.
     */
    public MediaRouterCallBack(Context mContext) {
        mediaRouter = MediaRouter.getInstance(mContext);
        mCallback = new MyCallback();
        mSelector = new MediaRouteSelector.Builder()
                .addControlCategory(
                        "android.media.intent.category.LIVE_AUDIO")
                .addControlCategory(
                        "android.media.intent.category.REMOTE_PLAYBACK")
                .build();
        mediaRouter.addCallback(mSelector, mCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public static MediaRouterCallBack getMediaRouterCallBack(Context mContext) {
        if (mediaRouterCallBack == null) {
            mediaRouterCallBack = new MediaRouterCallBack(mContext);
        }
        return mediaRouterCallBack;
    }

    public RouteInfo getSelectedRoute() {
        // With nothing remembered, this skips index 0 and returns index 1 of the router's route
        // list. For example, routes [phone, speaker] with no selection yield speaker, while a list
        // with a single route yields null.
        return routeInfo == null ? (mediaRouter.getRoutes().size() > 1 ? mediaRouter.getRoutes().get(1) : null) : routeInfo;
    }

    public MediaRouter getMediaRouter() {
        return mediaRouter;
    }

    /**
     * Stops discovery for this callback; the singleton itself is not cleared, so
     * getMediaRouterCallBack still returns this instance.
     */
    public void removeCallback() {
        mediaRouter.removeCallback(mCallback);
    }

    /**
     * Tracks route device changes and remembers the selected route.
     */
    private final class MyCallback extends MediaRouter.Callback {

        @Override
        public void onRouteSelected(MediaRouter router,
                                    RouteInfo route) {
            // Selections of the default route are filtered out by comparing names, so routeInfo
            // keeps the last external route even after a switch back to the default route.
            if (route != null && !route.getName().equals(router.getDefaultRoute().getName())) {
                routeInfo = route;
                HarmanLog.e(TAG,
                        "-----onRouteSelected-------->"
                                + router.getSelectedRoute() + ",routr-------------=" + route);
            }
            super.onRouteSelected(router, route);
        }


        /**
         * This and the remaining overrides, apart from onRouteSelected and onRouteRemoved, only
         * log the event before deferring to the base class and leave routeInfo unchanged.
         */
        @Override
        public void onProviderAdded(MediaRouter router,
                                    ProviderInfo provider) {

            HarmanLog.e(TAG,
                    "-----onProviderAdded-------->"
                            + router.getSelectedRoute() + ",routr-------------=" + provider.getRoutes());
            super.onProviderAdded(router, provider);
        }

        @Override
        public void onProviderChanged(MediaRouter router,
                                      ProviderInfo provider) {
            HarmanLog.e(TAG, "-----onProviderChanged-------->");
            super.onProviderChanged(router, provider);
        }

        @Override
        public void onProviderRemoved(MediaRouter router,
                                      ProviderInfo provider) {
            HarmanLog.e(TAG, "-----onProviderRemoved-------->");
            super.onProviderRemoved(router, provider);
        }

        @Override
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
            HarmanLog.e(TAG, "-----onRouteAdded-------->");
            super.onRouteAdded(router, route);
        }

        @Override
        public void onRouteChanged(MediaRouter router, RouteInfo route) {
            HarmanLog.e(TAG, "-----onRouteChanged-------->");
            super.onRouteChanged(router, route);
        }

        @Override
        public void onRoutePresentationDisplayChanged(
                MediaRouter router, RouteInfo route) {
            HarmanLog.e(TAG, "-----onRoutePresentationDisplayChanged-------->");
            super.onRoutePresentationDisplayChanged(router, route);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, RouteInfo route) {

            HarmanLog.e(TAG, "-----onRouteRemoved-------->");
            // Any removal clears the remembered route, so getSelectedRoute falls back to the
            // index-1 lookup.
            routeInfo = null;
            super.onRouteRemoved(router, route);
        }

        @Override
        public void onRouteUnselected(MediaRouter router,
                                      RouteInfo route) {
            HarmanLog.e(TAG, "-----onRouteUnselected-------->");
            super.onRouteUnselected(router, route);
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router,
                                         RouteInfo route) {
            HarmanLog.e(TAG, "-----onRouteVolumeChanged-------->");
            super.onRouteVolumeChanged(router, route);
        }
    }
}
