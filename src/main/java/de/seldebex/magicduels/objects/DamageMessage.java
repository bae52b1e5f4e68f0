/*
 * Holds a damage amount dealt to a target player, with a color that stays -1 until setColor is
 * called.
 */
package de.seldebex.magicduels.objects;

import de.seldebex.magicduels.gameobjects.objects.Player;

public class DamageMessage{

	public Player target;
	public int damage;
	private int color = -1;
	
	public DamageMessage(Player p, int damage) {
		this.target = p;
		this.damage = damage;
	}
	
	public void setColor(int color){
		this.color = color;
	}
	
	public int getColor(){
		return this.color;
	}
	
}
