package com.sytadex.go.gostaticsdk;

/**
 * Told around the storing of one record.
 */
public interface OnInsertDBListener {
    void onBeforeInsertToDB();

    void onInsertToDBFinish();
}
