/*
 * Six-entry arrays of constructor arguments for the game's enemy, wave, item, level, spawn, tool
 * and boost specs, plus lists of int help-topic ids. Every member is a public static final field
 * built once when the class loads, so callers index these arrays directly. Only a final reference
 * is fixed here: the array slots and the objects in them are not protected by this class.
 */
package com.al.mobile.tools;

import com.mobile.penguins.EnemySpec;
import com.mobile.penguins.ItemSpec;
import com.mobile.penguins.LevelConfig;
import com.mobile.penguins.LevelSpec;
import com.mobile.penguins.SpawnSpec;
import com.mobile.penguins.ValueFlag;
import com.mobile.penguins.WaveConfig;

public final class GameTables {

	/**
	 * Six entries, each built from three ints; the last entry's third argument, 300, is ten times
	 * the others' 30.
	 */
	public static final EnemySpec[] enemySpecs = 
		new EnemySpec[] {
			new EnemySpec(1, 4, 30),
			new EnemySpec(1, 3, 30),
			new EnemySpec(1, 3, 30),
			new EnemySpec(0, 3, 30),
			new EnemySpec(0, 3, 30),
			new EnemySpec(1, 4, 300)
		};
	
	/**
	 * Each row passes a seven-element long array plus four ints; the first and last rows differ
	 * only in their arrays (240 versus 110), and every row ends in 30000.
	 */
	public static final WaveConfig[] waveConfigs  = new WaveConfig[] {
        new WaveConfig(new long[] { 240, 240, 240, 240, 240, 240, 240 }, -5, -1, 5, 30000),
        new WaveConfig(new long[] { 110, 110, 110, 110, 110, 110, 110 }, -6, -2, 6, 30000),
        new WaveConfig(new long[] { 90, 120, 70, 120, 100, 120, 220 }, -8, -4, 8, 30000),
        new WaveConfig(new long[] { 70, 100, 50, 100, 80, 100, 200 }, -9, -5, 9, 30000),
        new WaveConfig(new long[] { 50, 80, 30, 80, 60, 80, 30 }, -10, -6, 10, 30000),
        new WaveConfig(new long[] { 110, 110, 110, 110, 110, 110, 110 }, -5, -1, 5, 30000)
    };
	
	public static final ItemSpec[] itemSpecs = new ItemSpec[] {
		new ItemSpec(1, 60, false, false),
		new ItemSpec(2, 90, false, false),
		new ItemSpec(2, 60, false, false),
		new ItemSpec(3, 120, true, false),
		new ItemSpec(3, 90, true, true),
		new ItemSpec(1, 300, true, false)
	};

	
	/**
	 * Six level rows of ten arguments each; rows three and six share their first three values (20,
	 * 12, 2) but differ in the flag and later values.
	 */
	public static final LevelSpec[] levelSpecs = new LevelSpec[] {
        new LevelSpec(10, 5, 4, false, 1, 9, 900, 100, 750, 90),
        new LevelSpec(15, 10, 3, true, 4, 7, 900, 100, 750, 90),
        new LevelSpec(20, 12, 2, true, 3, 8, 1200, 180, 1000, 150),
        new LevelSpec(20, 2, 0, true, 3, 8, 1800, 180, 1500, 180),
        new LevelSpec(30, 0, 0, true, 1, 9, 2400, 180, 1500, 150),
        new LevelSpec(20, 12, 2, false, 4, 9, 900, 180, 750, 300)
    };
		
	public static final SpawnSpec spawnSpecs[] = new SpawnSpec[] {
		new SpawnSpec(3, 500, 30000, 3),
		new SpawnSpec(5, 700, 25000, 3),
		new SpawnSpec(6, 800, 25000, 2),
		new SpawnSpec(7, 1000, 20000, 2),
		new SpawnSpec(8, 1000, 15000, 1),
		new SpawnSpec(3, 500, 50000, 3)
	};
	
	/**
	 * Built as ValueFlag objects despite the field's name; each entry pairs an int with a boolean,
	 * and only the first and last are true.
	 */
	public static final ValueFlag toolSpecs[] = new ValueFlag[] {
		new ValueFlag(5, true),
	    new ValueFlag(5, false),
	    new ValueFlag(6, false), 
	    new ValueFlag(6, false),
	    new ValueFlag(7, false),
	    new ValueFlag(7, true)   
	};
	
	/**
	 * Built as LevelConfig objects despite the field's name, seven ints per row.
	 */
	public static final LevelConfig boostSpecs[] = new LevelConfig[] {
		new LevelConfig(53, 26, 21, 4, 500, 500, 100),
	    new LevelConfig(54, 36, 10, 8, 400, 500, 200),
	    new LevelConfig(59, 35, 6, 12, 300, 600, 400),
	    new LevelConfig(80, 20, 0, 16, 200, 700, 600),
	    new LevelConfig(100, 0, 0, 20, 100, 800, 700),
	    new LevelConfig(38, 50, 12, 8, 300, 500, 200)
	};
	
    /**
     * Every help-topic list below starts with 0, 1, 15 and ends with 11; only the ids between
     * those differ by list (none, 2, 5, or 3 and 4).
     */
    public static final int preyHelpTopics[] = new int[] {
        0,
        1,
        15,
        2,
        11
    };
	
    public static final int marchHelpTopics[] = new int[] {
        0,
        1,
        15,
        11
    };
    
    public static final int rookeryHelpTopics[] = new int[] {
        0,
        1,
        15,
        11
    };
    
    public static final int danceHelpTopics[] = new int[] {
        0,
        1,
        15,
        11
    };

    public static final int eggSwapHelpTopics[] = new int[] {
        0,
        1,
        15,
        5,
        11
    };
    
    public static final int huddleHelpTopics[] = new int[] {
        0,
        1,
        15,
        5,
        11
    };
    
    public static final int raptorHelpTopics[] = new int[] {
        0,
        1,
        15,
        3,
        4,
        11
    };    

    public static final int feedHelpTopics[] = new int[] {
        0,
        1,
        15,
        3,
        4,
        11
    };
}
