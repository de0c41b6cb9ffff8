/*
 * Runs a station search as the search box text changes; only afterTextChanged does any work.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher{

    final MenuFragment fragment;

    SearchTextWatcher(MenuFragment menuFragment){
        fragment = menuFragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String query = editable.toString();
        // Text with any non-space character is stored and searched with loader 1. Empty or
        // all-space text clears the results instead of listing every station.
        if(query != null && query.trim().length() > 0){
            this.fragment.searchQuery = query;
            fragment.startLoader(1);
        }else{
            this.fragment.stationAdapter.clear();
            this.fragment.stationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }
}
