package com.yc;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ycgame.thor5.GameThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;

/**
 * The game's view: draws the frames of the sheets, takes touches and keys, and holds the data
 * tables read from assets. All coordinates are layout pixels (decWidth x decHeight).
 */
public class MainDisp extends View
{
	/**
	 * This is the layout size. onDraw stretches the buffer to the view, and layoutPoint scales
	 * touches back.
	 */
	public static final int decWidth = 800;
	public static final int decHeight = 480;
	public static int screen_device;
	public static Font font = new Font(20);
	public static int uiSTRole = 0;             // HUD sheet
	static final int uiSTObj = 2;               // sprites of the map's objects and effects

	Games game;
	int uiSTStatus = 1;                         // screens' sheet
	int nLineH;

	// Sheets: a palette image each, the pieces of every frame and the layout points.
	private final Bitmap[] sheetImg = new Bitmap[3];
	private final Vector[] sheetLabel = new Vector[3];
	/**
	 * The frame sits in the low 16 bits, so a group's frames lie in [group << 16, (group + 1) <<
	 * 16), the range that drawUI's -1 walks.
	 */
	private final TreeMap[] sheetFrame = new TreeMap[3];    // group << 16 | frame -> Vector of int[6]
	private final TreeMap[] sheetPoint = new TreeMap[3];    // class << 16 | point -> short[2]
	boolean isAuto_Screen = true;

	// Input
	int currentPoint;
	int currentKey;
	boolean keyHeld, keyNew, pointNew;
	int pointers, touchId;
	private final int[][] pointerRect = new int[16][];

	// Data tables
	Vector nItemData, nPotionsData, nPetData, nFurnishmentData, nSkillData;
	String[] strGameData;
	short[][][] nObjPos;

	// State
	short revive;
	byte[] nSMSEver = new byte[8];
	boolean GrayScreen, AttackButtonDown, QTEButton1, QTEButton2, QTEButton3;
	int DirectButtonX, DirectButtonY;
	int nSaveStatus;
	boolean ShopOpen = true, PKOpen = true, ReturnHomeOpen = true;
	boolean bShowTouchArea = false;

	/**
	 * Drawn on the game thread and shown on the UI thread; both lock it.
	 */
	private final Bitmap buffer = Bitmap.createBitmap(decWidth, decHeight, Bitmap.Config.ARGB_8888);
	private final SoundPool sounds = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final int[] soundId = new int[64];

	public MainDisp(Context context, Games g)
	{
		super(context);
		game = g;
		screen_device = context.getResources().getDisplayMetrics().widthPixels;
		nLineH = font.getHeight() + 2;
		setFocusable(true);
		setFocusableInTouchMode(true);
		for (int i = 0; i < 3; i++) {
			loadSheet(i);
		}
		nItemData = loadTable("items.txt");
		nPotionsData = loadTable("potions.txt");
		nPetData = loadTable("pets.txt");
		nFurnishmentData = loadTable("furnishings.txt");
		nSkillData = loadTable("skills.txt");
		String[] lines = splitString(readAsset("gamedata.txt"), '\n');
		strGameData = new String[32];
		int entry = 0;
		for (String line : lines) {
			// "#n" starts entry n (0..31), and its lines are joined with newlines. Lines before
			// any header go to entry 0.
			if (line.startsWith("#")) {
				entry = Integer.parseInt(line.substring(1).trim());
			} else if (strGameData[entry] == null) {
				strGameData[entry] = line;
			} else {
				strGameData[entry] += "\n" + line;
			}
		}
		nObjPos = new short[64][][];
		for (String line : splitString(readAsset("objpos.txt"), '\n')) {
			String[] p = splitString(line, ' ');
			// Comments and lines with fewer than three fields are skipped. Types must be under 64
			// and actions within 0..12.
			if (p.length < 3 || line.startsWith("#")) continue;
			int type = Integer.parseInt(p[0]), act = Integer.parseInt(p[1]);
			if (nObjPos[type] == null) nObjPos[type] = new short[13][];
			nObjPos[type][act] = new short[p.length - 2];
			for (int i = 2; i < p.length; i++) {
				nObjPos[type][act][i - 2] = Short.parseShort(p[i]);
			}
		}
		// Only sound 53 is loaded. playSound skips ids whose slot is still 0.
		try (AssetFileDescriptor fd = context.getAssets().openFd("sound53.wav")) {
			soundId[53] = sounds.load(fd, 1);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	String readAsset(String name)
	{
		try (InputStream in = getContext().getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}

	/** A table: a row a line, its text then its numbers, comma-separated; two entries a row. */
	private Vector loadTable(String name)
	{
		Vector v = new Vector();
		for (String line : splitString(readAsset(name), '\n')) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			String[] p = splitString(line, ',');
			// n[0] stays 0, so file column i is n[i]. Row r is elements 2r (text) and 2r + 1
			// (numbers), as vecGetSetData expects.
			int[] n = new int[p.length];
			for (int i = 1; i < p.length; i++) {
				n[i] = Integer.parseInt(p[i].trim());
			}
			v.addElement(p[0]);
			v.addElement(n);
		}
		return v;
	}

	/**
	 * Sheet lines: "f group frame colour x y w h [word]" (a solid piece of a frame, colour being a
	 * square of the palette image) and "p class point x y" (a layout point).
	 */
	private void loadSheet(int s)
	{
		try (InputStream in = getContext().getAssets().open("sheet" + s + ".png")) {
			sheetImg[s] = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		sheetFrame[s] = new TreeMap();
		sheetPoint[s] = new TreeMap();
		sheetLabel[s] = new Vector();
		for (String line : splitString(readAsset("sheet" + s + ".txt"), '\n')) {
			String[] p = splitString(line.trim(), ' ');
			if (p[0].equals("p")) {
				sheetPoint[s].put(Integer.parseInt(p[1]) << 16 | Integer.parseInt(p[2]),
						new short[] {Short.parseShort(p[3]), Short.parseShort(p[4])});
			} else if (p[0].equals("f")) {
				Integer key = Integer.parseInt(p[1]) << 16 | Integer.parseInt(p[2]);
				Vector pieces = (Vector) sheetFrame[s].get(key);
				if (pieces == null) {
					sheetFrame[s].put(key, pieces = new Vector());
				}
				int[] piece = new int[6];
				for (int i = 0; i < 5; i++) {
					piece[i] = Integer.parseInt(p[3 + i]);
				}
				// -1 means no label. The words from the ninth field on are joined with single
				// spaces.
				piece[5] = -1;
				if (p.length > 8) {
					piece[5] = sheetLabel[s].size();
					String word = p[8];
					for (int i = 9; i < p.length; i++) {
						word += " " + p[i];
					}
					sheetLabel[s].addElement(word);
				}
				pieces.addElement(piece);
			}
		}
	}

	/** Draws frame `frame` of group `group` at (x, y); -1 draws the whole group. */
	void drawUI(Graphics g, int sheet, int x, int y, int group, int frame, short[] clip)
	{
		if (frame == -1) {
			for (Object key : sheetFrame[sheet].subMap(group << 16, (group + 1) << 16).keySet()) {
				drawUI(g, sheet, x, y, group, (Integer) key & 0xffff, clip);
			}
			return;
		}
		Vector pieces = (Vector) sheetFrame[sheet].get(group << 16 | frame);
		if (pieces == null) return;
		for (int i = 0; i < pieces.size(); i++) {
			int[] p = (int[]) pieces.elementAt(i);
			Rect r = new Rect(x + p[1], y + p[2], x + p[1] + p[3], y + p[2] + p[4]);
			// clip is left, top, right, bottom, and intersect trims r to it. Labels are drawn only
			// when unclipped.
			if (clip != null && !r.intersect(clip[0], clip[1], clip[2], clip[3])) continue;
			// Colour c is the 2 x 2 square at (c % 16 * 4 + 1, c / 16 * 4 + 1), so 18 gives (9,
			// 5), stretched to the piece.
			int sx = p[0] % 16 * 4 + 1, sy = p[0] / 16 * 4 + 1;
			g.drawRegion(sheetImg[sheet], sx, sy, 2, 2, r.left, r.top, r.width(), r.height());
			if (p[5] >= 0 && clip == null) {
				draw5DString((String) sheetLabel[sheet].elementAt(p[5]), r.centerX(),
						r.centerY() - font.getHeight() / 2, g, 0xffffff, 0x000000, 17);
			}
		}
	}

	/** Layout point `point` of class `cls` as an offset from (cx, cy). */
	short[] Fin_getFrame(short[] out, int sheet, int cx, int cy, int cls, int point)
	{
		short[] p = (short[]) sheetPoint[sheet].get(cls << 16 | point);
		if (out == null) out = new short[2];
		// A point missing from the sheet gives (cx, cy).
		out[0] = (short) (cx + (p == null ? 0 : p[0]));
		out[1] = (short) (cy + (p == null ? 0 : p[1]));
		return out;
	}

	/** With auto, each offset counts from the screen edge its sign points to. */
	short[] Fin_getFrame_Auto(short[] out, int sheet, int cx, int cy, int cls, int point, boolean auto)
	{
		if (!auto) return Fin_getFrame(out, sheet, cx, cy, cls, point);
		out = Fin_getFrame(out, sheet, 0, 0, cls, point);
		// Negative offsets count from the right or bottom edge: x -100 gives 700.
		if (out[0] < 0) out[0] += decWidth;
		if (out[1] < 0) out[1] += decHeight;
		return out;
	}

	public static String[] splitString(String s, char c)
	{
		Vector v = new Vector();
		int from = 0;
		// Empty fields are kept: "a,,b" gives three fields, and a trailing separator gives a last
		// empty string.
		for (int i; (i = s.indexOf(c, from)) >= 0; from = i + 1) {
			v.addElement(s.substring(from, i));
		}
		v.addElement(s.substring(from));
		String[] out = new String[v.size()];
		v.copyInto(out);
		return out;
	}

	/** The text wrapped to lines of at most `width` pixels in `font`. */
	public static String[] splitString(String s, int width, boolean b, int n, boolean b2)
	{
		Vector v = new Vector();
		for (String para : splitString(s, '\n')) {
			int start = 0;
			for (int i = 1; i <= para.length(); i++) {
				// Wraps by characters, not words. Each line keeps at least one character, even if
				// that character alone is wider.
				if (i - start > 1 && font.stringWidth(para.substring(start, i)) > width) {
					v.addElement(para.substring(start, i - 1));
					start = i - 1;
				}
			}
			v.addElement(para.substring(start));
		}
		String[] out = new String[v.size()];
		v.copyInto(out);
		return out;
	}

	/** The selection moved by an arrow or digit key, wrapping within 0..last. */
	public static int runLRUD(int sel, int last, int key, int cols)
	{
		// Up and down step a whole row only when there is more than one row's worth.
		int step = cols <= last ? cols : 1;
		switch (key) {
			case -3: case 52: sel--; break;
			case -4: case 54: sel++; break;
			case -1: case 50: sel -= step; break;
			case -2: case 56: sel += step; break;
			default: break;
		}
		// It wraps only once, so this holds while the step is at most last + 1: 0 moved up by 4
		// with last 9 gives 6.
		if (sel < 0) sel += last + 1;
		if (sel > last) sel -= last + 1;
		return sel;
	}

	/** Text with a shadow. */
	public static void drawDString(String s, int x, int y, Graphics g, int colour, int edge, int anchor)
	{
		g.setColor(edge);
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(colour);
		g.drawString(s, x, y, anchor);
	}

	/** Text with an outline. */
	public static void draw5DString(String s, int x, int y, Graphics g, int colour, int edge, int anchor)
	{
		g.setColor(edge);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(colour);
		g.drawString(s, x, y, anchor);
	}

	/** HUD numbers and figures; style 19 is a gain, 20 a loss. */
	void drawString(Graphics g, int x, int y, String s, boolean b, Object o, int style, int size)
	{
		draw5DString(s, x, y, g, style == 19 ? 0x40ff40 : style == 20 ? 0xff4040 : 0xffffff, 0, 20);
	}

	/** Number `col` of the row; col 0 puts its text into text[0]. With set, value is stored first. */
	int vecGetSetData(Vector v, int row, int col, int value, String[] text, boolean set)
	{
		if (col == 0) {
			if (text != null) text[0] = (String) v.elementAt(row * 2);
			return 0;
		}
		int[] n = (int[]) v.elementAt(row * 2 + 1);
		// Columns past the end of the row read 0 and ignore set.
		if (col >= n.length) return 0;
		if (set) n[col] = value;
		return n[col];
	}

	void setPointerRect(int i, int x, int y, int w, int h, int key)
	{
		pointerRect[i] = new int[] {x, y, x + w, y + h, key};
	}

	void ClearPointerRect()
	{
		for (int i = 0; i < pointerRect.length; i++) {
			pointerRect[i] = null;
		}
	}

	/** The key of the first touch area that holds (px, py), else 0. */
	int PointerArea(int px, int py)
	{
		for (int[] r : pointerRect) {
			// Where areas overlap, the first area in index order wins.
			if (r != null && isInRect(r, px, py)) return r[4];
		}
		return 0;
	}

	boolean isInRect(int[] r, int px, int py)
	{
		// Edges count as inside.
		return px >= r[0] && px <= r[2] && py >= r[1] && py <= r[3];
	}

	void clearPointer()
	{
		currentPoint = 0;
	}

	void clearKey()
	{
		currentKey = 0;
	}

	void playSound(int id)
	{
		if (soundId[id] != 0) sounds.play(soundId[id], 1, 1, 0, 0, 1);
	}

	void AutoSave()
	{
		new RMSMg(game).saveGame();
	}

	/** Draws a frame into the buffer (on the game thread) and asks for it to be shown. */
	public void repaint()
	{
		// The lock keeps onDraw from showing a half-drawn frame.
		synchronized (buffer) {
			game.paint(new Graphics(new Canvas(buffer), font));
		}
		postInvalidate();
	}

	/** The last frame drawn, at layout size. */
	public Bitmap getScreen()
	{
		return buffer;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		synchronized (buffer) {
			canvas.drawBitmap(buffer, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int i = e.getActionIndex(), id = e.getPointerId(i);
		XPlayer p = game.player;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				pointers++;
				touchId = id;
				// A new touch is only recorded here. Games.run passes it to heroTouch on the game
				// thread.
				currentPoint = layoutPoint(e, i);
				pointNew = true;
				break;
			case MotionEvent.ACTION_MOVE:
				for (int j = 0; j < e.getPointerCount(); j++) {
					// Moves follow the joystick finger, or the newest finger until its touch has
					// been taken.
					if (e.getPointerId(j) == p.P_yaogan_id || (pointNew && e.getPointerId(j) == touchId)) {
						currentPoint = layoutPoint(e, j);
						if (e.getPointerId(j) == p.P_yaogan_id) game.DrawYGPoint.set(currentPoint >> 16, currentPoint & 0xffff);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				// Never drops below zero.
				pointers = Math.max(0, pointers - 1);
				if (id == p.P_yaogan_id) p.P_yaogan_id = -1;
				if (id == p.P_fire_id) p.P_fire_id = -1;
				// A tap not yet taken keeps its point for the next frame.
				if (pointers == 0 && !pointNew) clearPointer();
				break;
			default:
				break;
		}
		return true;
	}

	/** Pointer j of the event in layout pixels, x << 16 | y. */
	private int layoutPoint(MotionEvent e, int j)
	{
		// Converts view pixels to layout pixels: on a 1600-wide view, x 400 gives 200. Math.max
		// guards a view that is not yet laid out.
		int x = (int) (e.getX(j) * decWidth / Math.max(1, getWidth()));
		return x << 16 | (int) (e.getY(j) * decHeight / Math.max(1, getHeight()));
	}

	/**
	 * A new touch in play, taken on the game thread: a HUD button's key, the attack button, or the
	 * joystick.
	 */
	void heroTouch(XPlayer p, int id, int x, int y)
	{
		int key = p.getSkillPoint(x, y);
		if (key != 0) {
			p.P_other_id = (byte) key;
			return;
		}
		short[] np = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2, decHeight / 2, 0, 6, isAuto_Screen);
		// Anything within 56 px of layout point 6 of class 0 is the attack button.
		if (Math.abs(x - np[0]) <= 56 && Math.abs(y - np[1]) <= 56) {
			p.P_fire_id = (byte) id;
		} else if (x < decWidth / 2) {
			p.P_yaogan_id = (byte) id;
			// With RandomPoint, the joystick centres under the finger; otherwise it sits at layout
			// point 7.
			if (GameThread.instance != null && GameThread.instance.RandomPoint) {
				game.DrawYPPoint.set(x, y);
			} else {
				np = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2, decHeight / 2, 0, 7, isAuto_Screen);
				game.DrawYPPoint.set(np[0], np[1]);
			}
			game.DrawYGPoint.set(x, y);
		}
	}

	/** Android keys as J2ME key codes. */
	static int toGameKey(int keyCode)
	{
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// Digits map to their ASCII codes: 5 gives 53, which Dialog.ask reads as yes.
			return 48 + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: return -5;
			case KeyEvent.KEYCODE_MENU: return -6;
			case KeyEvent.KEYCODE_BACK: return -7;
			case KeyEvent.KEYCODE_STAR: return 42;
			case KeyEvent.KEYCODE_POUND: return 35;
			default: return 0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		int key = toGameKey(keyCode);
		// Unmapped keys go to View's default handling.
		if (key == 0) return super.onKeyDown(keyCode, event);
		currentKey = key;
		keyHeld = true;
		keyNew = true;
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		int key = toGameKey(keyCode);
		if (key == 0) return super.onKeyUp(keyCode, event);
		keyHeld = false;
		// A press and release within one frame keeps the key until the frame has read it.
		if (!keyNew && currentKey == key) clearKey();
		return true;
	}
}
