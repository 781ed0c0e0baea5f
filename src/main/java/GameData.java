/**
 * Constant tables shared by the classes that implement this interface, which read them as
 * inherited static final fields. The text, city, route and driving tables are looked up by
 * position, so inserting an entry shifts every index after it. infoText is assembled when the
 * interface is initialized, from messages and creditNames, which therefore have to be declared
 * above it.
 */
public interface GameData
    {
	
	/**
	 * Thirty-six values laid out as nine rows of four.
	 */
	static final short[] offsets =
		{
		-25, 25, 14, -14,
		-10, 10, 1, -1,
		-6, 6, 4, -4,
		-130, 130, 30, -100,
		-25, 25, 14, -14,
		-20, 20, 14, -14,
		-25, 25, 14, -14,
		-25, 25, 14, -14,
		-10, 10, 3, -3,
		};
	
	/**
	 * Looked up by position; the trailing //n markers give the index of every fifth entry. Several
	 * texts appear more than once (OPTIONS at 20, 29 and 61, HELP at 14 and 21), so entries can't
	 * be merged or searched by content without breaking callers that use a fixed index. infoText
	 * also reads index 25 as the game title.
	 */
	static final String[] messages = 
		{
		"England",//0
		"China",
		"USA",
		"FUEL",
		"NO FUEL - PUSH TO PUMP",
		"SELECT ROAD",//5
		"TRACK",
		"(0) names",
		"(1,3) scale",
		"(7,9) rotate",
		"(2,4,6,8) move",//10
		"(*) default",
		"ROAD",
		"OK",
		"HELP",
		"SELECT MAP",//15
		"ml",
		"YOUR CAR IS CRASHED",
		"press key -5-",
		"START",
		"OPTIONS",//20
		"HELP",
		"HI-SCORE",
		"QUIT GAME", 
		"BACK", 
		"Road Chase",//25
		"loading...",
		"RESUME GAME", 
		"TRAFFIC JAM", 
		"OPTIONS", 
		"ABORT RACE",//30
		"PRESS KEY -5-", 
		"Enter your name", 
		"RESET", 
		"GAME SFX", 
		"MENU MUSIC",//35
		"GAME MUSIC", 
		"DRIVING: RIGHT-HAND",
		"DRIVING: LEFT-HAND",
		"OFF",
		"ON",//40
		"Player", 
		"DELETE", 
		"CHANGE CASE", 
		"SELECT SAVEGAME SLOT", 
		"EMPTY",//45
		"RESUME GAME", 
		"NEW GAME", 
		"DELETE SAVEGAME", 
		"DELETE", 
		"SLOT",//50
		"from",
		"to",
		"SELECT TRACK",
		"SELECT", 
		"Welcome to",//55
		"km",
		"UNIT: MILES",
		"UNIT: KILOMETERS",
		"RACE",
		"MAP",//60
		"OPTIONS",
		"EXIT",
		"City", 
		"Distance", 
		"Time",//65
		"CONGRATULATIONS!   YOU GOT TO DESTINATION CITY!   Choose other map/track and try to play again.", 
		"MAP", 
		"RESET HI-SCORE", 
		"YES", 
		"NO",//70
		"Repairing the car...", 
		"You will tow the car to", 
		"Police chase!", 
		"Speed limit",
		"mph",//75
		"km/h", 
		"End of speed limit", 
		"Service station", 
		"Police arrest",
		"sec.",//80
		"# - HELP", 
		"LOW FUEL!", 
		"CRITICAL DAMAGE!",
		};

	/**
	 * Read by infoText in role/name pairs, indexes 0 to 5, under the credits heading.
	 */
	static final String[] creditNames = 
		{
		"programming",
		"Alex Porter",
		"graphics",
		"Sam Rivers",
		"music",
		"Chris Dale"
		};

	
    /**
     * Uses '~' as a separator: one between a heading or key and its line, two between paragraphs,
     * three between sections. The version line concatenates messages[25], so changing the title
     * there changes this text as well.
     */
    static final String infoText = 
    	"Controls during a race:" +
    	"~~" +
    	"LEFT or KEY 4~ - steer left" +
    	"~~" +
    	"RIGHT or KEY 6~ - steer right" +
    	"~~" +
    	"UP or KEY 2~ - speed up" +
    	"~~" +
    	"DOWN or KEY 8~ - speed down" +
    	"~~" +
    	"FIRE or KEY 5~ - brake" +
    	"~~" +
    	"Asterisk (*)~ - windscreen wiper" +
    	"~~" +
    	"RSOFT~ - pause menu" +
    	"~~~" +

    	"Controls on a map:" +
    	"~~" +
    	"KEY 0~ - show/hide names of the cities" +
    	"~~" +
    	"KEYS 1 and 3~ - scale the map" +
    	"~~" +
    	"KEYS 7 and 9~ - rotate the map" +
    	"~~" +
    	"KEYS 2, 4, 6, 8~ - move the map" +
    	"~~" +
    	"KEY 5~ - select a road" +
    	"~~" +
    	"Asterisk (*)~ - reset transformation" +
    	"~~" +
    	"Pound (#)~ - help" +
		"~~~" +
		
		"Game rules:" +
		"~~" +
    	"The goal of the game is to get to destignation city in shortest time." +
    	"~~" +
    	"Choose the map and than a road by chooseing a city you start from and destignation one. " +
    	"Just before each part of whole trip choose the road you want to go. " +
    	"Try to choose the shortest distance possible to reach the final destignation quicker." +
    	"~~" +
    	"Stop at garages when driving to get some fuel and fix all the damages." +
    	" In case you ran out of fuel you'd have to push your car to closest petrol station." +
    	"~~" +
    	"Turn on wipers when raining or snowing. It makes visibility much more cleaner." +
    	"~~" +
    	"Keep your eye on traffic around you; both, in front and behind you." +
    	" Using the mirror helps to make any manuver." +
    	"~~" +
    	"Slow down on all the speed limits." +
    	" In case you don't do this and a police goes after you (shoud be able to see it in the rearview mirror)" +
    	" might try to escape them." +
    	
    	"~~" +
    	
    	"Developed by" + 
    	"~" + "NORTHSTAR" +
    	"~" + "dev@studio.example" +
    	"~" + "www.studio.example" +
    	"~~~" +

    	"Credits:" +
    	"~~" + 
    	creditNames[0] +
    	"~" + creditNames[1] +
    	"~" +
    	"~" + creditNames[2] +
    	"~" + creditNames[3] +
    	"~" +
    	"~" + creditNames[4] +
    	"~" + creditNames[5] +
    	"~" +
    	"~~" +
    	messages[25] + " v" + "1.0.0" +
    	"~(C) 2006-2007 NORTHSTAR"
    	;

	/**
	 * Grouped in the order of the country names in messages 0 to 2: indexes 0 to 29 are in
	 * England, 30 to 51 in China and 52 to 78 in the USA.
	 */
	static final String[] cityNames =
		{
		"Alnwick", "Carlisle", "Durham", "Northallerton", "Kendal", "York", "Preston", "Liverpool",
		"Sheffield", "Lincoln", "Boston", "Derby", "Stafford", "Norwich", "Peterborough", "Birmingham", "Coventry",
		"Cambridge", "Gloucester", "Oxford", "London", "Bristol", "Guildford", "Dover", "Salisbury", "Bideford",
		"Taunton", "Southampton", "Dorchester", "Plymouth", "Hailar", "Harbin", "Karamay", "Urumqi", "Shenyang",
		"Kashi", "Hohhot", "Beijing", "Yumen", "Yinchuan", "Taiyuan", "Golmud", "Lanzhou", "Shiquanhe", "Nanjing",
		"Chengdu", "Lhasa", "Nanchang", "Changsha", "Guiyang", "Kunming", "Guangzhou", "Seattle", "Bismarck",
		"Bozeman", "Minneapolis", "New York", "Chicago", "Winnemucca", "Omaha", "Salt Lake City", "Washington",
		"Indianapolis", "San Francisco", "Charleston", "Denver", "Kansas City", "Las Vegas", "Memphis",
		"Myrtle Beach", "Oklahoma City", "Albuquerque", "Los Angeles", "Atlanta", "Phoenix", "Hattiesburg",
		"Jacksonville", "San Antonio", "Miami"
		};
    
	/**
	 * Twelve values written as six pairs.
	 */
	static final short[] routeDistances = 	{
												0,  52,
												0,  30,
												52, 33,
												30, 22,
												85, 44,
												52, 27
												};
		
	/**
	 * Six values, half as many as routeDistances.
	 */
	static final short[] routeTimes = {			58,	1, 134, 4, 116, 3
										};

	/**
	 * Three groups of four byte pairs. In each group every value stays below the matching
	 * country's city count in cityNames (30, 22 and 27); the largest values are 29, 21 and 26.
	 */
	static final byte[][][] mans = 				{
												{
													{0, 29},
													{23, 1},
													{25, 13},
													{28, 2},
												},
												{
													{13, 0},
													{21, 2},
													{0, 20},
													{1, 5},
												},
												{
													{0, 26},
													{20, 4},
													{17, 11},
													{9, 0},
												},
	 											};
    
    /**
     * Eight ascending values, the same count as gearRatios.
     */
    static final short[] speedSteps =
    										{
    										33,	
    										37,
    										40,
    										43,
    										46,
    										48,
    										50,
    										52,    									    
    										};
    
    /**
     * Eight values; the first two are both 1.
     */
    static final short[] gearRatios = 
    										{
    										1, 1,2,3,4,6,8, 10
    										};
    
    /**
     * Six rows of exactly five bytes. Each row holds two, three or five real entries, and the rest
     * is padded with -1.
     */
    static final byte[][] tracks =		{
    		{6, 15, 12, -1, -1},
    		{5, 14, 11, -1, -1},
    		{4, 13, 10, -1, -1},
    		{3, 9, -1, -1, -1},
    		{2, 8, -1, -1, -1},
    		{1, 7, 13, 14, 15},
    	};
}
