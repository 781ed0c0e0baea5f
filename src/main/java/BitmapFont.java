import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
	{
	public byte enabled;			// 1 = drawing enabled
	public byte cellWidth;		// character cell width in pixels
	public byte cellHeight;		// character cell height in pixels
	public byte middleOffset;	// middle alignment offset
	public byte lineSpacing;
	
	private Sprite sheet;
	
	/** Characters in the order of the spritesheet cells,
		left to right, top to bottom. Unknown characters
		map to the last entry (a space), which is never
		drawn.
	*/
	
	private final byte[] charMap =
		{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86,
		 87, 88, 89, 90, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 33, 63, 39, 64, 35, 36, 37, 38, 95, 40, 41, 45, 43,
		 42, 47, 46, 44, 58, 60, 62, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112,
		 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 32};

	/** Constructor.
		@param	pixelfont	Spritesheet of 21 x 4 character
		cells in the order of the character map.
	*/

	public BitmapFont (Image pixelfont)
		{
		this.enabled = 1;
		
		// 21 and 4 are column and row counts, so each cell is the sheet size divided by them. For
		// example, a 126x32 sheet gives 6x8 cells. Position i in charMap is used directly as frame
		// i.
		this.sheet = new Sprite(pixelfont, 21, 4, (byte) 1, false);
		// Stored as bytes, so cells wider or taller than 127 px would wrap.
		this.cellWidth = (byte)this.sheet.getTileWidth();
		this.cellHeight = (byte)this.sheet.getTileHeight();
		// For example, cellHeight 8 gives middleOffset 16/3 = 5 and lineSpacing 9.
		this.middleOffset = (byte)(this.cellHeight*2/3);
		this.lineSpacing = (byte)(this.cellHeight+1);
		}


	/** Translates the character into the bundled
		pixelfont character map.
	*/

	private short charIndex (short ch)
		{
		for (short i = 0; i < charMap.length; i++)
			{
			// charMap holds signed bytes, so characters above 127 never match and fall through to
			// the last entry.
			if (ch == charMap[i])
				return i;
			}

		return (short)(charMap.length -1);
		}


	/** Returns the width of the string in pixels. This
		is 0 when the pixelfont is disabled.
		@param	s	The string to measure.
		@return		The width of the string.
	*/

	public int stringWidth (String s)
		{			
		int width = 0;

		// The font is monospaced: width is simply length times cell width. A null string throws.
		if (this.enabled == 1)
			width = s.length()*this.cellWidth;

		return width;
		}


	/** Returns the width of a single character in pixels.
		This is 0 when the pixelfont is disabled.
		@param	ch	The character to measure.
		@return		The width of the character.
	*/

	public int charWidth (char ch)
		{
		byte width = 0;

		if (this.enabled == 1)
			width = this.cellWidth;

		return width;
		}


	/** Draws the string to the given x,y coordinates with
		the selected alignment and position anchor. If the
		pixelfont is disabled the text is not drawn.
		@param	g			The graphics object.
		@param	s			The string to draw.
		@param	x			The x coordinate.
		@param	y			The y coordinate.
		@param	align		Horizontal alignment positioning:
					<p />	1:	right-align at given x position
					<p />	2:	center around given x position
					<p />	other:	keep given x position as is
		@param	position	Vertical position anchor:
					<p />	4:	move y position up by the cell height
					<p />	5:	center y position vertically
					<p />	6:	move y position up by the middle offset
					<p />	other:	use y position as is
		@param	baseline	Not used.
	*/

	public void drawText (Graphics g, String s, int x, int y,
		int align, int position, int baseline)
		{
		if (this.enabled == 1)
			{
			short ch;

			if (align == 1) 
				x -= stringWidth(s);
			else if (align == 2)
				x -= stringWidth(s)>>1;
			
			if (position == 4)
				y -= this.cellHeight;
			else if (position == 5)
				y -= this.cellHeight>>1;
			else if (position == 6)
				y -= this.middleOffset;

			for (int i = 0; i < s.length(); i++)
				{
				ch = charIndex((short)s.charAt(i));
		
				// Characters mapped to the last entry are not drawn, but they still advance x by
				// one cell.
				if (ch != charMap.length-1)
					{								
					this.sheet.setFrame(ch);
					this.sheet.setPosition(x, y);
					this.sheet.draw(g);
					}
			
				x += this.cellWidth;
				}
			}
		}
	
	}
