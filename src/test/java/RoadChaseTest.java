/*
 * Drives the game's canvas through MicroEmulator's headless host in this same JVM, checking menus,
 * driving, crashes, speed zones and chases, arrests, the hi-score table, help scrolling and pause
 * and resume. launch starts the host and keeps the shared screen, display and key access; key
 * sends keypad events, run queues work on the display thread with callSerially and blocks until it
 * has run, and frames waits on lastTick, which each paint updates. Most tests first reset the
 * shared screen inside run, with go(MENU) or start(), so their game state is set on the display
 * thread and in step with key events.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs RoadChase in MicroEmulator's headless host, in this process, and plays it through its keys
 *  (-1 up, -2 down, -5 fire, -6 and -7 the soft keys).
 */
public class RoadChaseTest
	{
	static GameScreen screen;
	static Display display;
	static DisplayAccess keys;

	/** Starts the host with --quit and chooses QUIT GAME: the MIDlet ends, and with it the host. */
	public static void main (String[] args) throws Exception
		{
		// The child process from quitGameEndsTheMidlet runs this: three downs move sel from 0 to
		// 3, and fire then chooses mainMenu's last line, which calls RoadChase.exitApp.
		launch("--rms", "memory", "--appclassloader", "system", "--quit", "RoadChase");
		for (int code : new int[] {-2, -2, -2, -5})
			key(code);
		}

	@BeforeClass
	public static void start () throws Exception
		{
		launch("--rms", "memory", "--appclassloader", "system", "RoadChase");
		}

	static void launch (String... args) throws Exception
		{
		System.setProperty("java.awt.headless", "true");
		Headless.main(args);
		// Polls every 25 ms, at most 400 times (about 10 seconds), until the MIDlet exists and has
		// a screen current.
		for (int i = 0; RoadChase.instance == null || Display.getDisplay(RoadChase.instance).getCurrent() == null; i++)
			{
			assertTrue("RoadChase starts", i < 400);
			Thread.sleep(25);
			}
		screen = RoadChase.instance.screen;
		display = Display.getDisplay(RoadChase.instance);
		keys = MIDletBridge.getMIDletAccess(RoadChase.instance).getDisplayAccess();
		}

	/** Presses and lets go a key, as the host's keypad does. */
	static void key (int code)
		{
		// keyPressed acts on the keys held at the press, so a press released at once still works
		// menus, but race() reads held once a frame, so tests that drive hold a key across frames
		// themselves.
		keys.keyPressed(code);
		keys.keyReleased(code);
		}

	/** Runs r on the display thread, after the events queued before it. */
	static void run (Runnable r) throws Exception
		{
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs r after the key events already queued, so state read after run()
		// reflects them; the wait gives up after 10 seconds.
		display.callSerially(() -> { r.run(); done.countDown(); });
		assertTrue(done.await(10, TimeUnit.SECONDS));
		}

	/** Waits for n frames of the game loop. */
	static void frames (int n) throws Exception
		{
		for (int i = 0; i < n; i++)
			{
			long t = screen.lastTick;
			// A changed lastTick means one more paint; at most 500 polls of 5 ms wait for each
			// frame.
			for (int k = 0; screen.lastTick == t; k++)
				{
				assertTrue("the frame loop paints", k < 500);
				Thread.sleep(5);
				}
			}
		}

	static void waitFor (byte mode) throws Exception
		{
		for (int i = 0; screen.mode != mode; i++)
			{
			assertTrue("screen " + mode + " shows", i < 200);
			frames(1);
			}
		}

	@Test
	public void theMenuIsShownAndPaintedAndFollowsTheKeys () throws Exception
		{
		run(() -> screen.go(GameScreen.MENU));
		assertSame(screen, display.getCurrent());
		frames(2);
		key(-2);
		run(() -> {});
		assertEquals(1, screen.sel);
		// KEY_NUM8 maps to held[15], which choose treats as down, so sel goes from 1 to 2 before
		// the two ups bring it back to 0.
		key(javax.microedition.lcdui.Canvas.KEY_NUM8);
		key(-1);
		key(-1);
		run(() -> {});
		assertEquals(0, screen.sel);
		}

	@Test
	public void quitGameEndsTheMidlet () throws Exception
		{
		// Runs main in a fresh JVM with the same class path, so the host's exit cannot end this
		// test run; its output goes to target/quit.log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "RoadChaseTest").redirectErrorStream(true)
			.redirectOutput(new File("target/quit.log")).start();
		try
			{
			assertTrue("the host ends with the MIDlet", p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			}
		finally
			{
			p.destroy();
			}
		}

	@Test
	public void startBeginsARaceThatTheUpKeyDrivesThroughTraffic () throws Exception
		{
		run(() -> screen.go(GameScreen.MENU));
		key(-5);
		// Up raises playerSpeed by 1 a frame, so after 60 frames it is near 60 and playerY grows
		// by playerSpeed >> 3 each frame.
		keys.keyPressed(-1);
		frames(60);
		keys.keyReleased(-1);
		assertEquals(GameScreen.RACE, screen.mode);
		assertTrue(screen.playerSpeed > 0 && screen.playerY > 0);
		Vehicle car = null;
		for (int i = 10; i < screen.objectCount; i++)
			if (screen.vehicles[i] != null && screen.vehicles[i].speedY != 0)
				car = screen.vehicles[i];
		int y = car.posY;
		frames(2);
		assertNotEquals(y, car.posY);

		// Left lowers playerSpeedX by 1 a frame down to -7; from playerX 35, seven frames cover 28
		// and about nine more reach the clamp. The expected value means race() stops playerX at
		// -ROAD - offsets[0] = -55.
		keys.keyPressed(-3);
		frames(40);
		keys.keyReleased(-3);
		assertEquals("the car stays on the road", -GameScreen.ROAD + 25, screen.playerX);
		}

	@Test
	public void aHeadOnCrashCostsHealthAndStopsBothCars () throws Exception
		{
		// A car 50 ahead in the player's lane, driving towards it at -40 while the player does 60;
		// the test expects state 5 on it after the crash.
		run(() -> {
			screen.start();
			screen.playerSpeed = 60;
			screen.vehicles[10] = new Vehicle(10, (byte) 0, screen.playerX, 50, screen.playerX, -100000, -40);
			});
		frames(4);
		assertTrue(screen.health < 100);
		assertEquals(0, screen.playerSpeed);
		assertEquals(5, screen.vehicles[10].state);
		}

	@Test
	public void damageWarnsBelowAQuarterAndEndsTheRaceAtZero () throws Exception
		{
		run(() -> {
			screen.start();
			// 100 - 80 leaves 20, below 25, so event 33 shows messages[83]; the next -30 clamps
			// health to 0, ending the race with messages[17] until its 48 frames run out and
			// go(MENU) follows.
			screen.adjustHealth(-80, true);
			});
		assertEquals(GameData.messages[83], screen.msg);
		run(() -> screen.adjustHealth(-30, true));
		assertEquals(GameScreen.END, screen.mode);
		assertEquals(GameData.messages[17], screen.msg);
		waitFor(GameScreen.MENU);
		}

	@Test
	public void playerOverlapCodeSetsOneForAlongAndTwoForAcross () throws Exception
		{
		int[] codes = new int[5];
		run(() -> {
			screen.start();
			Vehicle v = screen.vehicles[10] = new Vehicle(10, (byte) 0, screen.playerX, 29, screen.playerX, 29, 0);
			// Bit 1 is overlap along the road and bit 2 across; moving posX by 51 clears the
			// across bit and posY 30 clears the along bit, giving 3, 1, 1, 0, 2.
			codes[0] = screen.playerOverlapCode(10, true, true);
			codes[1] = screen.playerOverlapCode(10, false, true);
			v.posX += 51;
			codes[2] = screen.playerOverlapCode(10, true, true);
			v.posY = 30;
			codes[3] = screen.playerOverlapCode(10, true, true);
			v.posX -= 51;
			codes[4] = screen.playerOverlapCode(10, true, true);
			});
		assertArrayEquals(new int[] {3, 1, 1, 0, 2}, codes);
		}

	@Test
	public void laneAtGivesRowsFromTheFarEndAndMinusOneAndMinusTwo () throws Exception
		{
		int[] rows = new int[5];
		run(() -> {
			screen.start();
			// With playerY 0, d is y + 350: y 300 gives 54000 / 650 - 27 = 56, y 1000 gives 40 -
			// 27 = 13, y 10000 gives d 10350 beyond 2000 so -1, and y -500 gives d -150 so -2.
			rows[0] = screen.laneAt(300, (short) 0);
			rows[1] = screen.laneAt(1000, (short) 0);
			rows[2] = screen.laneAt(10000, (short) 0);
			rows[3] = screen.laneAt(-500, (short) 0);
			rows[4] = screen.laneOffsets.length;
			});
		assertTrue(rows[1] >= 0 && rows[1] < rows[0] && rows[0] < rows[4]);
		assertEquals(-1, rows[2]);
		assertEquals(-2, rows[3]);
		}

	@Test
	public void aCollisionCountsAgainOnceThePairHasSeparated () throws Exception
		{
		run(() -> {
			screen.start();
			screen.vehicles[10] = new Vehicle(10, (byte) 1, 0, 500, 0, 500, 0);
			screen.vehicles[11] = new Vehicle(11, (byte) 1, 0, 501, 0, 501, 0);
			// Pair (10, 11) is collided[0][1]; race() clears it only once overlapCode between them
			// is no longer 3, so the flag lasts while the cars touch and drops after posY 600
			// separates them.
			screen.collided[0][1] = true;
			});
		frames(2);
		assertTrue(screen.collided[0][1]);
		run(() -> screen.vehicles[11].posY = 600);
		frames(2);
		assertFalse(screen.collided[0][1]);
		}

	@Test
	public void speedingInAZoneStartsAChaseThatCanBeOutrun () throws Exception
		{
		run(() -> {
			screen.start();
			// Past zoneStart + 300 the first race() enters the zone and shows its limit; at speed
			// 0 no chase starts, and speed equal to the limit starts none either, since only a
			// speed above it counts.
			screen.playerY = screen.zoneStart + 301;
			// the traffic fills the road while the player's car stands
			for (int i = 0; i < 500; i++)
				screen.race();
			screen.playerSpeed = screen.limit;
			});
		frames(3);
		assertEquals(GameData.messages[74] + " " + screen.limit * GameScreen.KMH + " " + GameData.messages[76], screen.msg);
		assertEquals(-1, screen.police);
		run(() -> screen.playerSpeed++);
		frames(2);
		assertEquals(GameData.messages[73], screen.msg);
		assertEquals(5, screen.vehicles[screen.police].type);
		run(() -> {
			screen.playerSpeed = screen.limit;
			// More than RANGE behind, the police car is removed by the next frame, and race() then
			// sets police back to -1.
			screen.vehicles[screen.police].posY = screen.playerY - GameScreen.RANGE - 1;
			});
		frames(2);
		assertEquals(-1, screen.police);
		}

	@Test
	public void anArrestAddsItsPenaltyOnce () throws Exception
		{
		long[] penalty = new long[1];
		run(() -> {
			screen.start();
			screen.playerY = screen.zoneStart + 301;
			// 99 is above every entry of speedLimits, so the first frames in the zone start a
			// chase.
			screen.playerSpeed = 99;
			});
		frames(2);
		run(() -> {
			Vehicle police = screen.vehicles[screen.police];
			long t = screen.gameTime;
			police.posY = screen.playerY + 89;
			police.update();
			// Whichever arrest comes first, from update() or from this call, sets police to -1 and
			// adds the penalty; the other returns early, so the time grows by one PENALTY, 30000
			// ms.
			screen.triggerEvent((byte) 29, 1, true, 0);
			penalty[0] = screen.gameTime - t;
			});
		assertEquals(GameScreen.PENALTY * 1000, penalty[0]);
		assertEquals(0, screen.playerSpeed);
		assertEquals(GameData.messages[79] + " " + GameScreen.PENALTY + " " + GameData.messages[80], screen.msg);
		frames(2);
		for (int i = 10; i < screen.objectCount; i++)
			assertTrue(screen.vehicles[i] == null || screen.vehicles[i].type != 5);
		}

	@Test
	public void aFastFinishAsksForTheNameAndShowsItInTheTable () throws Exception
		{
		run(() -> {
			screen.start();
			// One frame at 50 moves playerY by 6, past TRIP, so event 16 shows messages[66] for 80
			// frames before the name entry.
			screen.playerY = GameScreen.TRIP - 1;
			screen.playerSpeed = 50;
			});
		frames(2);
		assertEquals(GameData.messages[66], screen.msg);
		waitFor(GameScreen.NAME);
		key(-5);
		// The left soft key is held[5], which saves the entry with score() and shows the table.
		key(-6);
		run(() -> {});
		assertEquals(GameScreen.SCORES, screen.mode);
		assertEquals("A", screen.names[0]);

		run(() -> {
			// A time of 1 ms takes first place; with no name typed, score() stores messages[41].
			screen.gameTime = 1;
			screen.go(GameScreen.NAME);
			});
		key(-6);
		run(() -> {});
		assertEquals(GameData.messages[41], screen.names[0]);
		}

	@Test
	public void theTableKeepsTheFiveBestInOrderAcrossARestart () throws Exception
		{
		GameScreen[] again = new GameScreen[1];
		run(() -> {
			Arrays.fill(screen.names, null);
			// Nine falling times each take first place, so the table ends with the five fastest,
			// 40000 to 120000, and a new GameScreen reads the same record back.
			for (int time = 200000; time >= 40000; time -= 20000)
				screen.score(time, "T" + time);
			again[0] = new GameScreen();
			});
		assertArrayEquals(new int[] {40000, 60000, 80000, 100000, 120000}, screen.times);
		assertArrayEquals(screen.names, again[0].names);
		assertArrayEquals(screen.times, again[0].times);

		run(() -> {
			screen.start();
			// 130000 plus one frame is slower than all five, so place() returns 5 and next is
			// MENU, not NAME.
			screen.gameTime = 130000;
			screen.playerY = GameScreen.TRIP - 1;
			screen.playerSpeed = 50;
			});
		frames(2);
		assertEquals(GameScreen.MENU, screen.next);
		}

	@Test
	public void helpHoldsEveryLineOfInfoTextAndScrollsToTheLast () throws Exception
		{
		run(() -> screen.go(GameScreen.MENU));
		key(-2);
		key(-5);
		run(() -> {});
		assertEquals(GameScreen.HELP, screen.mode);
		String[] lines = screen.lines;
		StringBuilder all = new StringBuilder(lines[0]);
		for (int i = 1; i < lines.length; i++)
			{
			assertTrue(lines[i].length() * screen.font.cellWidth <= screen.getWidth());
			all.append('~').append(lines[i]);
			}
		assertEquals(GameData.infoText.replace('~', ' '), all.toString().replace('~', ' '));

		keys.keyPressed(-2);
		// Holding down scrolls one line a frame until top reaches lines.length - rows, where rows
		// is getHeight() / lineSpacing - 2; three more frames show it stays there.
		frames(lines.length);
		int last = screen.top;
		frames(3);
		keys.keyReleased(-2);
		assertEquals(last, screen.top);
		assertEquals(lines.length, last + screen.getHeight() / screen.font.lineSpacing - 2);
		key(-7);
		run(() -> {});
		assertEquals(GameScreen.MENU, screen.mode);
		}

	@Test
	public void pauseAppThenStartAppLandsOnThePauseMenuWithoutAJumpInGameTime () throws Exception
		{
		run(() -> screen.go(GameScreen.MENU));
		key(-5);
		frames(3);
		// While the pause menu shows, paint adds nothing to gameTime, and resume() resets
		// lastTick, so the second of sleep is not counted once fire resumes the race.
		run(() -> RoadChase.instance.pauseApp());
		assertEquals(GameScreen.PAUSE, screen.mode);
		long t = screen.gameTime;
		Thread.sleep(1000);
		run(() -> RoadChase.instance.startApp());
		frames(2);
		assertEquals(GameScreen.PAUSE, screen.mode);
		key(-5);
		frames(2);
		assertEquals(GameScreen.RACE, screen.mode);
		assertTrue(screen.gameTime - t < 500);

		// The right soft key pauses the race; down then fire chooses the pause menu's second line,
		// back to the main menu.
		key(-7);
		key(-2);
		key(-5);
		run(() -> {});
		assertEquals(GameScreen.MENU, screen.mode);
		}
	}
