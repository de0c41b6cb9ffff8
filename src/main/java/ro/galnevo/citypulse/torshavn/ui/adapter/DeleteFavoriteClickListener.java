/*
 * Deletes a favorite when a row's delete button is tapped; FavoriteAdapter.getView sets a new
 * instance on every bind, so position matches the row shown.
 */
package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.view.View;

import ro.galnevo.citypulse.torshavn.ui.adapter.custom.SwipeListView;

final class DeleteFavoriteClickListener implements View.OnClickListener
{
    final FavoriteAdapter adapter;
    final SwipeListView listView;
    final int position;

    DeleteFavoriteClickListener(FavoriteAdapter adapter, SwipeListView listView, int position)
    {
        this.adapter = adapter;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public final void onClick(View v)
    {
        // Both calls get the same index, deleteFavorite first.
        listView.deleteFavorite(position);
        listView.removeFromList(position);
    }
}
