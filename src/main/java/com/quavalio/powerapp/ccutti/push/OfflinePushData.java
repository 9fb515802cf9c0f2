/*
 * The outer class is only a namespace. The nested record's fields are package-private and mutable
 * and are filled one by one; nothing checks the time format or the Y/N flags.
 */
package com.quavalio.powerapp.ccutti.push;

/**
 * Data of an offline-store (location) push, as OfflinePushHelper.handlePushMessage reads it.
 */
class OfflinePushData {

    /**
     * One store push: texts may hold [OFFLINE_SHOPNAME]; startTime and endTime are "HH:mm".
     */
    static class PushMessage {
        String shopName;
        String title;
        String message;
        String imageUrl;
        String directUrl;
        String startTime;
        String endTime;
        String useYn;
        String blockYn;
        double latitude;
        double longitude;
    }
}
