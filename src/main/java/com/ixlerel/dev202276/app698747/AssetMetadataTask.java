/*
 * Opens the first given asset descriptor as the data source of a MediaMetadataRetriever and passes
 * the retriever to the inherited readTags, for the listener or callback that the chosen
 * constructor stored.
 */
package com.ixlerel.dev202276.app698747;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/** Reads the tags of a bundled asset. */
public class AssetMetadataTask extends MetadataTask<AssetFileDescriptor> {
    public AssetMetadataTask(AssetMetadataListener listener) {
        this.listener = listener;
    }

    public AssetMetadataTask(InfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(AssetFileDescriptor... assets) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Only the first descriptor is used. Try-with-resources closes it once setDataSource
        // returns. An empty array or a null descriptor throws here, which the catch below absorbs.
        try (AssetFileDescriptor asset = assets[0]) {
            retriever.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
        } catch (IOException | RuntimeException e) {
            // an unreadable source leaves the tags empty
        }
        // This is reached even after a failed setDataSource, so tags are then read from a
        // retriever with no source.
        readTags(retriever);
        return null;
    }
}
