package com.torriro.eq.booster.offline.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.bean.Music;

import java.util.ArrayList;
import java.util.Map;

/**
 * One row per folder of the folder name to songs map: the name and the number of songs. The
 * items are the folder names, so a tap gives onItemClick the name. A null map shows no rows.
 */
public class FolderAdapter extends BaseListAdapter<String> {
    private Map<String, ArrayList<Music>> folders;

    public FolderAdapter(Map<String, ArrayList<Music>> folders) {
        super(folders == null ? null : new ArrayList<>(folders.keySet()));
        this.folders = folders;
    }

    public void setData(Map<String, ArrayList<Music>> folders) {
        this.folders = folders;
        setData(folders == null ? null : new ArrayList<>(folders.keySet()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        final String name = items.get(position);
        folderViewHolder.title.setText(name);
        // R.string.footer takes the number of songs, as in the songlist rows.
        folderViewHolder.subtitle.setText(String.format(folderViewHolder.subtitle.getContext().getString(R.string.footer),
                folders.get(name).size()));
        folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(name, position);
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        folders = null;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        public FolderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}
