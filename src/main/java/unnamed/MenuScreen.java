/*
 * Shows a box of title, version and hint labels, centred, and closes when soft-left, soft-right or
 * fire is pressed after a short delay and then released. setLabels fills and sizes the box;
 * onActivate restarts the delay and clears any pending close.
 */
package unnamed;

import java.io.IOException;

public final class MenuScreen extends LayoutContainer {

	/** The time after which key presses are accepted. */
	private int deadline;
	private boolean exitRequested;

	public MenuScreen(GameCanvas host) {
		super(host, 0);
		lastIndex = 1004;
	}

	public final boolean onKeyDown(int keyCode, int keyMask) throws IOException {
		// A press only arms the close, and only after deadline; the close itself happens on the
		// release in onKeyUp.
		if (GameCanvas.getTime() > deadline) {
			switch (keyMask) {
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_SOFT_RIGHT:
			case GameCanvas.KEY_FIRE:
				exitRequested = true;
				break;
			}
		}
		return true;
	}

	public final boolean onKeyUp(int keyCode, int keyMask) throws IOException {
		switch (keyMask) {
		case GameCanvas.KEY_SOFT_LEFT:
		case GameCanvas.KEY_SOFT_RIGHT:
		case GameCanvas.KEY_FIRE:
			if (exitRequested) {
				host.closeScreen(this);
				deactivate();
			}
			break;
		}
		return true;
	}

	public final void setLabels(String title, String version, String hint) throws IOException {
		LayoutContainer box = (LayoutContainer) findChildById(-246695179);
		TextLabel titleLabel = (TextLabel) box.findChildById(127410583);
		TextLabel versionLabel = (TextLabel) box.findChildById(-1634635731);
		TextLabel hintLabel = (TextLabel) box.findChildById(-376028997);

		titleLabel.setText(title, true);
		versionLabel.setText(version, true);
		hintLabel.setText(hint, true);
		box.activate();
		// Measured after activate because the labels size themselves only once their font is
		// loaded; 20 is added to both width and height.
		box.setContentSize(box.getInnerWidth() + 20, box.getInnerHeight() + 20);

		// Center the inner container.
		Widget inner = box.findChildById(-1159027257);
		// Subtraction binds tighter than >>, so this is half the spare space: a box of 120 and an
		// inner width of 80 give 20.
		inner.setPosition(box.getInnerWidth() - inner.getInnerWidth() >> 1,
				box.getInnerHeight() - inner.getInnerHeight() >> 1);
		requestLayout();
	}

	public final void onActivate() throws IOException {
		super.onActivate();
		// Ignore key presses for a short delay after activation.
		deadline = GameCanvas.getTime() + 150;
		// A key down from before this activation closes nothing.
		exitRequested = false;
	}

}
