package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

public class DialogTest {
	@Test
	public void quitDialogLeavesTheMainScreenOnNoAndEndsTheMidletOnYes() throws Exception {
		GameMidlet midlet = Host.startMain();
		GameCanvas canvas = midlet.screen;
		LayoutContainer main = Host.top(canvas);
		Host.tap(midlet, Host.SOFT_RIGHT);
		assertTrue(canvas.dialog instanceof OptionMenu);
		// The dialog's box over the screen, and the select label along the bottom.
		assertEquals(0x202040, Host.pixel(canvas, canvas.dialog.getX() + 2, canvas.dialog.getY() + 2));
		assertEquals(0xFFFFFF, Host.pixel(canvas, 3, canvas.getHeight() - 9));
		Host.tap(midlet, Host.DOWN);
		Host.tap(midlet, Host.FIRE);
		assertNull(canvas.dialog);
		assertSame(main, Host.top(canvas));
		assertFalse(Host.destroyed(midlet));
		Host.tap(midlet, Host.SOFT_RIGHT);
		Host.tap(midlet, Host.FIRE);
		assertTrue(Host.destroyed(midlet));
	}

	/** An owner that notes the last command it was sent. */
	private static final class Owner extends LayoutContainer {
		int command = -1;

		Owner(GameCanvas host) {
			super(host, 0);
		}

		public boolean onCommand(int id, int trigger) {
			command = id;
			return true;
		}
	}

	@Test
	public void highlightWrapsAndOnlyAPressedSelectOrCancelReports() throws Exception {
		GameCanvas canvas = Host.start(Host.MOBILE).screen;
		Owner owner = new Owner(canvas);
		OptionMenu menu = new OptionMenu(canvas);
		canvas.showDialog(menu);
		menu.setOwner(owner);
		// A key up with no key down before it does nothing.
		menu.onKeyUp(Host.FIRE, GameCanvas.KEY_FIRE);
		assertEquals(-1, owner.command);
		assertSame(menu, canvas.dialog);
		// Up from the first item wraps to the last, down from the last to the first.
		select(menu, GameCanvas.KEY_UP);
		assertEquals(1, owner.command);
		select(menu, GameCanvas.KEY_DOWN);
		assertEquals(0, owner.command);
		menu.onKeyUp(Host.SOFT_RIGHT, GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(5, owner.command);
		assertNull(canvas.dialog);
	}

	private static void select(OptionMenu menu, int moveMask) throws IOException {
		menu.onKeyDown(0, moveMask);
		menu.onKeyDown(0, GameCanvas.KEY_SOFT_LEFT);
		menu.onKeyUp(0, GameCanvas.KEY_SOFT_LEFT);
	}
}
