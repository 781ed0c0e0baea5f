/*
 * Letter-grid name entry. handleInput moves a cursor over three rows of characters plus two label
 * rows, and it appends the chosen character to text up to maxLength. The first label row deletes
 * the last character and the second toggles case. paint draws the grid with a pulsing highlight
 * behind the cursor cell, and paintInput draws the typed text. The constructor and every handled
 * key set dirty, and paint clears it at its end, so the whole grid is redrawn only after a change
 * and otherwise just the highlighted cell.
 */
import javax.microedition.lcdui.Graphics;

public class NameEntry implements GameData
    {
    /**
     * Three rows of 13 cells. The single '~' cell is a blank that paint skips and that the cursor
     * is moved off.
     */
    private static final char[][] letters =
        {
        { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M' },
        { 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' },  // '~' = blank
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '_', '~' }  
        };
    
    public short gridWidth,
		gridHeight;
    public byte cellWidth,
		cellHeight;
    /**
     * Rows 0 to 2 index letters; row 3 selects labels[0] and row 4 selects labels[1].
     */
    public byte cursorCol,
		cursorRow;

    public BitmapFont labelFont;  // character cell font
    public BitmapFont textFont;   // name font
    
    public short centerX, topY;  // position of the grid
    public short x,y;            // position of the input text

    public int color,        // character grid color
            inputColor;      // input text color

    public boolean uppercase;
    /**
     * Highlight brightness from 0 to 255, stepped by 16 on each paint.
     */
    public int fadeLevel;

    public short maxLength;
	
	public boolean fadingIn;

    public String[] labels = new String[2];
    public String   text;

    public boolean dirty;

    /**
     * Reaches the screen through the static RoadChase instance, so the midlet must already be
     * constructed.
     */
    public GameScreen getScreen() {
        return RoadChase.instance.screen;
    }

	public NameEntry (BitmapFont textFont, BitmapFont labelFont,
		int x, int y, int originX, int originY, int inputColor, int gridColor,
		int maxLength, String text, String labelA, String labelB)
	    {
		int len;
		int max = 0;

        this.cursorRow = 0;
        this.cursorCol = 0;

        this.textFont  = textFont;
		this.labelFont = labelFont;
        this.centerX   = (short)originX;
        this.topY      = (short)originY;
        this.x = (short)x;
        this.y = (short)y;

        this.inputColor = inputColor;
        this.color      = gridColor;
        this.text       = text;        

		this.labels[0] = labelA;
		this.labels[1] = labelB;
        this.fadeLevel = 0x00;
        this.fadingIn = true;
	
        this.maxLength = (short)maxLength;
        this.uppercase = true;
        this.dirty = true;


		/* Find the widest character of the font so we
			can get cell metrics */
		
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 13; j++)
				{
				// charWidth returns the same cellWidth for every character (0 when the font is
				// disabled), so max ends up as the font's cell width.
				len = this.labelFont.charWidth(letters[i][j]);
			
				if (len > max)
					max = len;
				}
		
        // Adds one pixel of margin on each side; with a 6-pixel font cell, grid cells are 8 wide.
        this.cellWidth = (byte)(max+2);
        this.cellHeight = this.labelFont.cellHeight;
        
        // Letters are drawn centred, so the 13 column centres span 12 cells plus half a glyph at
        // each end: 12*8+6 = 102 for a 6-pixel font.
        this.gridWidth = (short)(12*this.cellWidth+max);
        this.gridHeight = (short)(3*this.cellHeight);
	    }
    

    public void handleInput ()
	    {
        // previous row
        if(getScreen().held[0] || getScreen().held[9]) {
		// The byte cursor is decremented first and then clamped, so pressing up at row 0 leaves it
		// at 0.
		if (--this.cursorRow < 0)
		    this.cursorRow = 0;
		
		this.dirty = true;
	    }

        // next row (rows 3 and 4 are the labels)
        if(getScreen().held[1] || getScreen().held[15]) {
		// Clamped to 4, the last label row.
		if (++this.cursorRow > 4)
		    this.cursorRow = 4;
		
		this.dirty = true;
	    }

        // previous column
        if(getScreen().held[2] || getScreen().held[11]) {
		if (--this.cursorCol < 0)
		    this.cursorCol = 0;
		
		this.dirty = true;
	    }

        // next column
        if(getScreen().held[3] || getScreen().held[13]) {
		if (++this.cursorCol > 12)
		    this.cursorCol = 12;
		
		this.dirty = true;
	    }

        // select
        if(getScreen().held[4] || getScreen().held[12]) {
		// A letter row appends a character, row 3 removes the last one, and row 4 flips uppercase.
		if (this.cursorRow < 3)
		    {
		    if (this.text.length() < this.maxLength)
				{
				char ch = letters[this.cursorRow][this.cursorCol];
				
				// Adding 32 turns an ASCII capital into its lowercase form ('A' 65 becomes 'a'
				// 97); digits and symbols pass unchanged.
				if (!this.uppercase)
				    if (ch >= 'A' && ch <= 'Z')
						ch += 32;
				
				this.text = this.text + ch;
				}
		    }
		else if (this.cursorRow == 3)
		    {
		    if (this.text.length() > 0)
				this.text = this.text.substring(0, this.text.length()-1);
		    }
		else if (this.cursorRow == 4)
		    this.uppercase = !this.uppercase;

		this.dirty = true;
	    }

		// If the cursor lands on the blank cell (row 2, column 12), it is moved left to the
		// nearest filled cell in row 2, which is column 11.
		if (this.cursorRow < 3)
			if (letters[this.cursorRow][this.cursorCol] == '~') //blank item
				{
		   		this.cursorRow = 2;
					for (byte i = 12; i >= 0; i--)
						{
						this.cursorCol = i;
						if(letters[this.cursorRow][this.cursorCol] != '~')
							break;
						}
				}
		}


	public void paint (Graphics g)
	    {
	    // Letters are drawn centred, so cellX is a cell centre and rowY a row's middle.
	    int rowY = this.topY, left = this.centerX-(this.gridWidth>>1);		
	    
		// The fade ping-pongs 0, 16, ..., 240, then 256 is clamped to 255 and the direction
		// reverses. On the way down, -1 is clamped to 0 and it reverses again.
		if(fadingIn) {
			fadeLevel += 16;
			if(fadeLevel > 0xff) {
				fadeLevel = 0xff;
				fadingIn = false;
			}
		}
		else {
			fadeLevel -= 16;
			if(fadeLevel < 0x00) {
				fadeLevel = 0x00;
				fadingIn = true;
			}
		}

		g.setColor(this.color);
	
		for (short i = 0; i < 3; i++)
		    {
		    int cellX = left;
		    
		    for (short j = 0; j < 13; j++)
			    {
				if(letters[i][j] == '~') continue;
				    
			/* Highlighted character */

				if (j == this.cursorCol && i == this.cursorRow)
				    {
					g.setColor(fadeLevel, fadeLevel, fadeLevel);
					// Fills a rectangle centred on the cell centre, one pixel taller than the cell
					// and raised by one pixel.
					g.fillRect(cellX-(this.cellWidth>>1), rowY-(this.cellHeight>>1)-1,
					    this.cellWidth, this.cellHeight+1);
				
					g.setColor(this.color);
				    }	
				
				// Without dirty, only the cursor cell is redrawn; the other cells keep what the
				// last full paint left on screen.
				if (this.dirty || j == this.cursorCol && i == this.cursorRow)
					{
				    char ch = letters[i][j];
				    
				    if (!this.uppercase)
						if (ch >= 'A' && ch <= 'Z')
						    ch += 32;
				    
				    // Align 2 centres the glyph on cellX, and position 5 centres it on rowY.
				    labelFont.drawText(g, ch+"", cellX, rowY, 2, 5, 0);
				    
					}
				cellX += this.cellWidth;

			    }
				rowY += this.cellHeight;
	    	}
	
	    /* Print field names, highlighting the selected one */

	    for (short i = 0; i < 2; i++)
			{
			// The label rows sit under the grid, centred on centerX.
			if (this.cursorRow == 3+i)
			    {
			    int width = this.labelFont.stringWidth(this.labels[i]);

			    g.setColor(fadeLevel, fadeLevel, fadeLevel);
			    g.fillRect(this.centerX-(width>>1)-1, rowY-(this.cellHeight>>1), width+2, this.cellHeight);

			    g.setColor(this.color);
			    }

			if (this.dirty || this.cursorRow == 3+i)
				labelFont.drawText(g, this.labels[i], this.centerX, rowY, 2, 5, 0);
	
			rowY += this.cellHeight;
			}
	    
		// Unless an input sets dirty again, the next paint redraws only the highlighted cell or
		// label.
		this.dirty = false;
	    }

	public void paintInput (Graphics g)
	    {
	    g.setColor(this.inputColor);
	    // Align 2 centres the text on x, and position 4 lifts it by one cell height, so y marks
	    // the bottom of the text.
	    this.textFont.drawText(g, this.text, this.x, this.y, 2, 4, 1);
	    }
	}
