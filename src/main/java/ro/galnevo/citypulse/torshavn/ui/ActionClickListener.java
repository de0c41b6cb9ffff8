package ro.galnevo.citypulse.torshavn.ui;

import android.view.View;

/**
 * Responsible for the bar's menu/back button: it hands the tap to the owner's onActionClick().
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
		this.owner.onActionClick();
	}

}
