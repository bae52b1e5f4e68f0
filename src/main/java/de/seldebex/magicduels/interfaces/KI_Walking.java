/*
 * Moves a computer opponent on the activity's handler with two self-reposting loops. The walking
 * loop gives an idle player a new destination, either the rune location or a random point in
 * movementRect. The forecast loop projects the player and enemy flying and ground spells 400 ms
 * ahead and dodges the first overlap. dangerSignal lets the game trigger a dodge for a flying
 * spell by chance. After each dodge, avoidanceDelay blocks walking and forecasting for 500 ms.
 */
package de.seldebex.magicduels.interfaces;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.gameobjects.objects.Spell;
import de.seldebex.magicduels.gameobjects.objects.Spell_flying;
import de.seldebex.magicduels.gameobjects.objects.Spell_ground;
import de.seldebex.magicduels.objects.Enumerations;

import java.util.ArrayList;
import java.util.Random;

public class KI_Walking{

    private boolean running = true;
    private Player player;
    private ArrayList<Spell> targets;
    private float propabilityValue;
    private Random rndm;
    private PointF tempDest;
    private RectF playerRect;
    private Rect movementRect;
    private Runnable movements;
    private Runnable forecast;
    private Runnable avoidDelayCancel;
    /**
     * True for 500 ms after a dodge; walk, forecast and avoidDanger do nothing while it is set.
     */
    private boolean avoidanceDelay = false;

    public KI_Walking(Player mchar, Rect movementRectangle){
        player = mchar;
        movementRect = movementRectangle;
        rndm = new Random();
        targets = new ArrayList<>();

        movements = new Runnable() {
            @Override
            public void run() {
                if(running) {
                    walk();
                    player.mainActi.handler.postDelayed(movements, player.getDiffWalk(true).getWalkDelay());
                }
            }
        };
        // The first step is spread over 250 to 349 ms.
        player.mainActi.handler.postDelayed(movements, rndm.nextInt(100) + 250);

        forecast = new Runnable() {
            @Override
            public void run() {
                if(running) {
                    forecast(400);
                    player.mainActi.handler.postDelayed(forecast, player.getDiffWalk(true).forecastDelay);
                }
            }
        };

        avoidDelayCancel = new Runnable() {
            @Override
            public void run() {
                avoidanceDelay = false;
            }
        };
        // Forecasting starts 1.5 s after construction.
        player.mainActi.handler.postDelayed(forecast, 1500);
    }

    private PointF newDestination(){
        if(player.getDiffWalk(true).autolootRune){
            tempDest = player.mainActi.getRuneLocation(player.getPlayerProperties().getPlayerNr());
            if(tempDest != null)
                return tempDest;
        }
        // Picks x in [left, right) and y in [top, bottom), retrying until isDistanceSufficient
        // accepts the distance to the current middle position.
        tempDest = new PointF(rndm.nextInt(movementRect.right - movementRect.left) + movementRect.left, rndm.nextInt(movementRect.bottom - movementRect.top) + movementRect.top);
        while(!StaticCalculations.isDistanceSufficient(player.getMiddlePosition(), tempDest))
            tempDest = new PointF(rndm.nextInt(movementRect.right - movementRect.left) + movementRect.left, rndm.nextInt(movementRect.bottom - movementRect.top) + movementRect.top);
        return tempDest;
    }

    public void movingHasStoped(){

    }

    /**
     * Reposts the walking loop so the next random step waits a full walk delay after a dodge.
     */
    private void restartWalkingCycle(){
        player.mainActi.handler.removeCallbacks(movements);
        player.mainActi.handler.postDelayed(movements, player.getDiffWalk(true).getWalkDelay());
    }

    private void walk(){
        // Only an idle player gets a new goal, so a running move or dodge is never replaced.
        if(!avoidanceDelay && !player.isMoving())
            player.setNoneMiddleDestination(newDestination());
    }

    public void dangerSignal(Spell spell){
        // Only flying spells get an avoidance roll; others only log.
        switch (spell.getSpellProperties().getSpell().SpellPropertie){
            case Enumerations.SPELLPROPERTIE_FLYING:
                propabilityValue = rndm.nextFloat();
                // foreseeLongrangeHit acts as a probability; e.g. 0.7 dodges when the drawn float
                // is below 0.7.
                if(player.getDiffWalk(true).foreseeLongrangeHit > propabilityValue){
                    avoidDanger(spell);
                }
                break;
            default:
                Log.e(getClass().getSimpleName(), "No avoidance behaviour for spell "+spell.getSpellProperties().getSpell().name());
        }
    }

    private void avoidDanger(Spell spell){
        if(!avoidanceDelay && !spell.hasWarnedKI() && !player.isMoving() && !spell.hasWarnedKI()) {
            // Marking the spell makes each spell cause at most one dodge through this path.
            spell.setWarnedTrue();
            avoid(spell);
        }
    }

    /**
     * Steps away from the spell: one player width sideways and 40% of the area height vertically,
     * clamped by falling back to the area's centre. E.g. area 0..500 high, player at y 400 with
     * the spell above: 400 + 200 = 600 lies outside, so y becomes 250.
     */
    private void avoid(Spell spell) {
            restartWalkingCycle();
            PointF direction = new PointF(player.getMiddlePosition().x - spell.getMiddlePosition().x, player.getMiddlePosition().y - spell.getMiddlePosition().y);
            PointF dest = new PointF(player.getMiddlePosition().x, player.getMiddlePosition().y);
            if (direction.x > 0) {
                dest.x += player.getWidth();
                if (dest.x > movementRect.right)
                    dest.x = movementRect.centerX();
            } else {
                dest.x -= player.getWidth();
                if (dest.x < movementRect.left)
                    dest.x = movementRect.centerX();
            }
            if (direction.y > 0) {
                dest.y += movementRect.height() * 0.4F;
                if (dest.y > movementRect.bottom)
                    dest.y = movementRect.centerY();
            } else {
                dest.y -= movementRect.height() * 0.4F;
                if (dest.y < movementRect.top)
                    dest.y = movementRect.centerY();
            }
        player.setNoneMiddleDestination(dest);
        startAvoidanceDelay();
    }

    private void forecast(int milis) {
        if(!avoidanceDelay) {
            targets.clear();
            // A moving player is tested at its predicted position after milis, an idle one at its
            // current position.
            if (!player.getPosition().equals(player.getDestination().x, player.getDestination().y))
                playerRect = player.getEnlargedRectangle(StaticCalculations.calculateMovement(player.getPosition(), player.getDestination(), milis, player.getPlayerProperties().getAgility()));
            else
                playerRect = player.getEnlargedRectangle(player.getPosition());

            // Only flying and ground spells of other teams are threats.
            for (Spell s : player.mainActi.castedSpells)
                if (s.getSpellProperties().getTeamNr() != player.getPlayerProperties().getTeamNr())
                    if (s.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING || s.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_GROUNDSPELL)
                        targets.add(s);

            for (Spell s : targets) {
                if (s instanceof Spell_flying) {
                    // Flying spells are projected along their path; ground spells stay where they
                    // are. The first hit triggers one dodge and ends the scan.
                    if (s.getRotatedRectangle(StaticCalculations.calculateMovement(s.getPosition(), s.getDestination(), milis, s.getSpellProperties().getAgility())).intersect(playerRect)) {
                        avoid(s);
                        return;
                    }
                } else {
                    if (s instanceof Spell_ground) {
                        if (s.getRotatedRectangle(s.getPosition()).intersect(playerRect)) {
                            avoid(s);
                            return;
                        }
                    } else {
                        Log.e(getClass().getSimpleName(), "Unknown spelltype for forecase");
                    }
                }
            }
        }
    }

    private void startAvoidanceDelay(){
        avoidanceDelay = true;
        // Clears the delay 500 ms later.
        player.mainActi.handler.postDelayed(avoidDelayCancel, 500);
    }

    public void disable(){
        running = false;
        // Both callbacks are removed, so a later enable() starts one loop of each.
        player.mainActi.handler.removeCallbacks(movements);
        player.mainActi.handler.removeCallbacks(forecast);
    }

    public void enable(){
        running = true;
        // Walking resumes after 400 ms, forecasting after the difficulty's forecast delay.
        player.mainActi.handler.postDelayed(movements, 400);
        player.mainActi.handler.postDelayed(forecast, player.getDiffWalk(true).forecastDelay);
    }
}
