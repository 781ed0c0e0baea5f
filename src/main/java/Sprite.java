import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
    {
    protected Image   image;    // image of sprite
    protected Image[] frames;   // prerendered frames
    protected int frameCount = 0; // unused
    protected int columns    = 0; // # cols = image width/frame width
    protected int rows       = 0; // # rows = image height/frame height

    // Offsets of subimage cols and rows
    protected int[] columnOffsets;
    protected int[] rowOffsets;

    // Whole image as a single frame
    public Sprite (Image image)
	    {                                     
		// One tile covers the whole image, giving 1 column and 1 row, so draw skips clipping.
		initTiles (image, image.getWidth(), image.getHeight());
	    }

    protected int tileWidth  = 0;  // width of frame
    protected int tileHeight = 0;  // height of frame
    
    protected int column = 0;      // pointer to current column
    protected int row    = 0;      // pointer to current row

    protected int frame = 0;       // pointer to current frame
    protected int x = 0, y = 0;    // current sprite position

    protected int anchorX = 0;     // anchor point = origin of the
    protected int anchorY = 0;     // sprite

    protected boolean prerendered = false; // pre-rendering flag

    // Frames cut from a sheet of tiles
    public Sprite (Image image,
	    int tileWidth, int tileHeight, byte resizeType, boolean prerender)
	    {
        int total;    // total frames in subimage (cols*rows)
        Graphics g;   // work variable

        prerendered = false;  // initialize default

        // Set tile width and height
	    switch (resizeType)
            {
    		// With resize type 1 the two size arguments are counts, not pixels. For example, an 84
    		// px wide sheet with 21 columns gives 4 px tiles.
    		case 1: // sizes are given as column and row counts
            	tileWidth  = image.getWidth() / tileWidth;
            	tileHeight = image.getHeight() / tileHeight;
    		    break;

    		default: // leave frame size as is
    		    break;
    	    }

	    total = initTiles (image, tileWidth, tileHeight);

        // Each tile is copied into its own image. The anchor is zeroed first so draw puts the tile
        // at the frame image's origin, given that x and y are still 0 here.
        if (prerender && total > 1) {
    	    frames = new Image[total];
    	    anchorX = 0;
    	    anchorY = 0;
    
    	    for (int i = 0; i < total; i++) {
        		frames[i] = Image.createImage (getTileWidth(), getTileHeight ());
        		g = frames[i].getGraphics ();
        		setFrame (i);
        		draw (g);
    	    }

    	    // Once prerendered, the sheet and offsets are dropped. Setting rows and columns to 1
    	    // makes draw skip the clip save and restore, and setFrame stop computing column and
    	    // row.
    	    this.image = null;
    	    columnOffsets = null;
    	    rowOffsets    = null;

    	    frame = 0;
    	    row = 0;
    	    column = 0;
    	    rows = 1;
    	    columns = 1;
    	    prerendered = true;
	    }
    }

    public void setPosition (int x, int y) 
    {
        this.x = x; // set x position
        this.y = y; // set y position
    }

    /**
     * The index must be below columns*rows, or draw reads past the offsets. For example, with 21
     * columns, frame 23 gives column 2, row 1.
     */
    public void setFrame (int frameIndex)
	    {
	    if (this.frame != frameIndex) {
            this.frame = frameIndex;
            if (!prerendered) {
                this.column = frame % columns;
                if (rows > 1) this.row = frame / columns;
                else this.row = 0;
            }
        }
	    }
    
    
    // type 0: pixels (-20003/-30003 = centre, -20002/-30002 = right/bottom edge)
    // type 1: percent of the tile size
    public void setAnchor (int anchorX, int anchorY, int type) {
        // In type 0, x values below -20000 and y values below -30000 are markers. Other values
        // below those limits pass through unchanged. For example, with a tile width of 10, -20003
        // gives 5.
        if (type == 0) {
            if (anchorX < -20000) {
                switch (anchorX) {
                case -20003:
                    anchorX = getTileWidth() >> 1;
                    break;
                case -20002:
                    anchorX = getTileWidth();
                    break;
                case 0:
                    anchorX = 0;
                    break;
                default:
                    break;
                }
            }
            
            if (anchorY < -30000) {
                switch (anchorY) {
                case -30003:
                    anchorY = getTileHeight() >> 1;
                    break;
                
                case -30002:
                    anchorY = getTileHeight();
                    break;

                case 0: 
                    anchorY = 0;
                    break;
                default:
                    break;
                }               
            }
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
        else if (type == 1) {
                // Division truncates, so 50 percent of a 5 px tile gives 2. Types other than 0 and
                // 1 leave the anchor unchanged.
                this.anchorX = getTileWidth() * anchorX / 100;
                this.anchorY = getTileHeight() * anchorY / 100;
        }
    }
   
    
    
    public int getTileWidth () {
        return tileWidth;
    }
    
    public int getTileHeight () {
        return tileHeight;
    }

    /**
     * The tile size must be nonzero, or the division throws. Pixels past the last whole tile are
     * ignored, so 85 px split into 4 px tiles gives 21 columns.
     */
    protected int initTiles (Image image, int tileWidth, int tileHeight)
	    {
        // Parameters
        this.tileWidth  = tileWidth;  // width of frame
        this.tileHeight = tileHeight; // height of frame
        this.image = image;           // image of sprite
        
        int imageWidth  = this.image.getWidth();  // image width
        int imageHeight = this.image.getHeight(); // image height
        
        // Extended params
        this.columns = imageWidth / this.tileWidth;  // # cols = width/frwidth
        this.rows    = imageHeight / this.tileHeight; // # rows = height/frheight

        // Get clip col and row coords
        this.columnOffsets = new int[columns];
        this.rowOffsets = new int[rows];
        
        for (int i = 0; i < columns; i++) 
        	this.columnOffsets[i] = i*this.tileWidth;  // get col coord
        
        for (int i = 0; i < rows; i++)
        	this.rowOffsets[i] = i*this.tileHeight; // get row coord
        
        // return total frames in image
        return columns*rows; 
    }

    public void draw (Graphics g)
	    {
	    int clipX = 0, clipY = 0;
        int clipW = 0, clipH = 0;

        // The anchor is subtracted so that x and y mark the anchor point rather than the top-left
        // corner.
        int drawX = x-anchorX; // draw position x (below)
        int drawY = y-anchorY; // draw position y (below)

        // setClip replaces the caller's clip, so it is saved here and restored after drawing.
        if (columns > 1 || rows > 1) {
            clipX = g.getClipX();           
            clipY = g.getClipY();
    	    clipW = g.getClipWidth();
    	    clipH = g.getClipHeight();	    	    
        }
           
        if(!prerendered) {
            // The whole sheet is drawn shifted by the tile's offsets, so only the chosen tile
            // falls inside the one-tile clip.
            if (columns > 1 || rows > 1) 
                g.setClip (drawX, drawY, tileWidth, tileHeight);
            
    	    // set update region to frame size and draw clipped image
    	    g.drawImage (image, drawX-columnOffsets[column],
    	    drawY-rowOffsets[row], Graphics.LEFT|Graphics.TOP);
        }
        else {
            g.drawImage (frames[frame], drawX, drawY, Graphics.LEFT|Graphics.TOP);
        }

        if (columns > 1 || rows > 1) {
            g.setClip (clipX, clipY, clipW, clipH);	
        }
	    }
  }
