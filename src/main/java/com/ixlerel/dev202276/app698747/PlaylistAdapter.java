/*
 * Binds a Playlist to RecyclerView rows and passes each row's tap and long press back to the page.
 * Rows are inflated from the layout id given to the constructor. onBindViewHolder fills in the
 * title and marks the current track with its playback state. A long press first lets
 * AdapterClickListener add the page's items, then appends playback items and, for remote items
 * that are not streams, download items. setPlaylist swaps the data and redraws every row.
 */
package com.ixlerel.dev202276.app698747;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row per track of a playlist on the page's row layout: the title, and the playback state on
 * the current track. A tap selects the track; a long press opens the track's context menu, which
 * the page builds and this adapter completes with the playback and download items. Each item's
 * id is the track index.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.TrackHolder> {

    public interface ItemClickListener {
        void onTrackSelected(int index);
    }

    /**
     * Called on every long press, before the null checks, so the page's items appear even when no
     * playlist or item is found.
     */
    public interface AdapterClickListener {
        void buildTrackContextMenu(ContextMenu menu, int track);
    }

    /** The context menu groups the pages handle for these items. */
    static final int GROUP_DOWNLOAD_AND_PLAY = 11;
    static final int GROUP_DOWNLOAD = 12;
    static final int GROUP_CANCEL_DOWNLOAD = 13;
    static final int GROUP_PLAY = 14;
    static final int GROUP_PAUSE = 16;
    static final int GROUP_STOP = 17;
    static final int GROUP_REWIND = 18;
    static final int GROUP_DELETE_DOWNLOAD = 19;

    private final LayoutInflater inflater;
    private final ItemClickListener itemClickListener;
    private final AdapterClickListener adapterClickListener;
    private final int rowLayout;
    /**
     * Not final, because setPlaylist replaces it; it may be null, and then the list shows no rows.
     */
    private Playlist playlist;

    public PlaylistAdapter(Context context, ItemClickListener itemClickListener, AdapterClickListener adapterClickListener,
            Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        this.adapterClickListener = adapterClickListener;
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    /**
     * notifyDataSetChanged redraws every row because the old and new lists are not compared;
     * without it the RecyclerView would keep showing rows of the previous list.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing when no playlist is set; otherwise the playlist's own get
     * decides what an out-of-range position gives.
     */
    public Object getItem(int position) {
        return playlist != null ? playlist.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Zero rows when no playlist is set, so onBindViewHolder is not reached with a null
        // playlist.
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only lets
        // the row layout's params resolve against it.
        return new TrackHolder(inflater.inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackHolder holder, int position) {
        AudioItem item = playlist.get(position);
        // A null or empty title shows the path instead; for example, an item titled "" with path
        // tone_b.wav shows tone_b.wav.
        holder.title.setText(item.title != null && item.title.length() > 0 ? item.title : item.path);
        boolean current = playlist.isCurrentTrack(position);
        // Other rows get an empty string and are deactivated, so a recycled holder does not keep
        // the state text or highlight of the row it showed before.
        holder.state.setText(current ? playlist.state.name() : "");
        holder.itemView.setActivated(current);
    }

    final class TrackHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        final TextView title;
        final TextView state;

        TrackHolder(View row) {
            super(row);
            title = (TextView) row.findViewById(R.id.row_title);
            state = (TextView) row.findViewById(R.id.row_state);
            row.setOnClickListener(this);
            row.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or the data has just changed; the value is passed on unchanged.
            itemClickListener.onTrackSelected(getAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
            int track = getAdapterPosition();
            adapterClickListener.buildTrackContextMenu(menu, track);
            // A null playlist or item stops here, which leaves the menu with only the page's
            // items.
            AudioItem item = playlist != null ? playlist.get(track) : null;
            if (item == null) {
                return;
            }
            // Pause and Stop appear only for the current track while it is Playing; any other
            // track, or the current one in any other state, gets Play instead.
            if (playlist.isCurrentTrack(track) && playlist.state == AudioService.PlaybackState.Playing) {
                menu.add(GROUP_PAUSE, track, 0, R.string.audio_context_menu_pause);
                menu.add(GROUP_STOP, track, 0, R.string.audio_context_menu_stop);
            } else {
                menu.add(GROUP_PLAY, track, 0, R.string.audio_context_menu_play);
            }
            // Rewind is added for every track, whatever its state.
            menu.add(GROUP_REWIND, track, 0, R.string.audio_context_menu_rewind);
            // The four download items go only to remote items that are not streams; local and
            // stream items get none of them.
            if (item.isRemote() && !item.isStream()) {
                menu.add(GROUP_DOWNLOAD_AND_PLAY, track, 0, R.string.audio_context_menu_download_and_play);
                menu.add(GROUP_DOWNLOAD, track, 0, R.string.audio_context_menu_download);
                menu.add(GROUP_CANCEL_DOWNLOAD, track, 0, R.string.audio_context_menu_cancel_download);
                menu.add(GROUP_DELETE_DOWNLOAD, track, 0, R.string.audio_context_menu_delete_download);
            }
        }
    }
}
