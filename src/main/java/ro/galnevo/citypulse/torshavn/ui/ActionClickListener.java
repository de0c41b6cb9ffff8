package ro.galnevo.citypulse.torshavn.ui;

import android.view.View;

/**
 * Responsible for clearing the text in the actionMenu's EditText.
 */
final class ActionClickListener implements View.OnClickListener {

	final TopBarFragment	owner;

	/**
	 * Assigns the owner of the {@link ActionClickListener}.
	 * 
	 * @param owner
	 *            an object of type {@link TopBarFragment} containing details
	 *            about the respective view.
	 */
	ActionClickListener(TopBarFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Passing null empties the field, since TextView treats null as empty text.
		this.owner.editSearch.setText(null);
	}

}
