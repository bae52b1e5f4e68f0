/*
 * Records per-fight results and keeps the whole list as one Java-serialized object in the app's
 * private files directory. A fight is opened by addStats, which creates a SingleFightData sized
 * for the player count and keeps it as lastData. Each populate call then fills one player slot of
 * that record. save writes nothing while any slot of that open record is still empty.
 * loadStatistics reads the stored object back, and print turns the list into overall,
 * per-character and pairwise summaries shown in a dialog.
 */
package de.seldebex.magicduels.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import de.seldebex.magicduels.objects.Enumerations.Chars;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsFight implements Serializable {

  public transient static final String STATISTICS_FILENAME = "statistics.dat";

  private static final long serialVersionUID = -6395033639823491126L;
  
  /**
   * Every fight added so far, in the order addStats was called; this list is what gets serialized.
   */
  public ArrayList<SingleFightData> statsList;
  
  /**
   * Record opened by the latest addStats. It is transient, so a freshly loaded instance has it
   * null and can be saved straight away.
   */
  private transient SingleFightData lastData = null;

  public StatisticsFight() {
    statsList = new ArrayList<StatisticsFight.SingleFightData>();
  }
  
  /**
   * A new record is added even when the previous one is incomplete; that case is only logged.
   */
  public void addStats(int amountPlayers, int secondsOfFight) {
    if(lastData != null && !lastData.isComplete()) {
      Log.e(this.getClass().getSimpleName(), "Attempt to add new stats although old are not finished yet!!!");
    }
    lastData = new SingleFightData(amountPlayers, secondsOfFight);
    statsList.add(lastData);
  }

  public static boolean doesExist(Context context) {
    File f = new File(context.getFilesDir() + File.separator + STATISTICS_FILENAME);
    return f.exists();
  }

  public static StatisticsFight loadStatistics(Context context) {
    StatisticsFight data = null;
    // Returns null when the file is absent and debug mode is off. In debug mode a read is tried
    // anyway, and a missing or unreadable file ends in the catch, which writes out an empty
    // instance instead.
    if (doesExist(context) || DebugHelper.isInDebugMode()) {
      try (FileInputStream fis = new FileInputStream(context.getFilesDir() + File.separator
            + STATISTICS_FILENAME);
          ObjectInputStream ois = new ObjectInputStream(fis)) {
        data = (StatisticsFight) ois.readObject();
        Log.v("StatisticsFight", "Statistics successfully loaded");
      } catch (Exception e) {
        Log.e("StatisticsFight", "could not load Statistics, generating default...");
        data = new StatisticsFight();
        data.save(context);
      }
    }
    return data;
  }
  
  /**
   * Forwards to the record from the latest addStats, so addStats has to come first; i is the
   * player slot, 0 to amountPlayers - 1.
   */
  public void populate(int i, Chars mchar, boolean successor,
      boolean kiControlled, int scores) {
    lastData.populate(i, mchar, successor, kiControlled, scores);
  }
  
  /**
   * Overwrites the stored file with a fresh empty instance and returns it; the receiver's own list
   * is left unchanged.
   */
  public StatisticsFight resetStatistics(Context context) {
    StatisticsFight stats = new StatisticsFight();
    stats.save(context);
    return stats;
  }

  public void save(Context context) {
    // A fight is only written once populate has filled every one of its player slots.
    if (lastData != null && !lastData.isComplete()) {
      Log.e("StatisticsFight", "Invalid attempt to write statistics!!");
    } else {
      try (FileOutputStream fos = new FileOutputStream(context.getFilesDir() + File.separator
            + STATISTICS_FILENAME);
          ObjectOutputStream oos = new ObjectOutputStream(fos)) {
        oos.writeObject(this);
        Log.v("StatisticsFight", "Statistics saved successfully");
      } catch (Exception e) {
        Log.e("StatisticsFight", "Unable to write Statistics!!!");
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Returns the first slot holding c, or -1: Wizard in [Monk, Wizard] gives 1, in [Monk, Summoner]
   * gives -1.
   */
  private int indexOfChar(Chars c, Chars[] list) {
    int i = 0;
    for(i = 0; i < list.length; i++)
      if(list[i] == c)
        break;
    if(i == list.length)
      i = -1;
    return i;
  }
  
  /**
   * Only fights containing both characters count, and each side's wins are tallied on their own.
   * The average is in whole seconds: durations 30 and 45 give 75 / 2 = 37.
   */
  private String printCharVsChar(Chars c1, Chars c2) {
    int i1Suc = 0;
    int i2Suc = 0;
    int time = 0;
    int counter = 0;
    for(SingleFightData sd : statsList) {
      int i1 = indexOfChar(c1, sd.mChar);
      int i2 = indexOfChar(c2, sd.mChar);
      if(i1 != -1 && i2 != -1) {
        if(sd.successor[i1]) {
          i1Suc++;
        }
        if(sd.successor[i2]) {
          i2Suc++;
        }
        counter++;
        time += sd.secondsOfFight;
      }
    }
    return c1.name() + " vs " + c2.name() + " resulted in " + String.valueOf(i1Suc)
        + " : " + String.valueOf(i2Suc) + "\n average Fighting duration was "
        + String.valueOf(counter > 0 ? (time / counter) : 0) + " Sec.\n";
  }

  public void print(Activity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setPositiveButton("Ok", null);
    builder.setTitle("Fight Statistic");
    String s = "";
    s += String.valueOf(statsList.size()) + " Fights have been conducted \n";
    int time = 0;
    for(SingleFightData sd : statsList) {
      time += sd.secondsOfFight;
    }
    s += "Average Fight duration is "
        + String.valueOf(statsList.isEmpty() ? 0 : time / statsList.size()) + " Sec. \n";
    for(Chars c : Chars.values()) {
      if(!c.isCharacter) {
        continue;
      }
      int fights = 0;
      int successes = 0;
      int score = 0;
      for(SingleFightData sd : statsList) {
        int ret = indexOfChar(c, sd.mChar);
        if(ret != -1) {
          fights++;
          if(sd.successor[ret]) {
            successes++;
          }
          score += sd.scores[ret];
        }
      }
      // Characters without fights get no section, which also avoids dividing by zero. Scores 10
      // and 15 over two fights print 12.
      if(fights > 0) {
        s += "Stats of " + c.name() + "\n";
        s += String.valueOf(fights) + " fights conducted" + "\n";
        s += String.valueOf(successes) + " have been won" + "\n";
        s += String.valueOf((score / fights)) + " average scores have been collected" + "\n";
      }
    }
    s += "\n";
    s += "vs stats:";
    s += printCharVsChar(Chars.Monk, Chars.Wizard);
    s += printCharVsChar(Chars.Monk, Chars.WhiteMage);
    s += printCharVsChar(Chars.Monk, Chars.Summoner);
    
    s += printCharVsChar(Chars.Summoner, Chars.Wizard);
    s += printCharVsChar(Chars.Summoner, Chars.WhiteMage);
    
    s += printCharVsChar(Chars.Wizard, Chars.WhiteMage);
    System.out.println(s);
    builder.setMessage(s);
    builder.show();
  }

  /**
   * One fight as parallel arrays indexed by player slot, each sized amountPlayers.
   */
  public class SingleFightData implements Serializable {
    private static final long serialVersionUID = 1445564118857295347L;
    
    public Chars mChar[];
    public boolean successor[];
    public boolean kiControlled[];
    public int scores[];
    public int secondsOfFight;
    
    public SingleFightData(int amountPlayers, int secondsOfFight) {
      mChar = new Chars[amountPlayers];
      kiControlled = new boolean[amountPlayers];
      successor = new boolean[amountPlayers];
      scores = new int[amountPlayers];
      this.secondsOfFight = secondsOfFight;
    }
    
    public void populate(int i, Chars mchar, boolean successor,
        boolean kiControlled, int scores) {
      this.mChar[i] = mchar;
      this.successor[i] = successor;
      this.kiControlled[i] = kiControlled;
      this.scores[i] = scores;
    }

    /**
     * A record with zero players counts as complete straight away.
     */
    public boolean isComplete() {
      for(Chars mc : mChar) {
        if(mc == null) {
          return false;
        }
      }
      return true;
    }
  }
}
