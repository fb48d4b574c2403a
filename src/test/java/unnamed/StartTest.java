package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class StartTest {
	/** A MIDlet whose canvas fails to initialize. */
	public static class FailingMidlet extends GameMidlet {
		static FailingMidlet last;

		public FailingMidlet() {
			last = this;
		}

		public GameCanvas createScreen() {
			return new GameCanvas(this, display) {
				public void initialize() throws IOException {
					// The host shows the canvas later, on its event thread: fail only once it has,
					// so that its queued setCurrent cannot cover the alert.
					for (int i = 0; i < 100 && display.getCurrent() != this; i++) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException ex) {
						}
					}
					throw new IOException("missing resource");
				}
			};
		}
	}

	@Test
	public void startShowsTheMainScreenReadFromItsLayout() throws InterruptedException {
		GameMidlet midlet = Host.start(Host.MOBILE);
		Host.settle(midlet);
		GameCanvas canvas = midlet.screen;
		assertTrue(canvas instanceof GameScreen);
		assertSame(canvas, midlet.display.getCurrent());
		LayoutContainer main = (LayoutContainer) canvas.screens.elementAt(0);
		assertTrue(main instanceof MainScreen);
		assertTrue(main.findChildById(1) instanceof TextLabel);
		assertTrue(main.findChildById(2) instanceof SpriteEntity);
		assertTrue(main.findChildById(MainScreen.TEXT_ID) instanceof WrappedTextView);
		// The main screen's fill, and the sprite's sheet colour at its place.
		assertEquals(0x103010, Host.pixel(canvas, 2, 170));
		assertEquals(0xFFA000, Host.pixel(canvas, 88, 26));
	}

	@Test
	public void failedStartShowsErrorOneAndDestroysTheMidlet() {
		Host.start("unnamed.StartTest$FailingMidlet");
		FailingMidlet midlet = FailingMidlet.last;
		assertTrue(midlet.display.getCurrent() instanceof Alert);
		assertEquals("Error 1", ((Alert) midlet.display.getCurrent()).getTitle());
		assertEquals(null, midlet.screen);
		assertTrue(Host.destroyed(midlet));
	}
}
