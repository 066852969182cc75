package com.mobile.penguins;

import javax.microedition.rms.RecordStore;

/**
 * A singleton wrapper for saving and restoring preferences.
 *
 */

public final class Prefs
{
	/**
	 * Created lazily by getInstance under the class lock.
	 */
	public static Prefs instance;		// The shared instance in the VM

	private volatile boolean soundOn;	// Whether sounds are currently on
	private volatile boolean vibeOn;	// Whether vibration is currently on
	private volatile String progress;	// Current progress over all levels
	private volatile int language;	// Index of the chosen language


	/**
	 * Gets the single shared instance of this class. 
	 *
	 * @return   the class instance
	 */

	public static final synchronized Prefs getInstance()
	{
		if ( instance == null )
			instance = new Prefs();

		return instance;
	}


	/**
	 * Constructs the instance.
	 */

	public Prefs()
	{
		// An empty read, for example when there is no store, also fails this check. The store is
		// then deleted so ensureStore rebuilds it with defaults before anything is read.
		if ( !readRecord(1).equals("7") )
			deleteStore();

		ensureStore();

		if ( readRecord(2).equals("true") )
			soundOn = true;
		else
			soundOn = false;
		if ( readRecord(3).equals("true")  )
			vibeOn = true;
		else
			vibeOn = false;

		language = Integer.parseInt(readRecord(4));
		progress =  readRecord(5);
	}


	/**
	 * Fills the record store with default records if it is empty.
	 */

	private void ensureStore()
	{
		try
		{
			// Open (with creation option) a global record store for the game progress

			RecordStore rs = RecordStore.openRecordStore( "prefs", true );

			synchronized ( rs )
			{
				if ( rs.getNumRecords() == 0 )
				{
					// Records are added in a fixed order, so on a fresh store IDs 1 to 5 are
					// marker, sound, vibration, language and progress, with sound and vibration on
					// and language 0.
					rs.addRecord("7".getBytes(),0,"7".length());
					rs.addRecord("true".getBytes(),0,"true".length());
					rs.addRecord("true".getBytes(),0,"true".length());
					rs.addRecord("0".getBytes(),0,"0".length());
					// Must stay identical to the strings in resetProgress and isProgressCleared.
					rs.addRecord("0000000000000000000000000000000000000000000000000000000".getBytes(),0,"0000000000000000000000000000000000000000000000000000000".length());
				}

				rs.closeRecordStore();
			}
		}
		catch ( Exception ex )
		{
			// Swallow any exceptions
		}
	}


	/**
	 * Reads a record from the record store.
	 *
	 * @param n the number of the record to read
	 *
	 * @return  the contents of the record, or an empty string if it can't be read
	 */

	public final String readRecord( int n )
	{
		byte[] data = null;
		RecordStore rs = null;

		try
		{

			// Open a global record store for the game progress
			rs = RecordStore.openRecordStore( "prefs", true );
			synchronized ( rs )
			{
				data = rs.getRecord( n );
				rs.closeRecordStore();
			}
		}
		catch ( Exception ex )
		{
			// Swallow any exceptions, closing the store
			try
			{
				rs.closeRecordStore();
			}
			catch ( Exception ignore )
			{
			}
		}

		// Every failure ends here, so callers get "" instead of an exception.
		if ( data ==  null )
			return "";

		return new String( data );
	}



	/**
	 * Writes to a record in the record store.
	 *
	 * @param n the number of the record to write to
	 * @param s the contents of the record
	 */

	public final void writeRecord( int n, String s )
	{
		RecordStore rs = null;

		try
		{

			// Open a global record store for the game progress
			rs = RecordStore.openRecordStore( "prefs", true );
			synchronized ( rs )
			{
				// The byte count is taken from the character count, so s must encode to one byte
				// per character.
				rs.setRecord( n, s.getBytes(), 0, s.length() );
				rs.closeRecordStore();
			}
		}
		catch ( Exception ex )
		{
			// Swallow any exceptions
		}
	}


	/**
	 * Returns whether sounds are currently on.
	 *
	 * @return true if on, else false
	 */

	public final boolean isSoundOn()
	{
		return soundOn;
	}


	/**
	 * Sets the state of whether sounds should be on.
	 *
	 * @param on true if the game sounds should be on, else false
	 */

	public final void setSoundOn( boolean on )
	{
		soundOn = on;
		writeRecord( 2, String.valueOf(on) );
	}


	/**
	 * Gets the stored value of record 4.
	 *
	 * @return the language index
	 */

	public final int getLanguage()
	{
		return language;
	}


	/**
	 * Sets and stores the value of record 4.
	 *
	 * @param index the language index
	 */

	public final void setLanguage( int index )
	{
		language = index;
		writeRecord( 4, String.valueOf(index) );
	}


	/**
	 * Returns whether vibration is currently on.
	 *
	 * @return true if on, else false
	 */

	public final boolean isVibeOn()
	{
		return vibeOn;
	}


	/**
	 * Sets the state of whether vibration should be on.
	 *
	 * @param on true if game play vibration should be on, else false
	 */

	public final void setVibeOn( boolean on )
	{
		vibeOn = on;
		writeRecord( 3, String.valueOf(on) );
	}


	/**
	 * Returns the digit currently in the progress string that
	 * corresponds to the level specified. Level 0 is the string's initial character.
	 *
	 * @param level which 'slot' of the user's progress to check
	 *
	 * @return the value at this level
	 */

	public final int digitAt( final int level )
	{
		// Get character at current level, and return as integer

		return Integer.parseInt( progress.substring( level, level+1 ) );
	}


	/** Resets the user's progress. */

	public final void resetProgress()
	{
		progress = "0000000000000000000000000000000000000000000000000000000";
		writeRecord(5,progress);
	}


	/**
	 * Returns whether the user's progress marker is all zero.
	 *
	 * @return true if there's no progress, else false
	 */

	public final boolean isProgressCleared()
	{
		if ( progress.equals("0000000000000000000000000000000000000000000000000000000") )
			return true;
		else
			return false;
	}


	/**
	 * Increments the progress digit at the given level and writes the progress
	 * to the record store.
	 *
	 * @param level the level of progress
	 */

	public final void incrementProgress( final int level )
	{
		// Each slot is one digit. Callers keep it below 9, since a 9 would become "10" and shift
		// every later slot.
		int newInt = 1 + Integer.parseInt( progress.substring(level,level+1) );
		progress = progress.substring(0,level) + newInt + progress.substring(level+1);
		writeRecord( 5, progress );
	}


	/**
	 * Deletes the record store.
	 */

	public final void deleteStore()
	{
		try
		{
			RecordStore.deleteRecordStore( "prefs" );
		}
		catch ( Exception ex )
		{
			// Swallow any exceptions
		}
	}
}
