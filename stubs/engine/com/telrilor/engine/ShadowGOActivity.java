// Stand-in for the engine's side of GOActivity's `native` methods: each call goes into the Engine journal.
package com.telrilor.engine;

import com.android.billingclient.api.ProductDetails;
import com.telrilor.GOActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(GOActivity.class)
public class ShadowGOActivity extends ShadowNativeActivity {
    @Implementation
    protected void onKeyboardShowing(int height) {
        Engine.hear("GOActivity.onKeyboardShowing", height);
    }

    @Implementation
    protected void onKeyboardHiding(int height) {
        Engine.hear("GOActivity.onKeyboardHiding", height);
    }

    @Implementation
    protected void onGPGError(String error) {
        Engine.hear("GOActivity.onGPGError", error);
    }

    @Implementation
    protected void onHideGPG() {
        Engine.hear("GOActivity.onHideGPG");
    }

    @Implementation
    protected void onConnectGPG() {
        Engine.hear("GOActivity.onConnectGPG");
    }

    @Implementation
    protected void onDisconnectGPG() {
        Engine.hear("GOActivity.onDisconnectGPG");
    }

    @Implementation
    protected void onShowGPG() {
        Engine.hear("GOActivity.onShowGPG");
    }

    @Implementation
    protected void onLeaderboards(ArrayList<String> ids, ArrayList<String> names) {
        Engine.hear("GOActivity.onLeaderboards", ids, names);
    }

    @Implementation
    protected void onLeaderboardScores(String id, ArrayList<String> players, ArrayList<String> scores, ArrayList<String> times) {
        Engine.hear("GOActivity.onLeaderboardScores", id, players, scores, times);
    }

    @Implementation
    protected void onAchievements(ArrayList<String> ids, ArrayList<String> names, ArrayList<String> progress, ArrayList<String> xps) {
        Engine.hear("GOActivity.onAchievements", ids, names, progress, xps);
    }

    @Implementation
    protected boolean isConsumable(String sku) {
        return Engine.isConsumable(sku);
    }

    @Implementation
    protected void onConnectIAP() {
        Engine.hear("GOActivity.onConnectIAP");
    }

    @Implementation
    protected void onDisconnectIAP() {
        Engine.hear("GOActivity.onDisconnectIAP");
    }

    @Implementation
    protected void onProductsUpdated(List<ProductDetails> products) {
        List<String> ids = new ArrayList<>();
        for (ProductDetails product : products) {
            ids.add(product.getProductId());
        }
        Engine.hear("GOActivity.onProductsUpdated", ids);
    }

    @Implementation
    protected void onRemoteConfigLoad() {
        Engine.hear("GOActivity.onRemoteConfigLoad");
    }

    @Implementation
    protected void onBought(String orderId, String sku, int code, String err) {
        Engine.hear("GOActivity.onBought", orderId, sku, code, err);
    }

    @Implementation
    protected void onFlip() {
        Engine.hear("GOActivity.onFlip");
    }

    @Implementation
    protected void didEnterForeground() {
        Engine.hear("GOActivity.didEnterForeground");
    }

    @Implementation
    protected void didEnterBackground() {
        Engine.hear("GOActivity.didEnterBackground");
    }
}
