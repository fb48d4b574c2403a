package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MainScreenTest {
	@Test
	public void mainScreenShowsItsWidgetsAndScrollsTheTextByKeys() throws Exception {
		GameMidlet midlet = Host.startMain();
		GameCanvas canvas = midlet.screen;
		LayoutContainer main = Host.top(canvas);
		assertEquals(1, canvas.screens.size());
		TextLabel label = (TextLabel) main.findChildById(1);
		assertEquals(label.font.measure(GameCanvas.getString(0)) + 2, label.getInnerWidth());
		// The label's six font numbers name the font the dialogs ask for: it is loaded once.
		assertSame(label.font, ((GameScreen) canvas).getFont(0, 6, 1));
		// A label made from a definition shows its string again when it is activated again.
		TextLabel made = new TextLabel(canvas, new int[] {0, 0, 0, 0, 3, 6, 0, 1, 0, 0, 0, 1});
		made.activate();
		made.deactivate();
		made.activate();
		assertEquals(label.font.measure(GameCanvas.getString(3)) + 2, made.getInnerWidth());
		Widget sprite = main.findChildById(2);
		assertEquals(16, sprite.getInnerWidth());
		assertEquals(16, sprite.getInnerHeight());
		// The scroll bar's thumb starts at the top of its track and moves down a line at a time.
		WrappedTextView text = (WrappedTextView) main.findChildById(MainScreen.TEXT_ID);
		int barX = text.getAbsoluteX() + text.getInnerX() + text.getInnerWidth() - 4;
		int barTop = text.getAbsoluteY() + text.getInnerY() + 3;
		int barBottom = barTop + text.getInnerHeight() - 7;
		assertEquals(0xFFFFFF, Host.pixel(canvas, barX, barTop));
		assertEquals(0x404040, Host.pixel(canvas, barX, barBottom));
		Host.tap(midlet, Host.DOWN);
		assertEquals(0x404040, Host.pixel(canvas, barX, barTop));
		Host.tap(midlet, Host.UP);
		Host.tap(midlet, Host.UP);
		assertEquals(0xFFFFFF, Host.pixel(canvas, barX, barTop));
		for (int i = 0; i < 30; i++) {
			Host.tap(midlet, Host.DOWN);
		}
		assertEquals(0xFFFFFF, Host.pixel(canvas, barX, barBottom));
	}

	@Test
	public void startMessageShowsTheVersionAndClosesOnlyAfterItsDelay() throws Exception {
		GameMidlet midlet = Host.start(Host.MOBILE);
		GameCanvas canvas = midlet.screen;
		MenuScreen menu = (MenuScreen) Host.top(canvas);
		TextLabel title = (TextLabel) menu.findChildById(127410583);
		TextLabel version = (TextLabel) menu.findChildById(-1634635731);
		BitmapFont font = version.font;
		assertEquals(font.measure(GameCanvas.getString(GameScreen.STR_MENU_TITLE)) + 2,
				title.getInnerWidth());
		assertNotNull(midlet.getAppProperty("MIDlet-Version"));
		assertEquals(font.measure("Version " + midlet.getAppProperty("MIDlet-Version")) + 2,
				version.getInnerWidth());
		// A key down within 150 ms of opening is ignored, so its key up closes nothing.
		menu.onActivate();
		menu.onKeyDown(Host.FIRE, GameCanvas.KEY_FIRE);
		menu.onKeyUp(Host.FIRE, GameCanvas.KEY_FIRE);
		assertSame(menu, Host.top(canvas));
		Thread.sleep(200);
		Host.tap(midlet, Host.FIRE);
		assertEquals(1, canvas.screens.size());
		assertSame(canvas.screens.elementAt(0), Host.top(canvas));
		// Opened again, it is not closed by the release of a key that closed it before.
		canvas.showScreen(menu);
		menu.onKeyUp(Host.FIRE, GameCanvas.KEY_FIRE);
		assertSame(menu, Host.top(canvas));
	}
}
