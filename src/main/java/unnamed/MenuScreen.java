package unnamed;

import java.io.IOException;

public final class MenuScreen extends LayoutContainer {

	/** The time after which key presses are accepted. */
	private int deadline;
	/**
	 * Exit needs a key down accepted after the deadline followed by the matching key up. A key
	 * already held when the menu opens cannot close it.
	 */
	private boolean exitRequested;

	public MenuScreen(GameCanvas gamecanvas) {
		super(gamecanvas, 0);
		lastIndex = 1004;
	}

	public final boolean onKeyDown(int keyCode, int keyMask) throws IOException {
		// Strict comparison: key downs up to 150 getTime units after activation are ignored.
		if (GameCanvas.getTime() > deadline) {
			switch (keyMask) {
			default:
				break;

			// Any of these three masks counts as an exit key.
			case 134217728:
			case 268435456:
			case 524288:
				exitRequested = true;
				break;
			}
		}
		return true;
	}

	public final boolean onKeyUp(int keyCode, int keyMask) throws IOException {
		switch (keyMask) {
		case 134217728:
		case 268435456:
		case 524288:
			if (exitRequested) {
				GameCanvas gamecanvas;
				(gamecanvas = super.host).closeScreen(this);
				deactivate();
			}
			break;

		default:
			break;
		}
		return true;
	}

	public final void setLabels(String string, String string1, String string2)
			throws IOException {
		LayoutContainer layoutcontainer;

		// These fixed ids must match children in the loaded layout.
		TextLabel ls = (TextLabel) (layoutcontainer = (LayoutContainer) findChildById(-246695179)).findChildById(
				127410583);
		TextLabel ls2 = (TextLabel) layoutcontainer.findChildById(-1634635731);
		TextLabel ls4 = (TextLabel) layoutcontainer.findChildById(-376028997);

		ls.setText(string, true);
		ls2.setText(string1, true);
		ls4.setText(string2, true);
		layoutcontainer.activate();
		// Pads the container by 20 in each dimension around its measured content.
		layoutcontainer.setContentSize(layoutcontainer.getInnerWidth() + 20,
				layoutcontainer.getInnerHeight() + 20);
		
		// Center the inner container.
		Widget w;
		(w = (LayoutContainer) layoutcontainer.findChildById(-1159027257))
		.setPosition(layoutcontainer.getInnerWidth() - w.getInnerWidth() >> 1,
				layoutcontainer.getInnerHeight() - w.getInnerHeight() >> 1);
		// Sizes and positions changed above, so layout has to run again.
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
