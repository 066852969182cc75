/*
 * Keeps the game's end-of-round status in two static fields: a numeric state and an active flag.
 * It maps that state to localized messages, using the language slot from Prefs as the index into
 * string arrays. getStateCode maps the same states to a second set of numbers. isPlaying combines
 * the active flag with three StatusHud slot flags, and resetState clears those flags and returns
 * the state to -1 with active false.
 */
package com.mobile.penguins;

import com.al.mobile.tools.Strings;

public final class GameState {
	
	/**
	 * -1 is both the starting value and the value resetState restores. It matches no case in
	 * getStateText or getStateCode, so it yields an empty string and 0.
	 */
	public static int state = -1;
	
	public static boolean active = false;
	
	public final static int getState() {
		return state;
	}
	
	public final static void setState(int code) {
		state = code;
	}
	
	/**
	 * States 7, 12, 13 and any other unmatched value fall to the default. For example, state 7
	 * returns "" rather than a message.
	 */
	public final static String getStateText() {
		Prefs prefs = Prefs.getInstance();
		int slot = prefs.getLanguage();
		switch (getState()) {
			case 1:
				return Strings.PredatorLastLifeText[slot];
			case 2:
				return Strings.FrozeLastLifeText[slot];
			case 3:
				return Strings.BlizzardLastLifeText[slot];
			case 4:
				return Strings.TooSlowLastLifeText[slot];
			case 5:
				return Strings.EggFrozeLifeLostText[slot];
			case 6:
				return Strings.ChickFrozeLastLifeText[slot];
			case 8:
				return Strings.RaptorAteChickText[slot];
			case 9:
				return Strings.PredatorKilledChickText[slot];
			case 10:
				return Strings.ChickFrozeCrackText[slot];
			case 11:
				return Strings.BlizzardChickText[slot];
			case 14:
				return Strings.LevelClearedText[slot];
			case 15:
				return Strings.GameCompleteText[slot];
			case 16:
				return Strings.TechnicalProblemText[slot];
			default:
				return "";
		}
	}
	
	/**
	 * States 1–6 map to 39–44, 8–11 to 45–48, and 14–15 to 49–50. State 16 has text in
	 * getStateText but no case here, so it returns 0 like any unmatched state.
	 */
	public final static int getStateCode() {
		switch (getState()) {
			case 1:
				return 39;
			case 2:
				return 40;
			case 3:
				return 41;
			case 4:
				return 42;
			case 5:
				return 43;
			case 6:
				return 44;
			case 8:
				return 45;
			case 9:
				return 46;
			case 10:
				return 47;
			case 11:
				return 48;
			case 14:
				return 49;
			case 15:
				return 50;
			default:
				return 0;
		}
	}
	
	public final static boolean isPlaying() {
		StatusHud hud = StatusHud.getInstance();
		// With no StatusHud instance the game never counts as playing. Otherwise any one of the
		// four flags is enough.
		if (hud == null) {
			return false;
		}
		return hud.isSlotTwoEnabled() || hud.isSlotOneEnabled() || isActive() || hud.isSlotThreeEnabled() ? true : false;
	}
	
	public final static void resetState() {
		StatusHud hud = StatusHud.getInstance();
		// Without a StatusHud instance this returns early, so state and active are left untouched
		// as well.
		if (hud == null) {
			return;
		}
		hud.setTutorialShown(false);
		hud.setPaused(false);
		hud.setSlotTwoEnabled(-1, false);
		hud.setSlotOneEnabled(-1, false);
		hud.setSlotThreeEnabled(-1, false);
		setStateAndActive(-1, false);
	}
	
	public static final boolean isActive() {
		return active;
	}
	
	public final static void setStateAndActive(int _state, boolean _active) {
		state = _state;
		active = _active;
	}
	
	public final static String getStateHint() {
		Prefs prefs = Prefs.getInstance();
		// Only states 14 and 15 get the congratulations label. Every other state, including -1,
		// gets the game-over label.
		if (state == 14 || state == 15) {
			return Strings.CongratulationsLabel[prefs.getLanguage()];
		}
		return Strings.GameOverLabel[prefs.getLanguage()];
	}
}
