package de.seldebex.magicduels.objects;

import android.app.AlertDialog;
import android.util.Log;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DebugHelper {

	/**
	 * showCPUDialog, showRectangles and immediateRestart only report true while debugMode is also
	 * true. The two char flags are not tied to debugMode.
	 */
	private static boolean debugMode = false;
	private static boolean showCPUDialog = false;
	private static boolean showRectangles = false;
	private static boolean immediateRestart = false;
	private static boolean includeExperimentalChars = false;
	private static boolean includeUnboughtChars = false;

	/**
	 * An average above this value is divided by 1000 and moved to the next unit. For example,
	 * 25,000,000 ns becomes 25,000 mikros and then 25 milis.
	 */
	private int printOutResolution = 10000;

	private HashMap<String, SingleTime> allTimeData;
	private HashMap<String, TimeBetweenCalls> timeCallData;
	private GameActivity_abstract mainActi;
	private String message;

	public DebugHelper(GameActivity_abstract mainActi) {
		this.mainActi = mainActi;
		this.allTimeData = new HashMap<String, SingleTime>();
		this.timeCallData = new HashMap<String, TimeBetweenCalls>();
	}

	public static boolean includeExperimentalChars() {
		return includeExperimentalChars;
	}

	public static boolean includeUnboughtChars() {
		return includeUnboughtChars;
	}

	public static boolean isInDebugMode() {
		return debugMode;
	}

	public static boolean showCPUDialog() {
		return debugMode && showCPUDialog;
	}

	public static boolean showRectangles() {
		return debugMode && showRectangles;
	}

	public static boolean immediateRestart() {
		return debugMode && immediateRestart;
	}

	/**
	 * Sets the showCPUDialog flag
	 * 
	 * @param value
	 *            Sets the value to be true or false
	 */
	public static void setShowCPUDialog(boolean value) {
		showCPUDialog = value;
	}

	/**
	 * Sets the showRectangles flag; only reported as active in debug mode
	 * 
	 * @param value
	 *            Value to set to showRectangles
	 */
	public static void setShowRectangles(boolean value) {
		showRectangles = value;
	}

	/**
	 * Sets the immediateRestart flag; only reported as active in debug mode
	 * 
	 * @param value
	 *            The value it is set to
	 */
	public static void setImmediateRestart(boolean value) {
		immediateRestart = value;
	}

	/**
	 * This is an inner class because print appends to the outer message and reads
	 * printOutResolution.
	 */
	public class TimeBetweenCalls {
		String ID;
		long currentTime;
		int calls = 0;
		long time = 0;

		/**
		 * Initialises the ID and sets the currentTime to System Nano Time
		 * 
		 * @param s
		 *            the ID to be set
		 */
		public TimeBetweenCalls(String s) {
			this.ID = s;
			this.currentTime = System.nanoTime();
		}

		public void print() {
			String unit = "nanos";

			// dont print of no calls
			if (this.calls > 0) {
				// This is integer division, so the fractional part of the average is dropped.
				long averrage = this.time / this.calls;
				if (averrage > printOutResolution) {
					averrage /= 1000;
					unit = "mikros";
				}
				if (averrage > printOutResolution) {
					averrage /= 1000;
					unit = "milis";
				}
				if (averrage > printOutResolution) {
					averrage /= 1000;
					unit = "sec";
				}
				message += this.ID
						+ ": the average time between 2 calls was: " + averrage
						+ unit + "\n";
			}
		}
	}

	/**
	 * The first call for an ID only creates the entry and starts its clock. After that, each call
	 * adds the time since the previous call, so N calls give N-1 intervals.
	 */
	public void timeBetweenCalls(String ID) {
		TimeBetweenCalls time = this.timeCallData.get(ID);
		if (time != null) {
			time.time += System.nanoTime() - time.currentTime;
			time.calls++;
			time.currentTime = System.nanoTime();
		} else {
			this.timeCallData.put(ID, new TimeBetweenCalls(ID));
		}
	}

	public class SingleTime implements Comparable<SingleTime> {

		public SingleTime(String s) {
			this.ID = s;
		}

		public String ID;
		public long currentTime;
		public long nanosPassed;
		public int counter;
		public float percent;

		public void print() {
			long averrage;
			String unit = "nanos";
			if (this.counter != 0) {
				averrage = this.nanosPassed / this.counter;
				if (averrage > printOutResolution) {
					averrage /= 1000;
					unit = "mikros";
				}
				if (averrage > printOutResolution) {
					averrage /= 1000;
					unit = "milis";
				}
				if (averrage > printOutResolution) {
					averrage /= 1000;
					unit = "sec";
				}
				message += this.ID + " has needed " + averrage + unit + "; "
						+ this.counter + " executions\n";
			}
		}

		public void setPercent(long wholeTime) {
			// Rounded to a whole percent; for example, 250 of 1000 ns gives 25. If all entries are
			// 0, the result is 0/0 = NaN, which Math.round turns into 0.
			this.percent = Math.round(((float) this.nanosPassed / wholeTime) * 100);
		}

		@Override
		public int compareTo(SingleTime another) {
			// Sorts by percent in descending order. Percent is always a whole number, so the int
			// cast loses nothing.
			return (int) (another.percent - this.percent);
		}
	}

	/**
	 * Saves the time that a given part needs
	 */
	public void start(String id) {
		// Try to get Data
		SingleTime stime = this.allTimeData.get(id);
		if (stime != null) {
			// A second start before stop overwrites the start time, so the unfinished interval is
			// never counted.
			stime.currentTime = System.nanoTime();
		} else {
			// If failed create new and write currentTime ...
			stime = new SingleTime(id);
			stime.currentTime = System.nanoTime();

			// ... and add it to the map
			this.allTimeData.put(id, stime);
		}
	}

	public void stop(String id) {
		SingleTime stime = this.allTimeData.get(id);
		if (stime != null) {
			// Each stop adds the time since the most recent start for this id.
			stime.nanosPassed += System.nanoTime() - stime.currentTime;
			stime.counter++;
		} else {
			Log.e(getClass().getSimpleName(), id
					+ " called stop although hasn't been started...");
		}
	}

	/**
	 * Used to print the collected Data
	 */
	public void printAll() {
		// The print methods append to message, so it must be reset first. The collected times are
		// not cleared, so totals keep adding up across calls.
		this.message = "";
		// Obtain the absolute sum of all nanos passed
		long wholeTime = 0;
		// Copied into a list so the entries can be sorted.
		ArrayList<SingleTime> timedata = new ArrayList<SingleTime>();
		for (SingleTime single : this.allTimeData.values())
			timedata.add(single);

		for (SingleTime single : timedata) {
			wholeTime += single.nanosPassed;
		}

		for (SingleTime single : timedata) {
			single.setPercent(wholeTime);
		}
		Collections.sort(timedata);

		this.message += "/////////////Printing Time Data \\\\\\\\\\\\\\\n";
		for (SingleTime single : timedata) {
			single.print();
		}

		this.message += "\n////Printing percentual distribution \\\\\\\n";
		for (SingleTime single : timedata) {
			this.message += "CPU time " + single.ID + ": " + single.percent
					+ "%\n";
		}

		this.message += "/////////Printing Time inbetween Data \\\\\\\\\\\n";
		// print time extra data
		for (TimeBetweenCalls single : this.timeCallData.values())
			single.print();

		this.message += "/////////////      end of data      \\\\\\\\\\\\\\\\";

		// out put into the logcat
		Log.d(getClass().getSimpleName(), message);

		// This reads the raw flag rather than showCPUDialog(), so the dialog does not also depend
		// on debugMode.
		if (showCPUDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActi);
			builder.setMessage(this.message);
			builder.setCancelable(false);
			builder.setPositiveButton("dismiss", null);
			builder.show();
		}
	}

}
