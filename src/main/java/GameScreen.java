import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameScreen extends Canvas implements GameData
	{
	/** The screens: main menu, race, pause menu, help, hi-score table, name entry, and the end of
	 *  a race, whose message shows before the screen in next.
	 */
	static final byte MENU = 0, RACE = 1, PAUSE = 2, HELP = 3, SCORES = 4, NAME = 5, END = 6;

	/** Half the road's width; the lanes lie at innerLaneX and outerLaneX. */
	static final int ROAD = 80;

	/** Perspective: a road point d ahead of the camera lies on row DEPTH / d - NEAR, so row 0,
	 *  the road's far end, is DEPTH / NEAR ahead. The camera is CAMERA behind the player's car,
	 *  and road X is scaled by (row + NEAR) / SCALE.
	 */
	static final int DEPTH = 54000, NEAR = 27, SCALE = 199, CAMERA = 350;

	/** The trip's length: 3 km of 3600 units each. */
	static final int TRIP = 10800, KM = 3600;

	/** km/h for one unit of playerSpeed. */
	static final int KMH = 2;

	/** The police car's speed, and the seconds an arrest adds to the race time. */
	static final int POLICE = 90, PENALTY = 30;

	/** The radar's size; it shows RANGE of the road behind the player's car. */
	static final int RADAR_W = 30, RADAR_H = 60, RANGE = 1500;

	/** The bend of each 1000 units of road, repeated along the trip. */
	static final int[] bends = {0, 0, 3, 3, 0, -2, -4, 0, 1, 2, 0, -3};

	/** The types of traffic: cars, vans, trucks and police cars that chase nobody. */
	static final byte[] traffic = {0, 4, 6, 7};

	/** The lines of the main menu and of the pause menu. */
	static final int[] mainMenu = {19, 21, 22, 23}, pauseMenu = {27, 30};

	/** The keys held now: 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft key, 6 right soft
	 *  key, 7 to 16 keys 0 to 9, 17 star, 18 pound.
	 */
	boolean[] held = new boolean[19];

	byte mode, next;      // screen shown; the one after the message in END
	int sel;              // highlighted menu line

	BitmapFont font;      // on the font sheet /font.png
	Sprite[] sprites;     // one a frame of the sprite sheet /sprites.png

	Vehicle[] vehicles;   // slots 0-9 roadside objects, 10 and up the traffic
	int objectCount = 18; // slots; the last one is the police chase's
	boolean[][] collided; // pairs of slots 10 and up that have crashed and still touch
	short innerLaneX = -35, outerLaneX = 35;

	int playerX, playerY; // the player's car: across and along the road
	short playerSpeed;    // eighths of a unit a frame, as Vehicle.speedY
	byte playerSpeedX;    // sideways
	int health;           // 0 to 100

	long gameTime, lastTick; // race time in ms, and when the last frame was painted
	Random random = new Random();

	short[] speedLimits = {25, 35, 45}; // in playerSpeed units
	int zoneStart, zoneEnd; // the speed limit zone ahead or driven through
	short limit;          // its speed limit
	boolean inZone;
	int police = -1;      // the chasing police car's slot, -1 for none

	int roadTopY, roadX;  // the screen row of the road's far end, the screen X of its centre
	int[] laneOffsets;    // how far the road's centre has moved on each row by its bends
	boolean radarEnabled; // on during a race

	String msg;           // the message shown for msgTime frames
	int msgTime;

	String[] lines;       // the help's lines, shown from line top
	int top;

	String[] names = new String[5]; // the hi-score table, fastest first
	int[] times = new int[5];
	NameEntry entry;

	public GameScreen ()
		{
		setFullScreenMode(true);
		try
			{
			font = new BitmapFont(Image.createImage("/font.png"));
			Image sheet = Image.createImage("/sprites.png");
			// one sprite a frame: Vehicle's frames 0 to 60, then the player's car
			sprites = new Sprite[62];
			for (int i = 0; i < sprites.length; i++)
				{
				sprites[i] = new Sprite(sheet, 8, 8, (byte) 1, false);
				sprites[i].setFrame(i);
				sprites[i].setAnchor(-20003, -30002, 0);
				}
			RecordStore rs = RecordStore.openRecordStore("hiscore", true);
			if (rs.getNumRecords() > 0)
				{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				for (int i = 0; in.available() > 0; i++)
					{
					names[i] = in.readUTF();
					times[i] = in.readInt();
					}
				}
			rs.closeRecordStore();
			}
		catch (Exception e) {}
		}


	/** Advances whatever is on screen by one frame, then draws it. */
	protected void paint (Graphics g)
		{
		int w = getWidth(), h = getHeight(), rows = h / font.lineSpacing - 2;
		long now = System.currentTimeMillis();

		if (mode == RACE)
			{
			gameTime += now - lastTick;
			race();
			}
		lastTick = now;
		if (msgTime > 0 && --msgTime == 0 && mode == END)
			go(next);
		if (mode == HELP)
			{
			if (held[0] || held[9])
				top = Math.max(top - 1, 0);
			if (held[1] || held[15])
				top = Math.min(top + 1, Math.max(lines.length - rows, 0));
			}

		// The name entry redraws its whole grid only after a change, so the screen is cleared only
		// then.
		if (mode == NAME)
			{
			if (entry.dirty)
				{
				g.setColor(0);
				g.fillRect(0, 0, w, h);
				font.drawText(g, messages[32], w / 2, 4, 2, 0, 0);
				font.drawText(g, messages[13], 2, h - 2, 0, 4, 0);
				}
			entry.paint(g);
			entry.paintInput(g);
			return;
			}

		g.setColor(0);
		g.fillRect(0, 0, w, h);
		if (mode == MENU)
			menu(g, mainMenu);
		else if (mode == HELP)
			for (int i = 0; top + i < lines.length && i < rows; i++)
				font.drawText(g, lines[top + i], 2, 2 + i * font.lineSpacing, 0, 0, 0);
		else if (mode == SCORES)
			{
			font.drawText(g, messages[22], w / 2, 4, 2, 0, 0);
			for (int i = 0; i < 5 && names[i] != null; i++)
				{
				font.drawText(g, (i + 1) + ". " + names[i], 4, 24 + 2 * i * font.lineSpacing, 0, 0, 0);
				font.drawText(g, clock(times[i]), w - 4, 24 + 2 * i * font.lineSpacing, 1, 0, 0);
				}
			}
		else
			drawRace(g);
		if (mode == PAUSE)
			menu(g, pauseMenu);
		if (mode == HELP || mode == SCORES)
			font.drawText(g, messages[24], w - 2, h - 2, 1, 4, 0);

		if (msgTime > 0)
			{
			String[] m = wrap(msg, (w - 8) / font.cellWidth);
			int y = h / 2 - m.length * font.lineSpacing / 2;

			g.setColor(0x000060);
			g.fillRect(0, y - 3, w, m.length * font.lineSpacing + 5);
			for (int i = 0; i < m.length; i++)
				font.drawText(g, m[i], w / 2, y + i * font.lineSpacing, 2, 0, 0);
			}
		}


	/** Draws the road with its bends, the vehicles and the player's car far ones first, the radar
	 *  and the HUD.
	 */
	void drawRace (Graphics g)
		{
		int w = getWidth(), playerRow = laneAt(playerY, (short) 15);

		g.setColor(0x4080ff);
		g.fillRect(0, 0, w, roadTopY);
		for (int row = 0; row < laneOffsets.length; row++)
			{
			int y = roadTopY + row, x = roadX - laneOffsets[row], r = laneScreenX(ROAD, row);
			// stripes 150 long along the road show its movement
			boolean light = (playerY - CAMERA + DEPTH / (row + NEAR)) / 150 % 2 == 0;

			g.setColor(light ? 0x30a030 : 0x208020);
			g.fillRect(0, y, w, 1);
			g.setColor(light ? 0x808080 : 0x707070);
			g.fillRect(x - r, y, 2 * r, 1);
			if (light)
				{
				g.setColor(0xffffff);
				g.fillRect(x - 1, y, 2, 1);
				}
			for (int i = 0; i < objectCount; i++)
				if (vehicles[i] != null && vehicles[i].lane == row)
					vehicles[i].draw(g);
			if (row == playerRow)
				{
				sprites[61].setPosition(x + laneScreenX(playerX, row), y);
				sprites[61].draw(g);
				}
			}

		g.setColor(0);
		g.fillRect(w - RADAR_W - 4, 4, RADAR_W, RADAR_H);
		g.setClip(w - RADAR_W - 4, 4, RADAR_W, RADAR_H);
		g.setColor(0xffffff);
		g.fillRect(toScreenX(playerX) - 1, toScreenY(playerY), 3, 3);
		for (int i = 10; i < objectCount; i++)
			if (vehicles[i] != null && vehicles[i].lane == -2)
				{
				g.setColor(vehicles[i].type == 5 ? 0xff0000 : 0xffff00);
				g.fillRect(vehicles[i].screenX - 1, vehicles[i].screenY - 1, 3, 3);
				}
		g.setClip(0, 0, w, getHeight());

		int left = Math.max(TRIP - playerY, 0) * 10 / KM;

		font.drawText(g, playerSpeed * KMH + " " + messages[76], 2, 2, 0, 0, 0);
		font.drawText(g, left / 10 + "." + left % 10 + " " + messages[56], 2, 2 + font.lineSpacing, 0, 0, 0);
		font.drawText(g, clock(gameTime), 2, 2 + 2 * font.lineSpacing, 0, 0, 0);
		g.setColor(0xff0000);
		g.fillRect(2, 2 + 3 * font.lineSpacing, health / 2, 4);
		}


	/** Draws the title over the lines of a menu, the line sel highlighted. */
	void menu (Graphics g, int[] items)
		{
		int w = getWidth(), y = getHeight() / 2 - items.length * font.lineSpacing;

		font.drawText(g, messages[25], w / 2, y - 3 * font.lineSpacing, 2, 0, 0);
		for (int i = 0; i < items.length; i++, y += 2 * font.lineSpacing)
			{
			if (i == sel)
				{
				g.setColor(0xc00000);
				g.fillRect(0, y - 3, w, font.lineSpacing + 5);
				}
			font.drawText(g, messages[items[i]], w / 2, y, 2, 0, 0);
			}
		}


	/** Shows screen m: the radar only in a race, the help from its first line, a new name entry. */
	void go (int m)
		{
		mode = (byte) m;
		sel = 0;
		top = 0;
		msgTime = 0;
		radarEnabled = m == RACE;
		if (m == HELP)
			lines = wrap(infoText, (getWidth() - 4) / font.cellWidth);
		if (m == NAME)
			entry = new NameEntry(font, font, getWidth() / 2, 44, getWidth() / 2, 64, 0xffffff, 0xc0c0c0,
				10, "", messages[42], messages[43]);
		}


	/** Breaks text into lines at '~' and, within a line, at the last space that keeps it to width
	 *  characters.
	 */
	static String[] wrap (String text, int width)
		{
		Vector v = new Vector();
		int start = 0;

		while (start <= text.length())
			{
			int end = text.indexOf('~', start);
			if (end < 0)
				end = text.length();
			int space = text.lastIndexOf(' ', start + width);
			if (end - start > width && space > start)
				end = space;
			v.addElement(text.substring(start, end));
			start = end + 1;
			}
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
		}


	/** Returns a time in milliseconds as minutes, seconds and tenths, such as 1:05.3. */
	static String clock (long time)
		{
		int t = (int) (time / 100);

		return t / 600 + ":" + t / 100 % 6 + t / 10 % 10 + "." + t % 10;
		}


	/** Returns the index in held of a key, or -1 for a key that the game does not use. */
	int key (int code)
		{
		if (code == -6)
			return 5;
		if (code == -7)
			return 6;
		if (code >= KEY_NUM0 && code <= KEY_NUM9)
			return 7 + code - KEY_NUM0;
		if (code == KEY_STAR)
			return 17;
		if (code == KEY_POUND)
			return 18;
		switch (getGameAction(code))
			{
			case UP: return 0;
			case DOWN: return 1;
			case LEFT: return 2;
			case RIGHT: return 3;
			case FIRE: return 4;
			}
		return -1;
		}


	/** Holds the key, and lets the screen shown act on the press. */
	protected void keyPressed (int code)
		{
		int k = key(code);

		if (k < 0)
			return;
		held[k] = true;
		if (mode == MENU)
			{
			int c = choose(mainMenu.length);
			if (c == 0)
				start();
			else if (c == 1)
				go(HELP);
			else if (c == 2)
				go(SCORES);
			else if (c == 3)
				RoadChase.exitApp();
			}
		else if (mode == RACE && held[6])
			pause();
		else if (mode == PAUSE)
			{
			int c = choose(pauseMenu.length);
			if (c == 0)
				mode = RACE;
			else if (c == 1)
				go(MENU);
			}
		else if ((mode == HELP || mode == SCORES) && (held[6] || held[4] || held[12]))
			go(MENU);
		else if (mode == NAME && held[5])
			{
			score((int) gameTime, entry.text.length() == 0 ? messages[41] : entry.text);
			go(SCORES);
			}
		else if (mode == NAME)
			entry.handleInput();
		}


	/** Lets the key go. */
	protected void keyReleased (int code)
		{
		int k = key(code);

		if (k >= 0)
			held[k] = false;
		}


	/** Moves the highlight of a menu of the given length with up/down or 2/8, and returns the line
	 *  chosen with fire or 5, or -1.
	 */
	int choose (int length)
		{
		if (held[0] || held[9])
			sel = (sel + length - 1) % length;
		if (held[1] || held[15])
			sel = (sel + 1) % length;
		return held[4] || held[12] ? sel : -1;
		}


	/** Stops a race and shows the pause menu. Elsewhere the screen stays as it is. */
	public void pause ()
		{
		if (mode == RACE)
			{
			mode = PAUSE;
			sel = 0;
			}
		}


	/** Called when the MIDlet starts again: the pause menu stays, and the time spent paused does
	 *  not count.
	 */
	public void resume ()
		{
		lastTick = System.currentTimeMillis();
		}


	/** Begins a race: the player's car at the start of the trip, the road empty, the first speed
	 *  limit ahead.
	 */
	void start ()
		{
		roadTopY = getHeight() / 3;
		roadX = getWidth() / 2;
		laneOffsets = new int[getHeight() - roadTopY];
		vehicles = new Vehicle[objectCount];
		collided = new boolean[objectCount - 10][objectCount - 10];
		playerX = outerLaneX;
		playerY = 0;
		playerSpeed = 0;
		playerSpeedX = 0;
		health = 100;
		gameTime = 0;
		police = -1;
		inZone = false;
		zoneEnd = 0;
		zone();
		go(RACE);
		}


	/** Places the next speed limit zone ahead of the last one, with its signs. */
	void zone ()
		{
		zoneStart = zoneEnd + 1500 + random.nextInt(2000);
		zoneEnd = zoneStart + 1000 + random.nextInt(1000);
		limit = speedLimits[random.nextInt(speedLimits.length)];
		vehicles[0] = new Vehicle(0, (byte) 1, ROAD + 20, zoneStart, ROAD + 20, zoneStart, 0);
		vehicles[1] = new Vehicle(1, (byte) 8, ROAD + 20, zoneEnd, ROAD + 20, zoneEnd, 0);
		}


	/** Advances the race by one frame: the player's car, the bends, the traffic, the speed limits
	 *  and the police, the vehicles, and the end of the trip.
	 */
	void race ()
		{
		if (held[0] || held[9])
			playerSpeed++;
		else if (held[4] || held[12])
			playerSpeed -= 4;
		else if (held[1] || held[15])
			playerSpeed--;
		playerSpeed = (short) Math.max(0, Math.min(playerSpeed, 100));
		if (held[2] || held[11])
			playerSpeedX = (byte) Math.max(playerSpeedX - 1, -7);
		else if (held[3] || held[13])
			playerSpeedX = (byte) Math.min(playerSpeedX + 1, 7);
		else if (playerSpeedX != 0)
			playerSpeedX -= playerSpeedX > 0 ? 1 : -1;
		playerX = Math.max(-ROAD - offsets[0], Math.min(playerX + playerSpeedX, ROAD - offsets[1]));
		playerY += playerSpeed >> 3;

		// Each row's centre moves by the bends of the road between it and the camera.
		int dx = 0, ddx = 0;
		for (int row = laneOffsets.length - 1; row >= 0; row--)
			{
			ddx += bends[(playerY - CAMERA + DEPTH / (row + NEAR)) / 1000 % bends.length];
			dx += ddx;
			laneOffsets[row] = dx >> 9;
			}

		// Vehicles far behind or far ahead, and a police car that chases nobody, leave their
		// slots; a free slot is filled out of sight, now and then.
		for (int i = 2; i < objectCount; i++)
			{
			Vehicle v = vehicles[i];
			if (v != null && (v.posY < playerY - RANGE || v.posY > playerY + DEPTH / NEAR + 1500 || v.type == 5 && i != police))
				vehicles[i] = null;
			else if (v == null && i < objectCount - 1 && random.nextInt(24) == 0)
				fill(i);
			}
		if (police >= 0 && vehicles[police] == null)
			police = -1;

		if (!inZone && playerY >= zoneStart)
			{
			inZone = true;
			triggerEvent((byte) 24, limit * KMH, true, 0);
			}
		else if (inZone && playerY >= zoneEnd)
			{
			inZone = false;
			triggerEvent((byte) 27, 0, true, 0);
			zone();
			}
		// Speeding in a zone, past its first 300 where its limit shows, starts a chase: a police car
		// comes up from behind, out of sight, in the last slot, which the traffic leaves free.
		if (inZone && playerY > zoneStart + 300 && playerSpeed > limit && police < 0)
			{
			police = objectCount - 1;
			vehicles[police] = new Vehicle(police, (byte) 5, outerLaneX, playerY - CAMERA - 350, outerLaneX, playerY + 90, POLICE);
			triggerEvent((byte) 23, 0, true, 0);
			}

		for (int i = 0; i < objectCount; i++)
			if (vehicles[i] != null)
				vehicles[i].update();
		for (int i = 10; i < objectCount; i++)
			for (int j = 10; j < objectCount; j++)
				if (vehicles[i] == null || vehicles[j] == null || vehicles[i].overlapCode(j, true, true) != 3)
					collided[i - 10][j - 10] = false;

		if (mode == RACE && playerY >= TRIP)
			{
			mode = END;
			next = place((int) gameTime) < 5 ? NAME : MENU;
			triggerEvent((byte) 16, 0, true, 80);
			}
		}


	/** Fills free slot i out of sight: slots 2 to 9 with a roadside object, the others with a car
	 *  ahead either way, or behind.
	 */
	void fill (int i)
		{
		int x = outerLaneX, y = playerY + DEPTH / NEAR + random.nextInt(1000);
		int speed = speedSteps[random.nextInt(speedSteps.length)];

		if (i < 10)
			{
			x = i % 2 == 0 ? -ROAD - 30 : ROAD + 30;
			vehicles[i] = new Vehicle(i, (byte) (2 + i % 2), x, y, x, y, 0);
			return;
			}
		if (random.nextInt(2) == 0)
			{
			x = innerLaneX;
			speed = -speed;
			}
		else if (random.nextInt(3) == 0)
			y = playerY - CAMERA - 500;
		vehicles[i] = new Vehicle(i, traffic[random.nextInt(traffic.length)], x, y, x, speed > 0 ? y + 100000 : y - 100000, speed);
		}


	/** Announces a race event: messages[50 + event] shows, with value after it where it is not 0, for
	 *  time frames (0 for three seconds) when show is set. The arrest (29) of a chase stops the
	 *  player's car, ends the chase and adds value times PENALTY seconds to the race time; later
	 *  calls for it add nothing.
	 */
	void triggerEvent (byte event, int value, boolean show, int time)
		{
		if (event == 29)
			{
			if (police < 0)
				return;
			police = -1;
			playerSpeed = 0;
			value *= PENALTY;
			gameTime += value * 1000;
			}
		if (show)
			{
			msg = messages[50 + event] + (value != 0 ? " " + value + " " + messages[event == 29 ? 80 : 76] : "");
			msgTime = time > 0 ? time : 48;
			}
		}


	/** Changes the health by delta, within 0 to 100. When show is set, CRITICAL DAMAGE! shows
	 *  below a quarter. At 0 the car is crashed and the race is over.
	 */
	void adjustHealth (int delta, boolean show)
		{
		health = Math.max(0, Math.min(health + delta, 100));
		if (show && health < 25)
			triggerEvent((byte) 33, 0, true, 0);
		if (health == 0)
			{
			mode = END;
			next = MENU;
			// event -33 shows messages[17]
			triggerEvent((byte) (17 - 50), 0, true, 0);
			}
		}


	/** Returns the place that a race time takes in the hi-score table, fastest first; 5 when it
	 *  misses the table.
	 */
	int place (int time)
		{
		int i = 0;

		while (i < 5 && names[i] != null && times[i] <= time)
			i++;
		return i;
		}


	/** Puts a race time with its name into its place in the hi-score table, and keeps the table
	 *  in the record store.
	 */
	void score (int time, String name)
		{
		int p = place(time);

		if (p == 5)
			return;
		for (int i = 4; i > p; i--)
			{
			names[i] = names[i - 1];
			times[i] = times[i - 1];
			}
		names[p] = name;
		times[p] = time;
		try
			{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			for (int i = 0; i < 5 && names[i] != null; i++)
				{
				out.writeUTF(names[i]);
				out.writeInt(times[i]);
				}
			RecordStore rs = RecordStore.openRecordStore("hiscore", true);
			if (rs.getNumRecords() == 0)
				rs.addRecord(b.toByteArray(), 0, b.size());
			else
				rs.setRecord(1, b.toByteArray(), 0, b.size());
			rs.closeRecordStore();
			}
		catch (Exception e) {}
		}


	/** Sets the player's speed, in the units of Vehicle.speedY. */
	void setPlayerSpeed (int speed)
		{
		playerSpeed = (short) speed;
		}


	/** Sets the player's place along the road. */
	void setPlayerY (int y)
		{
		playerY = y;
		}


	/** Answers like Vehicle.overlapCode, for the vehicle in slot against the player's car, which
	 *  is as wide as a car and reaches 15 along the road either way.
	 */
	byte playerOverlapCode (int slot, boolean x, boolean y)
		{
		Vehicle v = vehicles[slot];
		int i = v.type << 2;
		byte overlap = 0;

		if (y && v.posY + offsets[i + 2] >= playerY - 15 && v.posY + offsets[i + 3] <= playerY + 15)
			overlap++;
		if (x && v.posX + offsets[i] <= playerX + offsets[1] && v.posX + offsets[i + 1] >= playerX + offsets[0])
			overlap += 2;
		return overlap;
		}


	/** Returns the screen row, counted from roadTopY, where road point y + front lies: -1 beyond
	 *  the road's far end, -2 behind the camera or below the screen.
	 */
	short laneAt (int y, short front)
		{
		int d = y + front - playerY + CAMERA;

		if (d > DEPTH / NEAR)
			return -1;
		if (d <= 0 || DEPTH / d - NEAR >= laneOffsets.length)
			return -2;
		return (short) (DEPTH / d - NEAR);
		}


	/** Returns road X scaled to a row. */
	int laneScreenX (int x, int row)
		{
		return x * (row + NEAR) / SCALE;
		}


	/** Returns which of frameStep sprite sizes fits a row, 0 at the far end. */
	int laneFrame (int row, int frameStep)
		{
		return row * frameStep / laneOffsets.length;
		}


	/** Returns the radar's X for road X, relative to the player's car. */
	short toScreenX (int x)
		{
		return (short) (getWidth() - 4 - RADAR_W / 2 + (x - playerX) * RADAR_W / (4 * ROAD));
		}


	/** Returns the radar's Y for a road point, relative to the player's car at the radar's top. */
	short toScreenY (int y)
		{
		return (short) (4 + (playerY - y) * RADAR_H / RANGE);
		}
	}
