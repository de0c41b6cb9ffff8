package ro.galnevo.citypulse.torshavn.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ro.galnevo.citypulse.torshavn.MainActivity;

/**
 * Is notified if the search field is changed by the user;
 * 
 */
final class SearchTextWatcher implements TextWatcher {
	final TopBarFragment	owner;

	/**
	 * Assigns the owner of the {@link SearchTextWatcher}.
	 * 
	 * @param owner
	 *            an object of type {@link TopBarFragment} containing details
	 *            about the respective view.
	 */
	SearchTextWatcher(TopBarFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable s) {

		// Only afterTextChanged acts; it gets the final text, including empty text after the field
		// is cleared.
		MainActivity activity = MainActivity.instance;

		String actualText = s.toString();

		// Text typed before homeFragment exists is dropped, not queued.
		if (activity.homeFragment != null) {
			activity.homeFragment.setQuery(actualText);
		}

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}
}
