/*
 * Runs Mobile in the host to check that pausing and resuming keep the canvas, its top screen and
 * its painting, that destroying closes every screen, and that launchUrl ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import MILEVIO.EASports.Mobile;

public class LifecycleTest {
	@Test
	public void pauseThenResumeKeepsTheSameScreenPainting() throws Exception {
		GameMidlet midlet = Host.startMain();
		GameCanvas canvas = midlet.screen;
		LayoutContainer main = Host.top(canvas);
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		// The host's access calls the MIDlet as the platform would; settle then waits for the
		// queued events.
		access.pauseApp();
		access.startApp();
		Host.settle(midlet);
		assertSame(canvas, midlet.screen);
		assertSame(canvas, midlet.display.getCurrent());
		assertSame(main, Host.top(canvas));
		assertEquals(0x103010, Host.pixel(canvas, 2, 170));
	}

	@Test
	public void destroyClosesTheScreens() throws Exception {
		GameMidlet midlet = Host.start(Host.MOBILE);
		GameCanvas canvas = midlet.screen;
		// Started without startMain, the start message still lies above the main screen, which
		// stays at index 0.
		LayoutContainer main = (LayoutContainer) canvas.screens.elementAt(0);
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		assertTrue(canvas.screens.isEmpty());
		assertFalse(main.active);
		assertFalse(main.dirty);
		// Closing a screen also drops its children.
		assertNull(main.firstChild);
		assertNull(midlet.screen);
		assertTrue(Host.destroyed(midlet));
	}

	@Test
	public void launchUrlEndsTheMidletAfterTheRequest() {
		Mobile midlet = (Mobile) Host.start(Host.MOBILE);
		midlet.launchUrl("http://localhost/");
		assertTrue(Host.destroyed(midlet));
	}
}
