/*
 * Looks up the activity the manifest marks as the launcher, builds it through Robolectric, and
 * then uses the one decor view twice: print walks it as text, and draw renders it into an ARGB
 * bitmap that is saved as a PNG. Native graphics mode makes the Canvas draw real pixels instead of
 * leaving the bitmap blank.
 */
package de.seldebex.magicduels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the launcher activity that the manifest names in
 * Robolectric, prints the texts and controls it shows and writes a picture of the screen to
 * target/start-screen.png. Run with: mvn -q test -Dtest=ShowStartScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowStartScreen {

	@Test public void show() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent points at the activity with the MAIN and LAUNCHER filter, so the
		// command follows the manifest rather than naming StartScreen.
		Intent launch = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		// Class.forName returns Class<?>, so the cast to an activity class cannot be checked here.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>)
				Class.forName(launch.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the views are attached and
		// laid out before they are read.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + launcher.getSimpleName());
		print(root, "  ");

		// createBitmap throws for a width or height of 0, which a decor view that has no size yet
		// would give; the minimum of 1 avoids that.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
				Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// Returning here also skips the children of a hidden view, so player rows set to GONE on
		// the start screen are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String kind = view.getClass().getSimpleName();
		// CompoundButton extends TextView, so it has to be tested first, or toggle buttons would
		// lose their on/off state in the output.
		if (view instanceof CompoundButton) {
			System.out.println(indent + kind + " [" + ((TextView) view).getText() + "] "
					+ (((CompoundButton) view).isChecked() ? "on" : "off"));
		} else if (view instanceof TextView) {
			System.out.println(indent + kind + " [" + ((TextView) view).getText() + "]");
		} else if (view instanceof Spinner) {
			Object item = ((Spinner) view).getSelectedItem();
			System.out.println(indent + kind + " <" + item + ">");
		}
		// A Spinner is a ViewGroup whose child is the view of the selected item, which the branch
		// above already prints. Children keep the same indent, so the output is a flat list.
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
