import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RoadChase extends MIDlet implements GameData
	{
	static RoadChase	instance;
	GameScreen			screen;
	GameLoop			loop;
	public boolean firstStart;

	public RoadChase ()
		{
		screen = new GameScreen();
		firstStart = true;
		instance = this;
		}

	public void startApp ()
		{
		// The loop is created once and kept across pause and resume, so scheduleFrame always has a
		// task to queue.
		if (loop == null) loop = new GameLoop();

		// The screen is set as current only on the first start. Later calls after a pause reuse
		// the screen already shown.
		if(firstStart) Display.getDisplay(instance).setCurrent(screen);
		
		scheduleFrame();
		// resume the game screen, but not on the first start
		if(!firstStart) screen.resume();
		firstStart = false;
		}


	public void pauseApp ()
		{
		screen.pause();
		} 


	public void destroyApp (boolean flag)
		{
		}
	

	/** Exits this midlet. This is a static method to provide
	 *  access to destroyApp() and notifyDestroyed()
	 *  from other classes.
	 */

	public static void exitApp ()
		{
		try 
			{
			instance.destroyApp(true);
			instance.notifyDestroyed();
			// With instance cleared, scheduleFrame no longer queues the loop, which ends the frame
			// cycle.
			instance = null;
			} 
		catch (Exception e) {}
		}
	

	/** Repaints the screen when at least 62 ms have passed
	 *  since the last repaint, then yields and schedules
	 *  itself again.
	 */

	class GameLoop extends Thread implements Runnable
		{
		private long lastFrameTime;

		GameLoop()
			{
			lastFrameTime = System.currentTimeMillis();
			}

		public void run ()
			{
			long now = System.currentTimeMillis();
			// 1000 / 16 is 62 in integer division, so repaints happen at most about 16 times a
			// second.
			if (now - lastFrameTime >= 1000 / 16)
				{
				lastFrameTime = now;
				screen.repaint();
				}
			Thread.yield();
			// Each run queues itself again through callSerially instead of sleeping, so every
			// frame runs on the display thread between pending events.
			scheduleFrame();
			}
		}		

	
	/** Sends the game loop to the task queue of the display
	 *  so the next frame will be done after other
	 *  pending system tasks (such as repaints).
	 */

	public void scheduleFrame ()
		{
		if ((loop != null) && (instance != null))
			Display.getDisplay(instance).callSerially(loop);
		}


	}
