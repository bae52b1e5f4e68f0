package de.seldebex.magicduels.interfaces;

/**
 * Global tuning values that can change at runtime. The memory-saving levels are ordered from 0
 * (off) to 3 (high).
 */
public class Settings {

	/**
	 * This setting determines how fast the characters, runes and summons move
	 */
	public static float paceFactor = 3f;

	/**
	 * Force factor after the player clicks the new position to move to
	 */
	public static float forceFactorStart = 0.8f;

	/**
	 * The rise of the force of one player
	 */
	public static float forceFactorRise = 0.2f;

	/**
	 * Rise of a players mana regeneration
	 */
	public static float manaregRise = 0.08f;

	/**
	 * <p>Off: 0 </p>
	 * <p>Low: 1</p>
	 * <p>Medium: 2</p>
	 * <p>High: 3</p>
	 */
	public static final int SAVEMEMORY_OFF = 0;

	public static final int SAVEMEMORY_LOW = 1;

	public static final int SAVEMEMORY_MED = 2;

	public static final int SAVEMEMORY_HIGH = 3;

}
