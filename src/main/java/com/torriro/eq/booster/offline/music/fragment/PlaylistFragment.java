/*
 * Shows the user's saved songlists in a list and keeps them in sync with MusicStore. loadData
 * reads every songlist on an io thread and hands it to showPlaylists on the main thread. The first
 * call builds the adapter and its click handlers, and later calls only swap the data. The float
 * button and each row's menu create, rename or delete songlists in the store, then patch the
 * adapter directly instead of reloading. The fragment registers with ListenerHub in onViewCreated
 * and unregisters in onDestroyView, which also releases and nulls the adapter.
 */
package com.torriro.eq.booster.offline.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.SonglistContentsActivity;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.SonglistAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnMusicItemListener;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.dialog.InputDialog;
import com.torriro.eq.booster.offline.music.dialog.RenameDialog;
import com.torriro.eq.booster.offline.music.dialog.ResultListener;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.media.MusicUtils;
import com.torriro.eq.booster.offline.music.media.actions.SonglistMenu;
import com.torriro.eq.booster.offline.music.media.sync.ListenerHub;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class PlaylistFragment extends BaseListFragment implements ListenerHub.Listener {

	/**
	 * Built by the first load that reaches showPlaylists and reused by later ones; onDestroyView
	 * nulls it so a new view gets a new adapter and layout manager.
	 */
	private BaseListAdapter adapter = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		floatButton.setImageResource(R.mipmap.ic_create);

		// The load completes later on the main thread, so the list is still empty when
		// onViewCreated returns and adapter stays null until then.
		loadData();

		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new InputDialog(getContext()).setListener(new ResultListener<String>() {
					@Override
					public void onResult(String data) {
						// Null and empty names get the same toast and nothing is stored; a name of
						// only spaces such as " " has length 1 and is accepted.
						if (data == null) {
							showToast(R.string.playlist_not_null);
							return;
						}
						if (data.length() == 0) {
                            showToast(R.string.playlist_not_null);
							return;
						}
						// The same id goes into the store row and the in-memory Songlist, so later
						// rename and delete reach the row through playlist.id.
						String songlistId = MusicUtils.generateId();
						MusicStore.getInstance().insertSonglist(App.getInstance(), songlistId, data);

						Songlist songlist = new Songlist();
						songlist.id = songlistId;
						songlist.title = data;

						// The cast holds because showPlaylists only ever creates a
						// SonglistAdapter.
						if (adapter != null) {
							((SonglistAdapter) adapter).addItem(songlist);
						}
					}

					@Override
					public void onConfirm() {

					}
				}).show();
			}
		});

		// Registered only after the first load has started; from then on every onChanged reloads
		// the whole list.
		ListenerHub.getInstance().addListener(this);
	}

	@Override
	public void onDestroyView() {
		// Undoes the registration from onViewCreated before the adapter is detached and released.
		ListenerHub.getInstance().removeListener(this);
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
		}
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		super.onDestroyView();
	}

	@Override
	void loadData() {
		// The result is kept in disposable, and a load still running is disposed first. Each call
		// reads every songlist from MusicStore again.
		disposeTask();
		disposable = Observable.just("songlist")
				.map(new Function<String, ArrayList<Songlist>>() {
					@Override
					public ArrayList<Songlist> apply(String s) throws Exception {

						return MusicStore.getInstance().getSonglists(App.getInstance());

					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ArrayList<Songlist>>() {
					@Override
					public void accept(ArrayList<Songlist> songlists) throws Exception {
						// A NullPointerException here is printed and dropped, so it never reaches
						// the error consumer below.
						try {
							setLoading(false);
                            showPlaylists(songlists);
						} catch (NullPointerException npe) {
							npe.printStackTrace();
						}
					}
				}, new Consumer<Throwable>() {
					// A failed load only hides the loading view, and the list keeps whatever it
					// showed before.
					@Override
					public void accept(Throwable throwable) throws Exception {
						setLoading(false);
					}
				});
	}

	private void showPlaylists(final ArrayList<Songlist> playlists) throws NullPointerException {
		// Only the first load wires up listeners and the layout manager; later loads just pass the
		// new list to setData.
		if (adapter == null) {
			adapter = new SonglistAdapter(playlists);
			adapter.setOnItemClickListener(new OnMusicItemListener<Songlist>() {
				@Override
				public void onItemClick(Songlist playlist, int position) {
					// The contents screen receives the songlist through the "id" and "title"
					// extras.
					Intent intent = new Intent(getContext(), SonglistContentsActivity.class);
					intent.putExtra("id", playlist.id);
					intent.putExtra("title", playlist.title);
					startActivity(intent);
				}

				@Override
				public void onItemMenuClick(final Songlist playlist, final int position, final View anchor) {
					new SonglistMenu().create(anchor.getContext()).setListener(new SonglistMenu.SonglistMenuListener() {
						@Override
						public void onRename() {
							new RenameDialog(getContext()).setListener(new ResultListener<String>() {
								@Override
								public void onResult(String data) {
									if (data == null) {
										showToast(R.string.playlist_not_null);
										return;
									}
									if (data.length() == 0) {
										showToast(R.string.playlist_not_null);
										return;
									}
									// The store is updated first, then the object shown at
									// position, so the row redraws with the new title without a
									// reload.
									MusicStore.getInstance().renameSonglist(App.getInstance(), playlist.id, data);
									playlist.title = data;
									adapter.notifyItemChanged(position);
								}

								@Override
								public void onConfirm() {

								}
							}).show();
						}

						@Override
						public void onDelete() {
							// If any step here throws, the exception is printed and the steps
							// after it are skipped.
							try {
								MusicStore.getInstance().deleteSonglist(App.getInstance(), playlist.id);
								// The listener is built once with the adapter, so playlists is the
								// list from the first load, not one passed to setData later.
								playlists.remove(playlist);
								adapter.notifyItemRemoved(position);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).show(anchor);
				}
			});

			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setData(playlists);
		}
	}

	@Override
	public void onChanged() {
		loadData();
	}
}
